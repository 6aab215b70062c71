/*
 * Payload-free EventBus message; each subscribed canvas fragment clears its stroke view when it
 * arrives.
 */
package com.school.schoolpassjs.digital_pen.event;

public class ViewClearEvent {
  public ViewClearEvent(){
  }
}
