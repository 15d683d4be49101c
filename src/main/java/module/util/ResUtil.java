/*
 * Reads colours, dimensions and drawables from the app's resources by id.
 */
package module.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

public class ResUtil {

    public static int getColor(Context context, @ColorRes int id) {
        // ContextCompat resolves the colour against the context's theme on Android 6 and later.
        return ContextCompat.getColor(context, id);
    }

    /**
     * The dimension in whole pixels.
     */
    public static int getDimen(Context context, @DimenRes int id) {
        // getDimensionPixelSize converts to pixels and rounds, keeping a non-zero size at least 1
        // px.
        return context.getResources().getDimensionPixelSize(id);
    }

    public static Drawable getDrawable(Context context, @DrawableRes int id) {
        return ContextCompat.getDrawable(context, id);
    }
}
