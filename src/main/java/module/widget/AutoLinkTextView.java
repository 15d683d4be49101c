/*
 * Text view that claims a touch only when a clickable span lies in its current selection, so other
 * touches pass on to the parent.
 */
package module.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoLinkTextView extends AppCompatTextView {

  public AutoLinkTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public AutoLinkTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AutoLinkTextView(Context context) {
    super(context);
  }


  /**
   * The base class handles the event first, which can move the selection. The return value then
   * only says whether any ClickableSpan overlaps the selection range.
   */
  @Override public boolean onTouchEvent(MotionEvent event) {
    super.onTouchEvent(event);
    CharSequence text = getText();
    Spannable spannableText = new SpannableString(text);
    ClickableSpan[] spans =
        spannableText.getSpans(getSelectionStart(), getSelectionEnd(), ClickableSpan.class);
    return spans.length != 0;
  }
}
