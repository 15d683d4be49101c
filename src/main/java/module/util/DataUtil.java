package module.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;

/**
 * Number formatting. Every scale rounds half up: 1.005 to two digits gives 1.01.
 */
public class DataUtil {

    public static double scaleDouble(double value, int digits) {
        return BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP).doubleValue();
    }

    public static float scaleFloat(float value, int digits) {
        return new BigDecimal(Float.toString(value)).setScale(digits, RoundingMode.HALF_UP).floatValue();
    }

    /**
     * Always shows digits decimals: 1.5 to two digits gives "1.50".
     */
    public static String scaleDoubleString(double value, int digits) {
        return BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Two decimals without a currency sign: 12.5 gives "12.50".
     */
    public static String scaleMoney(double value) {
        return scaleDoubleString(value, 2);
    }

    /**
     * Two decimals after the "￥" sign; a negative amount puts its minus before the sign: -5 gives
     * "-￥5.00".
     */
    public static String scaleMoneySigned(double value) {
        return (value < 0 ? "-" : "") + "￥" + scaleMoney(Math.abs(value));
    }

    /**
     * At most two decimals, without trailing zeros: 12.50 gives "12.5" and 12.00 gives "12".
     */
    public static String getMoney(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /**
     * Pads with leading zeros to length characters: 5 with length 2 gives "05". Longer values
     * are returned unchanged.
     */
    public static String matchLength(String value, int length) {
        StringBuilder builder = new StringBuilder(value);
        while (builder.length() < length) {
            builder.insert(0, '0');
        }
        return builder.toString();
    }

    public static String matchLength(int value, int length) {
        return matchLength(String.valueOf(value), length);
    }

    /**
     * The last millisecond of today, 23:59:59.999, in epoch milliseconds.
     */
    public static long getToday23Time() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }
}
