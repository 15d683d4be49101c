/*
 * Wraps an Android Dialog with chainable setters: window size, gravity, animation and dim go into
 * a private LayoutParams, while cancel behaviour and listeners go straight to the dialog. Nothing
 * in lp reaches the window until show(). show() first shows the dialog, then copies into the
 * window attributes each recorded value that differs from its unset marker, and finally sets the
 * content view. showAtLocation and showAsDropDown write gravity and x/y onto the window attributes
 * and then call show(), so size and content should be configured before any of the show methods.
 */
package module.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.selvenor.petalarm.R;

import module.util.DimenUtil;

import wheelpicker.framework.util.ConvertUtils;

/**
 * 原生Dialog封装
 */
public class DialogWrapper {

    /**
     * Where showAsDropDown places the dialog relative to the anchor; DEFAULT behaves like
     * BOTTOM_LEFT.
     */
    public enum Direction {
        DEFAULT, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
    }

    Dialog dialog;
    /**
     * Holds settings only and is never attached to a window; show() reads width, height, gravity,
     * windowAnimations and dimAmount from it.
     */
    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
    View customView;
    int customViewId = 0;
    private Context mContext;

    public DialogWrapper(Context mContext) {
        this(mContext, R.style.dialog_base);
    }

    public DialogWrapper(Context context, int theme) {
        this.mContext = context;
        dialog = new Dialog(context, theme);
        // Defaults: the dialog closes on back and on an outside touch, takes 80% of the screen
        // width, and uses height 0, which becomes WRAP_CONTENT.
        this.cancelable(true).canceledOnTouchOutside(true).width(0.8f).height(0);
        // -1 marks dimAmount as unset, so show() keeps the theme's dim unless dimAmount() is
        // called with another value.
        lp.dimAmount = -1;
    }

    public DialogWrapper contentView(View contentView) {
        customView = contentView;
        return this;
    }

    public DialogWrapper contentView(int resId) {
        customViewId = resId;
        return this;
    }

    /**
     * @param width 0~1时, 表示Dialog占屏幕的比例; 大于1时, 表示像素值; 0表示自适应大小; 负数直接作为LayoutParams的值
     */
    public DialogWrapper width(float width) {
        // Example: 0.8f on a screen DimenUtil reports as 1080 px wide gives 864 px, and 300f gives
        // 300 px. 1f counts as a fraction and gives the full width. -1f passes through as
        // MATCH_PARENT.
        if (width == 0f) {
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        } else if (width > 0) {
            if (width > 1) {
                lp.width = (int) width;
            } else {
                lp.width = (int) (DimenUtil.getScreenWidth(mContext) * width);
            }
        } else {
            lp.width = (int) width;
        }
        return this;
    }

    /**
     * @param height 0~1时, 表示Dialog占屏幕的比例; 大于1时, 表示像素值; 0表示自适应大小; 负数直接作为LayoutParams的值
     */
    public DialogWrapper height(float height) {
        // Same rules as width(), measured against the screen height; 0.5f on a 1920 px tall screen
        // gives 960 px.
        if (height == 0) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else if (height > 0) {
            if (height > 1) {
                lp.height = (int) height;
            } else {
                lp.height = (int) (DimenUtil.getScreenHeight(mContext) * height);
            }
        } else {
            lp.height = (int) height;
        }
        return this;
    }

    /**
     * 可组合使用Gravity.LEFT等值
     */
    public DialogWrapper gravity(int gravity) {
        // Negative values are ignored, and 0 leaves the theme's gravity because show() copies only
        // a nonzero gravity.
        if (gravity >= 0) {
            lp.gravity = gravity;
        }
        return this;
    }

    public DialogWrapper animations(int resId) {
        // 0 is skipped here and in show(), so it cannot clear an animation set earlier.
        if (resId != 0) {
            lp.windowAnimations = resId;
        }
        return this;
    }

    public DialogWrapper dimAmount(float dimAmount) {//0~1
        // Passing -1 restores the unset state, so the theme's dim applies.
        lp.dimAmount = dimAmount;
        return this;
    }

    public DialogWrapper cancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public DialogWrapper canceledOnTouchOutside(boolean canceled) {
        dialog.setCanceledOnTouchOutside(canceled);
        return this;
    }

    public DialogWrapper show() {

        dialog.show();
        // Attributes are edited after dialog.show(); each copy below is skipped while lp still
        // holds its unset value (0, or -1 for dimAmount).
        WindowManager.LayoutParams dialogLp = dialog.getWindow().getAttributes();
        if (lp.width != 0) {
            dialogLp.width = lp.width;
        }
        if (lp.height != 0) {
            dialogLp.height = lp.height;
        }
        if (lp.gravity != 0) {
            dialogLp.gravity = lp.gravity;
        }
        if (lp.windowAnimations != 0) {
            dialogLp.windowAnimations = lp.windowAnimations;
        }
        if (lp.dimAmount != -1) {
            dialogLp.dimAmount = lp.dimAmount;
        }
        // Writes the edited attributes back so the showing window picks them up.
        dialog.getWindow().setAttributes(dialogLp);

        if (customView != null) {
            dialog.setContentView(customView);
        }
        // Runs after the View branch, so a layout id replaces a custom View when both are set.
        if (customViewId != 0) {
            dialog.setContentView(customViewId);
        }
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public DialogWrapper dismiss() {
        dialog.dismiss();
        return this;
    }

    public DialogWrapper cancel() {
        dialog.cancel();
        return this;
    }

    public DialogWrapper onShowListener(DialogInterface.OnShowListener listener) {
        dialog.setOnShowListener(listener);
        return this;
    }

    public DialogWrapper onDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    public DialogWrapper onCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
        return this;
    }

    public DialogWrapper onKeyListener(DialogInterface.OnKeyListener listener) {
        dialog.setOnKeyListener(listener);
        return this;
    }

    public Dialog getRaw() {
        return dialog;
    }

    public DialogWrapper showAtLocation(int x, int y) {
        // These placement values go onto the window attributes directly, not into lp. show() keeps
        // them, except that a nonzero gravity set through gravity() replaces TOP|LEFT. With
        // TOP|LEFT, x and y count from the top-left corner.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = x;
        params.y = y;
        show();
        return this;
    }

    public DialogWrapper showAsDropDown(View anchor, Direction direction) {
        int[] location = new int[2];
        switch (direction) {
            case DEFAULT:
            case BOTTOM_LEFT:
                anchor.getLocationOnScreen(location);
                // Puts the dialog's top-left at the anchor's bottom-left, minus the status bar
                // height. Example: an anchor at (40, 300) that is 100 px tall, with a 60 px status
                // bar, gives (40, 340).
                showAtLocation(location[0], location[1] + anchor.getMeasuredHeight() - DimenUtil.getStatusBarHeight(mContext));
                break;
            case TOP_LEFT:

                break;
            case TOP_RIGHT:

                break;
            case BOTTOM_RIGHT:
                anchor.getLocationOnScreen(location);
                // x starts at the anchor's right edge, so the dialog's left side lines up with it.
                showAtLocation(location[0] + anchor.getMeasuredWidth(), location[1] + anchor.getMeasuredHeight() - DimenUtil.getStatusBarHeight(mContext));
                break;
        }
        return this;
    }

    /**
     * @param offset 与direction相同方向的偏移
     */
    public DialogWrapper showAsDropDown(View anchor, Direction direction, Float offset) {
        int[] location = new int[2];
        switch (direction) {
            case DEFAULT:
            case BOTTOM_LEFT:
                anchor.getLocationOnScreen(location);
                // offset is converted with ConvertUtils.toPx. It moves x right from the anchor's
                // left edge here, and left from its right edge in BOTTOM_RIGHT; y is the same as
                // in the two-argument version.
                showAtLocation(location[0] + ConvertUtils.toPx(mContext, offset), location[1] + anchor.getMeasuredHeight() - DimenUtil.getStatusBarHeight(mContext));
                break;
            case TOP_LEFT:

                break;
            case TOP_RIGHT:

                break;
            case BOTTOM_RIGHT:
                anchor.getLocationOnScreen(location);
                showAtLocation(location[0] + anchor.getMeasuredWidth() - ConvertUtils.toPx(mContext, offset), location[1] + anchor.getMeasuredHeight() - DimenUtil.getStatusBarHeight(mContext));
                break;
        }
        return this;
    }

}
