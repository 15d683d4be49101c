/*
 * Camera-style viewfinder overlay: dims everything outside a rectangle of the given camera size
 * and draws white bracket corners just outside that rectangle. The rectangle is centred
 * horizontally and centred vertically in the height left after removing marginBottom. bounds is
 * recomputed when the view resizes or setCameraSize is called, and onDraw reads it each frame.
 * setMarginBottom does not recompute bounds, so it should come before setCameraSize or a layout
 * change. The single Paint is shared, with its colour set before each drawing pass.
 */
package module.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class CameraView extends View {

    Rect bounds = new Rect();
    /**
     * Black at alpha 0xCC, so the camera image stays partly visible under the cover.
     */
    int coverColor = 0xCC000000;
    int cornerColor = 0xFFFFFFFF;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Converted from dp once per instance; cornerRadius is half the thickness so each bar has
        // fully rounded ends.
        cornerLength = dp2px(context, 25f);
        cornerThickness = dp2px(context, 4f);
        cornerRadius = cornerThickness / 2;
    }

    int cameraWidth, cameraHeight;

    public void setCameraSize(int width, int height) {
        cameraWidth = width;
        cameraHeight = height;
        resetCameraBounds();
    }

    int marginBottom = 0;

    public void setMarginBottom(int value) {
        marginBottom = value;
    }

    int mWidth, mHeight;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        resetCameraBounds();
    }

    /**
     * Example: a 1080×1920 view, an 800×600 camera and marginBottom 200 give left 140, right 940,
     * top (1920 - 200 - 600) / 2 = 560 and bottom 1160. Integer division drops half pixels.
     */
    private void resetCameraBounds() {
        bounds.left = (mWidth - cameraWidth) / 2;
        bounds.right = (mWidth + cameraWidth) / 2;
        bounds.top = (mHeight - marginBottom - cameraHeight) / 2;
        bounds.bottom = (mHeight - marginBottom + cameraHeight) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawCover(canvas);
        drawCorner(canvas);
    }

    /**
     * Anonymous subclass whose initializer turns on dithering and anti-aliasing once at
     * construction.
     */
    Paint paint = new Paint() {
        {
            setDither(true);
            setAntiAlias(true);
        }
    };

    /**
     * Top and bottom bands span the full width, while the side strips span only from top to bottom
     * of bounds, so the four rectangles never overlap.
     */
    private void drawCover(Canvas canvas) {
        paint.setColor(coverColor);
        canvas.drawRect(0, 0, mWidth, bounds.top, paint);
        canvas.drawRect(0, bounds.bottom, mWidth, mHeight, paint);
        canvas.drawRect(0, bounds.top, bounds.left, bounds.bottom, paint);
        canvas.drawRect(bounds.right, bounds.top, mWidth, bounds.bottom, paint);
    }

    int cornerLength;
    int cornerThickness;
    int cornerRadius;

    /**
     * Each corner is one horizontal and one vertical bar, cornerThickness wide and cornerLength
     * long. Both start cornerThickness outside bounds, so they meet in a filled square and never
     * cover the clear area.
     */
    private void drawCorner(Canvas canvas) {
        paint.setColor(cornerColor);
        //左上
        drawCornerPiece(
                canvas, bounds.left - cornerThickness, bounds.top - cornerThickness,
                bounds.left - cornerThickness + cornerLength, bounds.top
        );
        drawCornerPiece(
                canvas, bounds.left - cornerThickness, bounds.top - cornerThickness,
                bounds.left, bounds.top - cornerThickness + cornerLength
        );
        //右上
        drawCornerPiece(
                canvas, bounds.right + cornerThickness - cornerLength, bounds.top - cornerThickness,
                bounds.right + cornerThickness, bounds.top
        );
        drawCornerPiece(
                canvas, bounds.right, bounds.top - cornerThickness,
                bounds.right + cornerThickness, bounds.top - cornerThickness + cornerLength
        );
        //左下
        drawCornerPiece(
                canvas, bounds.left - cornerThickness, bounds.bottom,
                bounds.left - cornerThickness + cornerLength, bounds.bottom + cornerThickness
        );
        drawCornerPiece(
                canvas, bounds.left - cornerThickness, bounds.bottom + cornerThickness - cornerLength,
                bounds.left, bounds.bottom + cornerThickness
        );
        //右下
        drawCornerPiece(
                canvas, bounds.right + cornerThickness - cornerLength, bounds.bottom,
                bounds.right + cornerThickness, bounds.bottom + cornerThickness
        );
        drawCornerPiece(
                canvas, bounds.right, bounds.bottom + cornerThickness - cornerLength,
                bounds.right + cornerThickness, bounds.bottom + cornerThickness
        );
    }

    RectF cornerBounds = new RectF();

    private void drawCornerPiece(Canvas canvas, float left, float top, float right, float bottom) {
        cornerBounds.set(left, top, right, bottom);
        canvas.drawRoundRect(cornerBounds, cornerRadius, cornerRadius, paint);
    }

    /**
     * The cast truncates the scaled value, so 25.9 px becomes 25.
     */
    public static int dp2px(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
