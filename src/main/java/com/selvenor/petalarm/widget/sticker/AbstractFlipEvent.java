/*
 * Icon handler that ignores down and move and, on release, flips the StickerView's current sticker
 * using the direction code a subclass returns.
 */
package com.selvenor.petalarm.widget.sticker;

import android.view.MotionEvent;

public abstract class AbstractFlipEvent implements StickerIconEvent {

  @Override
  public void onActionDown(StickerView stickerView, MotionEvent event) {

  }

  @Override
  public void onActionMove(StickerView stickerView, MotionEvent event) {

  }

  @Override
  public void onActionUp(StickerView stickerView, MotionEvent event) {
    stickerView.flipCurrentSticker(getFlipDirection());
  }

  protected abstract int getFlipDirection();
}
