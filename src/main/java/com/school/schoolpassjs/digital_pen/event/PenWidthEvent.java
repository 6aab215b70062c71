/*
 * EventBus message carrying a stroke width that canvas fragments set on their stroke paint.
 */
package com.school.schoolpassjs.digital_pen.event;

public class PenWidthEvent {
  private float width;

  public PenWidthEvent(float width){
    this.width = width;
  }

  public float getWidth() {
    return width;
  }
}
