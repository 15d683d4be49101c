package com.selvenor.petalarm.widget.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * An icon drawn on one corner of the current sticker. The gravity picks the corner; the icon's
 * event says what a touch on it does.
 */
public class BitmapStickerIcon {

    public static final int LEFT_TOP = 0;
    public static final int RIGHT_TOP = 1;
    public static final int LEFT_BOTTOM = 2;
    public static final int RIGHT_BOTTOM = 3;

    /**
     * Icon radius in pixels when the drawable has no intrinsic size.
     */
    private static final float DEFAULT_RADIUS = 30f;

    private final Drawable drawable;
    private final int gravity;
    private StickerIconEvent iconEvent;

    /**
     * Centre of the icon in view coordinates, set each time it is drawn.
     */
    private float x;
    private float y;

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public StickerIconEvent getIconEvent() {
        return iconEvent;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    public int getGravity() {
        return gravity;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getRadius() {
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return DEFAULT_RADIUS;
        }
        return Math.max(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()) / 2f;
    }

    /**
     * Draws the icon centred on (x, y).
     */
    public void draw(Canvas canvas, float x, float y) {
        this.x = x;
        this.y = y;
        if (drawable == null) {
            return;
        }
        float radius = getRadius();
        drawable.setBounds((int) (x - radius), (int) (y - radius), (int) (x + radius), (int) (y + radius));
        drawable.draw(canvas);
    }

    /**
     * Whether (x, y) lies on the icon as last drawn.
     */
    public boolean contains(float x, float y) {
        float dx = this.x - x;
        float dy = this.y - y;
        float radius = getRadius();
        return dx * dx + dy * dy <= radius * radius;
    }
}
