package module.bean;

/**
 * A date of the Chinese lunar calendar, as shown under each day of the month grid.
 */
public class Lunar {

    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DAY_UNITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    public int lunarDay;

    /**
     * The Chinese name of a lunar day of month, 1 to 30: 1 gives 初一, 10 初十, 15 十五, 20 二十,
     * 21 廿一, 30 三十. Any other number gives "".
     */
    public static String getChinaDayString(int day) {
        if (day < 1 || day > 30) {
            return "";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        // 10 stays in the 初 group (初十), so tens are counted from day - 1.
        return DAY_TENS[(day - 1) / 10] + DAY_UNITS[(day - 1) % 10];
    }
}
