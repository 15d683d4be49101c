package com.selvenor.petalarm.widget.sticker;

import android.view.MotionEvent;

/**
 * What a sticker icon does while it is pressed: StickerView forwards the down, move and up of a
 * touch that started on the icon.
 */
public interface StickerIconEvent {

    void onActionDown(StickerView stickerView, MotionEvent event);

    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
