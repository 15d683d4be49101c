/*
 * Flip handler returning direction code 2, the vertical flip.
 */
package com.selvenor.petalarm.widget.sticker;

public class FlipVerticallyEvent extends AbstractFlipEvent {

  @Override
  protected int getFlipDirection() {
    return 2;
  }
}
