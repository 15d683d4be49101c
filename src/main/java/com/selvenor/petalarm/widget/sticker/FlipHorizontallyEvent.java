/*
 * Flip handler returning direction code 1, the horizontal flip.
 */
package com.selvenor.petalarm.widget.sticker;

public class FlipHorizontallyEvent extends AbstractFlipEvent {

  @Override
  protected int getFlipDirection() {
    return 1;
  }
}
