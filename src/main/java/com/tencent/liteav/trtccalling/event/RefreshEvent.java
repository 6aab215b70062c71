/*
 * Event with no fields, so an instance carries only its type.
 */
package com.tencent.liteav.trtccalling.event;

public class RefreshEvent {
    public RefreshEvent() {
    }
}
