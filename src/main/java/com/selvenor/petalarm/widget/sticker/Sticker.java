package com.selvenor.petalarm.widget.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

/**
 * One item on a StickerView. Subclasses draw themselves inside (0, 0, width, height); the matrix
 * places that box on the view (move, scale, rotate, flip).
 */
public abstract class Sticker {

    private final Matrix matrix = new Matrix();
    private final float[] matrixValues = new float[9];
    private boolean isEnabled = true;

    /**
     * What kind of sticker this is: 2 an image sticker, 3 a background sticker. StickerView shows
     * the background icons for model 3.
     */
    private int stickerModel;

    public Sticker() {
    }

    public int getStickerModel() {
        return stickerModel;
    }

    public void setStickerModel(int stickerModel) {
        this.stickerModel = stickerModel;
    }

    /**
     * Disabled stickers are drawn but cannot be touched, moved or selected.
     */
    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public Sticker setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
        return this;
    }

    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract int getMinWidth();

    public abstract int getMinHeight();

    public abstract Sticker setDrawable(Drawable drawable);

    public abstract Drawable getDrawable();

    public abstract Sticker setAlpha(int alpha);

    /**
     * Frees what the sticker holds once it leaves the view.
     */
    public void release() {
    }

    /**
     * The four corners on the view, as x, y pairs: left-top, right-top, left-bottom, right-bottom.
     */
    public float[] getMappedBoundPoints() {
        float[] points = new float[]{
                0, 0,
                getWidth(), 0,
                0, getHeight(),
                getWidth(), getHeight()
        };
        matrix.mapPoints(points);
        return points;
    }

    public PointF getMappedCenterPoint() {
        float[] point = new float[]{getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    /**
     * Whether the view point (x, y) falls on the sticker.
     */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = new float[]{x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }

    /**
     * The scale the matrix applies, whatever the rotation.
     */
    public float getCurrentScale() {
        matrix.getValues(matrixValues);
        float scaleX = matrixValues[Matrix.MSCALE_X];
        float skewY = matrixValues[Matrix.MSKEW_Y];
        return (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
    }
}
