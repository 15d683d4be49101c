/*
 * A ConstraintLayout that the user pans and zooms with two fingers by changing its own scale and
 * translation. A second finger going down records the finger distance and the raw pointer
 * position. Each later move rescales by the ratio of distances when the result stays strictly
 * between 0.75 and 3, and shifts the view by the raw movement since the last step. moveType is the
 * shared state: it is 2 while two fingers drive the view and 0 after any finger lifts.
 * onInterceptTouchEvent returns true on a move while moveType is 2, so the gesture stops reaching
 * children.
 */
package com.selvenor.petalarm.widget.palette;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ZoomPaletteView extends ConstraintLayout {

    /**
     * Accumulated pan offsets held here and pushed to setTranslationX/Y, so each move adds to them
     * instead of reading the view back.
     */
    private float translationX;
    private float translationY;
    /**
     * Current uniform scale; it starts at 1 and changes only by steps that land strictly between
     * 0.75 and 3.
     */
    private float scale = 1;
    private float actionX;
    private float actionY;
    /**
     * Raw screen position of the event's first pointer at the last pan step. Raw coordinates
     * ignore this view's own translation, so moving the view does not feed back into the next
     * delta.
     */
    private float moveX;
    private float moveY;
    /**
     * 2 while a two-finger gesture is active and 0 once any finger lifts; both touch paths read
     * and write it.
     */
    private int moveType;
    /**
     * Finger distance at the last applied zoom step. It is not updated when a step is rejected, so
     * the next move is still compared against it.
     */
    private float spacing;
    private float degree;
    private float rotation;


    public ZoomPaletteView(Context context) {
        this(context, null);
    }

    public ZoomPaletteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomPaletteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A clickable view's super.onTouchEvent returns true, so this view keeps receiving the
        // moves and pointer events that follow the first down.
        setClickable(true);
    }


    /**
     * Keeps moveType in step as well. Returning true diverts the rest of the stream to this view's
     * onTouchEvent and sends a cancel to the child that had it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (moveType == 2) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    moveType = 2;
                    return true;
                case MotionEvent.ACTION_POINTER_UP:
                    moveType = 0;
                    return true;
                case MotionEvent.ACTION_UP:
                    moveType = 0;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Public copy of onTouchEvent's gesture handling that works on the same fields, so an event
     * can be passed in directly.
     */
    public boolean onTouchEventStatic(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_MOVE:
                try {
                    if (moveType == 2){

                        // The new scale is the old scale times current finger distance over the
                        // distance at the last applied step (finger-down at first). Example: scale 1, 200px at down, 300px now
                        // gives 1.5. A step that falls outside the range is dropped, not clamped.
                        if (scale * getSpacing(event) / spacing > 0.75
                                && scale * getSpacing(event) / spacing < 3){
                            scale = scale * getSpacing(event) / spacing;
                            setScaleX(scale);
                            setScaleY(scale);
                            spacing = getSpacing(event);
                        }

                        //移动view
                        if (event.getPointerCount() > 1) {
                            // Panning needs at least two pointers. The delta is the raw movement
                            // since the last step: moveX 100 and a raw x of 130 adds 30.
                            translationX = translationX + event.getRawX() - moveX;
                            translationY = translationY + event.getRawY() - moveY;
                            setTranslationX(translationX);
                            setTranslationY(translationY);
                            moveX = event.getRawX();
                            moveY = event.getRawY();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            // Takes the gesture's baselines, the finger distance and the raw position, so the
            // first move is measured from here.
            case MotionEvent.ACTION_POINTER_DOWN:
                moveType = 2;
                spacing = getSpacing(event);
                degree = getDegree(event);
                moveX = event.getRawX();
                moveY = event.getRawY();
                actionX = event.getX(0) - event.getX(1);
                actionY = event.getY(0) - event.getY(1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Any finger lifting ends zoom and pan, even if two fingers remain. The gesture
                // resumes only on another pointer down, which takes fresh baselines.
                moveType = 0;
                break;
            case MotionEvent.ACTION_UP:
                moveType = 0;
                break;
        }



        return super.onTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer index bits, so a pointer down or up for any finger index
        // matches its case.
        switch (event.getAction() & MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_MOVE:
                if (moveType == 2){

                    // Rejected case: scale 2, spacing 300 and 500 px now gives 3.33, which is not
                    // below 3. Scale and spacing both stay as they were.
                    if (scale * getSpacing(event) / spacing > 0.75
                            && scale * getSpacing(event) / spacing < 3){
                        scale = scale * getSpacing(event) / spacing;
                        setScaleX(scale);
                        setScaleY(scale);
                        spacing = getSpacing(event);
                    }

                    //移动view
                    if (event.getPointerCount() > 1) {
                        translationX = translationX + event.getRawX() - moveX;
                        translationY = translationY + event.getRawY() - moveY;
                        setTranslationX(translationX);
                        setTranslationY(translationY);
                        moveX = event.getRawX();
                        moveY = event.getRawY();
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                moveType = 2;
                spacing = getSpacing(event);
                degree = getDegree(event);
                moveX = event.getRawX();
                moveY = event.getRawY();
                actionX = event.getX(0) - event.getX(1);
                actionY = event.getY(0) - event.getY(1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                moveType = 0;
                break;
            case MotionEvent.ACTION_UP:
                moveType = 0;
                break;
        }



        return super.onTouchEvent(event);
    }

    /**
     * Straight-line distance between the first two pointers in view coordinates. For example, dx
     * 30 and dy 40 give 50.
     */
    private float getSpacing(MotionEvent event) {
        //通过三角函数得到两点间的距离
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 计算两点之间的度数
     * 通过两个指头的坐标点来得到角度
     * @param event
     * @return 角度
     *
     */
    private float getDegree(MotionEvent event) {
        // atan2 returns an angle from -180 to 180 degrees. For example, pointer 0 at (100,100) and
        // pointer 1 at (0,0) give 45.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        //反正切函数得到弧度
        return (float) Math.toDegrees(Math.atan2(delta_y, delta_x));
    }
}
