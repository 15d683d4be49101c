package module.bean;

/**
 * One cell of the month grid: its solar date, the matching lunar date, and whether it falls in the
 * month shown (cells of the neighbouring months fill the first and last rows).
 */
public class CalendarDate {

    private boolean isInThisMonth;
    private Solar solar;
    private Lunar lunar;

    public CalendarDate(boolean isInThisMonth, Solar solar, Lunar lunar) {
        this.isInThisMonth = isInThisMonth;
        this.solar = solar;
        this.lunar = lunar;
    }

    public boolean isInThisMonth() {
        return isInThisMonth;
    }

    public Solar getSolar() {
        return solar;
    }

    public Lunar getLunar() {
        return lunar;
    }

    /**
     * A solar date, month 1 to 12. solar24Term and solarFestivalName are empty on days without a
     * solar term or festival.
     */
    public static class Solar {
        public int solarYear;
        public int solarMonth;
        public int solarDay;
        public String solar24Term = "";
        public String solarFestivalName = "";
    }
}
