/*
 * Caps the text at two lines with a trailing ellipsis, and each tap switches between that cap and
 * no cap. The isExpanded flag holds the state, and applyExpanded turns it into a max-lines value;
 * both the click listener and setText go through it.
 */
package com.selvenor.petalarm.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text folded to its first lines; a tap shows all of it, another tap folds it again.
 */
public class MoreLineTextView extends AppCompatTextView {

    private static final int COLLAPSED_LINES = 2;

    private boolean isExpanded = false;

    public MoreLineTextView(Context context) {
        this(context, null);
    }

    public MoreLineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public MoreLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The ellipsis shows that folded text has been cut; without it the third and later lines
        // would simply be clipped.
        setEllipsize(TextUtils.TruncateAt.END);
        applyExpanded();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isExpanded = !isExpanded;
                applyExpanded();
            }
        });
    }

    /**
     * New text starts folded.
     */
    public void setText(String text) {
        // Only this String overload resets the state, so text passed through setText(CharSequence)
        // keeps whatever fold state the view is in.
        isExpanded = false;
        applyExpanded();
        super.setText(text);
    }

    private void applyExpanded() {
        // Integer.MAX_VALUE lifts the cap: a five-line text shows all five lines when expanded,
        // and two lines plus an ellipsis when folded.
        setMaxLines(isExpanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }
}
