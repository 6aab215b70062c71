/*
 * EventBus message pairing one pen coordinate sample with a page position; only the canvas
 * fragment whose own position matches draws it.
 */
package com.school.schoolpassjs.digital_pen.event;

import com.minobex.blepenlib.data.CoordinateInfo;

public class CoordinateInfoEvent {
  private int position;
  private CoordinateInfo coordinateInfo;

  public CoordinateInfoEvent(int position, CoordinateInfo info){
    this.position =position;
    this.coordinateInfo = info;
  }

  public int getPosition() {
    return position;
  }

  public CoordinateInfo getCoordinateInfo() {
    return coordinateInfo;
  }
}
