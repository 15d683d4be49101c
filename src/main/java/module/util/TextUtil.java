package module.util;

import android.text.TextUtils;

public class TextUtil {

    /**
     * True for null and for "".
     */
    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * An empty text becomes "无" (none); any other text is returned unchanged.
     */
    public static String wrapNone(String text) {
        return TextUtils.isEmpty(text) ? "无" : text;
    }
}
