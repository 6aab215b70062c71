/*
 * EventBus message carrying an integer mode that canvas fragments apply to their stroke view.
 */
package com.school.schoolpassjs.digital_pen.event;

public class CanvasModelEvent {
  private int model;

  public CanvasModelEvent(int model){
    this.model = model;
  }

  public int getModel() {
    return model;
  }
}
