package com.selvenor.petalarm.widget.palette;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Paints on a mask bitmap: the pen adds mask colour, the eraser clears it. The mask is shown
 * fitted and centred in the view, and strokes are drawn in the mask's own pixels, so
 * buildBitmap() gives a mask of the size set by setMaskBitMap. Strokes can be undone and redone.
 * One finger paints; a second finger ends the stroke and is reported as a double touch.
 */
public class PaletteView extends View {

    public enum Mode {
        DRAW,
        ERASER
    }

    /**
     * The colour the pen paints, the same as the mask the matting screen starts from.
     */
    private static final int MASK_COLOR = Color.parseColor("#78ff9e9e");
    private static final int DEFAULT_SIZE = 30;

    private Mode mode = Mode.DRAW;
    private int penRawSize = DEFAULT_SIZE;
    private int eraserSize = DEFAULT_SIZE;

    private Bitmap baseMask;
    private Bitmap maskBitmap;
    private Canvas maskCanvas;

    private final Matrix drawMatrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private final List<Stroke> strokes = new ArrayList<>();
    private final List<Stroke> removedStrokes = new ArrayList<>();
    private Stroke currentStroke;
    private float lastX;
    private float lastY;
    private float lastMidX;
    private float lastMidY;
    private boolean doubleTouch;

    private TouchListener touchListener;

    public PaletteView(Context context) {
        this(context, null);
    }

    public PaletteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaletteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * Pen width in view pixels.
     */
    public int getPenRawSize() {
        return penRawSize;
    }

    public void setPenRawSize(int size) {
        penRawSize = size;
    }

    public int getPenSize() {
        return penRawSize;
    }

    /**
     * Eraser width in view pixels.
     */
    public int getEraserSize() {
        return eraserSize;
    }

    public void setEraserSize(int size) {
        eraserSize = size;
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * Starts over from this mask: earlier strokes and the undo history are dropped. Null keeps the
     * current mask.
     */
    public void setMaskBitMap(Bitmap mask) {
        if (mask == null) {
            return;
        }
        baseMask = mask.copy(Bitmap.Config.ARGB_8888, false);
        strokes.clear();
        removedStrokes.clear();
        rebuildMask();
        updateMatrix();
        invalidate();
    }

    public boolean canUndo() {
        return !strokes.isEmpty();
    }

    public boolean canRedo() {
        return !removedStrokes.isEmpty();
    }

    public void undo() {
        if (!canUndo()) {
            return;
        }
        removedStrokes.add(strokes.remove(strokes.size() - 1));
        rebuildMask();
        invalidate();
    }

    public void redo() {
        if (!canRedo()) {
            return;
        }
        Stroke stroke = removedStrokes.remove(removedStrokes.size() - 1);
        strokes.add(stroke);
        drawStroke(maskCanvas, stroke);
        invalidate();
    }

    /**
     * A copy of the mask with every stroke applied.
     */
    public Bitmap buildBitmap() {
        ensureMask();
        return maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maskBitmap != null) {
            canvas.drawBitmap(maskBitmap, drawMatrix, bitmapPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                doubleTouch = false;
                startStroke(x, y);
                if (touchListener != null) {
                    touchListener.onStart(currentSize(), x, y);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger is a zoom, not a stroke: the stroke in progress is dropped.
                doubleTouch = true;
                cancelStroke();
                if (touchListener != null) {
                    touchListener.onDoubleTouchStart(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (doubleTouch) {
                    if (event.getPointerCount() > 1 && touchListener != null) {
                        touchListener.onDoubleTouchMove(event);
                    }
                } else if (currentStroke != null) {
                    moveStroke(x, y);
                    if (touchListener != null) {
                        touchListener.onTouched(currentSize(), x, y);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                finishStroke();
                if (touchListener != null) {
                    touchListener.onCancle();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelStroke();
                if (touchListener != null) {
                    touchListener.onCancle();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private int currentSize() {
        return mode == Mode.DRAW ? penRawSize : eraserSize;
    }

    private void startStroke(float x, float y) {
        ensureMask();
        float[] point = toMask(x, y);
        Stroke stroke = new Stroke();
        stroke.eraser = mode == Mode.ERASER;
        // The width is given in view pixels; the mask may be shown scaled.
        stroke.width = Math.max(1f, currentSize()) / scaleOf(drawMatrix);
        stroke.path.moveTo(point[0], point[1]);
        // A tap without moving still leaves a dot.
        stroke.path.lineTo(point[0] + 0.1f, point[1]);
        currentStroke = stroke;
        lastX = point[0];
        lastY = point[1];
        lastMidX = point[0];
        lastMidY = point[1];
        drawStroke(maskCanvas, stroke);
        invalidate();
    }

    private void moveStroke(float x, float y) {
        float[] point = toMask(x, y);
        float midX = (point[0] + lastX) / 2f;
        float midY = (point[1] + lastY) / 2f;
        currentStroke.path.quadTo(lastX, lastY, midX, midY);
        // Only the new piece is painted; the mask already holds the rest of the stroke.
        Stroke piece = new Stroke();
        piece.eraser = currentStroke.eraser;
        piece.width = currentStroke.width;
        piece.path.moveTo(lastMidX, lastMidY);
        piece.path.quadTo(lastX, lastY, midX, midY);
        drawStroke(maskCanvas, piece);
        lastX = point[0];
        lastY = point[1];
        lastMidX = midX;
        lastMidY = midY;
        invalidate();
    }

    private void finishStroke() {
        if (currentStroke == null) {
            return;
        }
        currentStroke.path.lineTo(lastX, lastY);
        Stroke piece = new Stroke();
        piece.eraser = currentStroke.eraser;
        piece.width = currentStroke.width;
        piece.path.moveTo(lastMidX, lastMidY);
        piece.path.lineTo(lastX, lastY);
        drawStroke(maskCanvas, piece);
        strokes.add(currentStroke);
        removedStrokes.clear();
        currentStroke = null;
        invalidate();
    }

    private void cancelStroke() {
        if (currentStroke == null) {
            return;
        }
        currentStroke = null;
        rebuildMask();
        invalidate();
    }

    /**
     * Without a mask, an empty one of the view's size is painted on.
     */
    private void ensureMask() {
        if (baseMask == null) {
            baseMask = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            rebuildMask();
            updateMatrix();
        }
    }

    private void rebuildMask() {
        if (baseMask == null) {
            return;
        }
        maskBitmap = baseMask.copy(Bitmap.Config.ARGB_8888, true);
        maskCanvas = new Canvas(maskBitmap);
        for (Stroke stroke : strokes) {
            drawStroke(maskCanvas, stroke);
        }
    }

    private void drawStroke(Canvas canvas, Stroke stroke) {
        if (canvas == null) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(stroke.width);
        // SRC sets the mask colour exactly, so overlapping strokes do not darken.
        paint.setColor(MASK_COLOR);
        paint.setXfermode(new PorterDuffXfermode(stroke.eraser ? PorterDuff.Mode.CLEAR : PorterDuff.Mode.SRC));
        canvas.drawPath(stroke.path, paint);
    }

    /**
     * Fits the mask inside the view, centred.
     */
    private void updateMatrix() {
        drawMatrix.reset();
        if (baseMask != null && getWidth() > 0 && getHeight() > 0) {
            float scale = Math.min((float) getWidth() / baseMask.getWidth(), (float) getHeight() / baseMask.getHeight());
            drawMatrix.postScale(scale, scale);
            drawMatrix.postTranslate((getWidth() - baseMask.getWidth() * scale) / 2f, (getHeight() - baseMask.getHeight() * scale) / 2f);
        }
        drawMatrix.invert(inverseMatrix);
    }

    private float[] toMask(float x, float y) {
        float[] point = new float[]{x, y};
        inverseMatrix.mapPoints(point);
        return point;
    }

    private static float scaleOf(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X] > 0 ? values[Matrix.MSCALE_X] : 1f;
    }

    private static class Stroke {
        final Path path = new Path();
        boolean eraser;
        float width;
    }

    public interface TouchListener {
        /**
         * The finger moved while painting; x, y in view coordinates.
         */
        void onTouched(int size, float x, float y);

        void onStart(int size, float x, float y);

        /**
         * The finger lifted or the touch was taken away.
         */
        void onCancle();

        void onDoubleTouchStart(MotionEvent event);

        void onDoubleTouchMove(MotionEvent event);
    }
}
