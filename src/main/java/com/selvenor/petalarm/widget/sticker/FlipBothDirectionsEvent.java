/*
 * Flip handler returning 3, the sum of both single-axis codes.
 */
package com.selvenor.petalarm.widget.sticker;

public class FlipBothDirectionsEvent extends AbstractFlipEvent {

  @Override
  protected int getFlipDirection() {
    // horizontal (1) | vertical (2)
    return 3;
  }
}
