/*
 * Keeps LengthFilter's character limit and also calls an optional listener when an edit meets a
 * full field or is cut short.
 */
package module.util;

import android.text.InputFilter;
import android.text.Spanned;

public class ToastLenghtInputFilter extends InputFilter.LengthFilter {

    private int max;
    private OnTextExceedListener listener;

    public void setListener(OnTextExceedListener listener) {
        this.listener = listener;
    }

    public ToastLenghtInputFilter(int max) {
        super(max);
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Length left once the replaced range is removed; with no room left, the listener fires
        // here and b blocks a second call.
        int valueLength = dest.length() - (dend - dstart);
        boolean b = false;
        if (max - valueLength <= 0) {
            if (listener != null) {
                b = true;
                listener.onTextExceed();
            }
        }
        CharSequence result = super.filter(source, start, end, dest, dstart, dend);
        if (result != null) {
            String resultStr = result.toString();
            // A result shorter than the inserted text means LengthFilter cut it; with max 5, four
            // characters kept and abc typed, a is returned.
            if (resultStr.length() < end - start) {
                if (!resultStr.contains("'") && !b) {
                    if (listener != null)
                        listener.onTextExceed();
                }
            }
        }
        return result;
    }

    public interface OnTextExceedListener {
        void onTextExceed();
    }
}
