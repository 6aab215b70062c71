/*
 * Event carrying one int, set once by the constructor and only read after.
 */
package com.tencent.liteav.trtccalling.event;

public class HangUpEvent {
    private int len;

    public HangUpEvent(int len) {
        this.len = len;
    }

    public int getLen() {
        return len;
    }
}
