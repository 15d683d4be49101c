/*
 * Draws a magnified part of a bitmap in a fixed-size window that it adds to the activity's content
 * view. Position, size and zoom are fixed at build time; the focus point and bitmap change
 * afterwards and each change redraws. The view is attached only when it has no parent and detached
 * only when it has one.
 */
package com.selvenor.petalarm.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A magnifying window laid over the activity's content: it shows a bitmap enlarged around a focus
 * point, with a cross at the point. Build it with Builder, show it with startViewToRoot, follow
 * the finger with moveXY / moveBitmapXY and remove it with closeViewToRoot.
 */
public class MagnifierView extends View {

    private final Activity activity;
    private final int left;
    private final int top;
    private final int viewWidth;
    private final int viewHeight;
    private final float scale;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * A recycled bitmap is skipped in onDraw rather than drawn.
     */
    private Bitmap bitmap;
    private float focusX;
    private float focusY;

    private MagnifierView(Builder builder) {
        super(builder.activity);
        activity = builder.activity;
        left = builder.left;
        top = builder.top;
        viewWidth = builder.width;
        viewHeight = builder.height;
        scale = builder.scale;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
        framePaint.setColor(Color.WHITE);
    }

    /**
     * Shows the window on the activity's content with this bitmap.
     */
    public void startViewToRoot(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Adding only when unattached lets the call be repeated to swap the bitmap without adding
        // the view twice.
        if (getParent() == null) {
            ViewGroup root = activity.findViewById(android.R.id.content);
            // The content view is a FrameLayout, so these params place the window by its margins.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWidth, viewHeight);
            params.leftMargin = left;
            params.topMargin = top;
            root.addView(this, params);
        }
        invalidate();
    }

    /**
     * Centres the window's content on (x, y) of the bitmap.
     */
    public void moveXY(float x, float y) {
        focusX = x;
        focusY = y;
        invalidate();
    }

    public void moveBitmapXY(Bitmap bitmap, float x, float y) {
        this.bitmap = bitmap;
        moveXY(x, y);
    }

    public void closeViewToRoot() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // Dropping the bitmap reference stops a later draw from using it.
        bitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Black shows wherever the zoomed bitmap does not reach, such as past its edges.
        canvas.drawColor(Color.BLACK);
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.save();
            canvas.clipRect(0, 0, getWidth(), getHeight());
            // The three transforms map bitmap point (focusX, focusY) to the window centre: with a
            // 400 by 400 window, scale 2 and focus (100, 50), bitmap x 150 lands at (150 - 100) x
            // 2 + 200 = 300, and the window shows bitmap x from 0 to 200.
            canvas.translate(getWidth() / 2f, getHeight() / 2f);
            canvas.scale(scale, scale);
            canvas.translate(-focusX, -focusY);
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
            canvas.restore();
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Crosshair arms reach 20 px either side of the centre, drawn over a white frame around
        // the window.
        canvas.drawLine(cx - 20, cy, cx + 20, cy, framePaint);
        canvas.drawLine(cx, cy - 20, cx, cy + 20, framePaint);
        canvas.drawRect(0, 0, getWidth(), getHeight(), framePaint);
    }

    public static class Builder {
        private final Activity activity;
        private int left;
        private int top;
        /**
         * Defaults: a 400 by 400 pixel window at the content view's top left corner, magnified two
         * times.
         */
        private int width = 400;
        private int height = 400;
        private float scale = 2f;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Left and top of the window on the content view, in pixels.
         */
        public Builder intiLT(int left, int top) {
            this.left = left;
            this.top = top;
            return this;
        }

        public Builder viewWH(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder scale(float scale) {
            this.scale = scale;
            return this;
        }

        public MagnifierView build() {
            return new MagnifierView(this);
        }
    }
}
