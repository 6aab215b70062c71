/*
 * EventBus message carrying an int color that canvas fragments set on their stroke paint.
 */
package com.school.schoolpassjs.digital_pen.event;

public class PenColorEvent {
  private int color;

  public PenColorEvent(int color){
    this.color = color;
  }

  public int getColor() {
    return color;
  }
}
