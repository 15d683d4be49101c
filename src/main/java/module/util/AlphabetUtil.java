package module.util;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.Locale;

public class AlphabetUtil {

    /**
     * The head letter of every character, in lowercase, for sorting by spelling: a Chinese
     * character gives the first letter of its pinyin, a Latin letter gives itself, and anything
     * else gives '#'. "金毛A1" gives "jma#".
     */
    public static String getSpellingHeadChar(String text) {
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
            if (pinyins != null && pinyins.length > 0 && !pinyins[0].isEmpty()) {
                builder.append(pinyins[0].charAt(0));
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                builder.append(String.valueOf(c).toLowerCase(Locale.ROOT));
            } else {
                builder.append('#');
            }
        }
        return builder.toString();
    }
}
