package module.util;

import net.sourceforge.pinyin4j.PinyinHelper;

public class PinyinUtils {

    /**
     * The first letter of the pinyin of every Chinese character, in lowercase; other characters
     * are kept as they are. "小猫Tom" gives "xmTom".
     */
    public static String getFirstSpell(String text) {
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
            if (pinyins != null && pinyins.length > 0 && !pinyins[0].isEmpty()) {
                builder.append(pinyins[0].charAt(0));
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
