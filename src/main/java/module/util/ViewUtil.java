package module.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewUtil {

    /**
     * Sets one compound drawable at its intrinsic size and clears the other three. A null drawable
     * clears them all.
     */
    public static void setDrawableLeft(TextView textView, Drawable drawable) {
        setBounds(drawable);
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    public static void setDrawableTop(TextView textView, Drawable drawable) {
        setBounds(drawable);
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    public static void setDrawableRight(TextView textView, Drawable drawable) {
        setBounds(drawable);
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    private static void setBounds(Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
    }

    public static void setPadding(View view, int padding) {
        view.setPadding(padding, padding, padding, padding);
    }

    /**
     * Left and right only; top and bottom keep their values.
     */
    public static void setPaddingHorizontal(View view, int padding) {
        view.setPadding(padding, view.getPaddingTop(), padding, view.getPaddingBottom());
    }

    public static void setPaddingRight(View view, int padding) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), padding, view.getPaddingBottom());
    }

    /**
     * Makes the params square: width and height both become size. The caller still owns the view
     * that holds them, so a view already laid out needs requestLayout to pick this up.
     */
    public static void setLayoutParams(ViewGroup.LayoutParams params, int size) {
        params.width = size;
        params.height = size;
    }
}
