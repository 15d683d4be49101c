package module.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.widget.TextView;

/**
 * Styles parts of a Spannable in place. A part is matched at its first occurrence; a part that
 * does not occur leaves the text unchanged.
 */
public class SpannableStringUtil {

    public static void foregroundColor(Spannable ss, String part, int color) {
        setSpan(ss, part, new ForegroundColorSpan(color));
    }

    /**
     * Size in pixels.
     */
    public static void textSize(Spannable ss, String part, int px) {
        setSpan(ss, part, new AbsoluteSizeSpan(px));
    }

    /**
     * Size in pixels for the characters from start (inclusive) to end (exclusive). A negative
     * start counts as 0.
     */
    public static void textSize(Spannable ss, int start, int end, int px) {
        ss.setSpan(new AbsoluteSizeSpan(px), Math.max(start, 0), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void foregroundColorTextSize(Spannable ss, String part, int color, int px) {
        foregroundColor(ss, part, color);
        textSize(ss, part, px);
    }

    /**
     * The span reacts to taps only once clickableFinish has been called on the TextView showing
     * the text.
     */
    public static void clickable(Spannable ss, String part, ClickableSpan span) {
        setSpan(ss, part, span);
    }

    /**
     * Lets the TextView's clickable spans receive taps, without the tap highlight.
     */
    public static void clickableFinish(TextView textView) {
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    public static void strikeThrough(Spannable ss, String part) {
        setSpan(ss, part, new StrikethroughSpan());
    }

    public static CharSequence strikeThroughAll(String text) {
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new StrikethroughSpan(), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Draws drawable in place of placeholder. align is an ImageSpan alignment (0 bottom,
     * 1 baseline). A drawable without bounds is shown at its intrinsic size.
     */
    public static void image(Spannable ss, String placeholder, Drawable drawable, int align) {
        if (drawable.getBounds().isEmpty()) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        setSpan(ss, placeholder, new ImageSpan(drawable, align));
    }

    private static void setSpan(Spannable ss, String part, Object span) {
        int start = ss.toString().indexOf(part);
        if (start >= 0) {
            ss.setSpan(span, start, start + part.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
