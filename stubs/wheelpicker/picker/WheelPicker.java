// Stand-in for the wheel-picker module the project used (not shipped, not served): only the members this app calls.
package wheelpicker.picker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import wheelpicker.framework.util.ConvertUtils;
import wheelpicker.widget.WheelView;

/**
 * A dialog at the bottom of the screen: cancel and confirm on top, the wheels below. Confirm hands
 * the wheels' values to the subclass's listener, then closes the dialog.
 */
public abstract class WheelPicker {

    protected final Activity activity;
    protected int dividerColor;
    private int animationStyle;
    private DialogInterface.OnDismissListener onDismissListener;
    private Dialog dialog;

    protected WheelPicker(Activity activity) {
        this.activity = activity;
    }

    public Context getContext() {
        return activity;
    }

    public void setDividerColor(int color) {
        dividerColor = color;
    }

    public void setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        onDismissListener = listener;
    }

    public void show() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(activity);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        int padding = ConvertUtils.toPx(activity, 12);
        header.setPadding(padding, padding, padding, padding);
        TextView cancel = makeButton("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        header.addView(cancel);
        LinearLayout titleBox = new LinearLayout(activity);
        titleBox.setGravity(Gravity.CENTER);
        View title = makeTitleView();
        if (title != null) {
            titleBox.addView(title);
        }
        header.addView(titleBox, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView confirm = makeButton("确定");
        if (dividerColor != 0) {
            confirm.setTextColor(dividerColor);
        }
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit();
                dismiss();
            }
        });
        header.addView(confirm);
        root.addView(header);

        LinearLayout center = new LinearLayout(activity);
        center.setOrientation(LinearLayout.HORIZONTAL);
        center.setGravity(Gravity.CENTER);
        center.setPadding(padding, 0, padding, padding);
        makeCenterView(center);
        root.addView(center);

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (animationStyle != 0) {
                window.setWindowAnimations(animationStyle);
            }
        }
        dialog.setOnDismissListener(onDismissListener);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Adds this picker's wheels to the centre row.
     */
    protected abstract void makeCenterView(LinearLayout center);

    /**
     * Reports the wheels' values to the listener.
     */
    protected abstract void onSubmit();

    protected View makeTitleView() {
        return null;
    }

    /**
     * Adds a wheel, followed by its label if there is one, to the row.
     */
    protected WheelView addWheel(LinearLayout row, String label) {
        WheelView wheel = new WheelView(activity);
        wheel.setCycleDisable(true);
        if (dividerColor != 0) {
            wheel.setDividerColor(dividerColor);
        }
        row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (label != null) {
            TextView text = new TextView(activity);
            text.setText(label);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.addView(text);
        }
        return wheel;
    }

    private TextView makeButton(String text) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return button;
    }

    static String twoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
