/*
 * Event carrying one string, set once by the constructor; null is stored unchecked.
 */
package com.tencent.liteav.trtccalling.event;

public class ReceivedIdEvent {
    private String receivedId;

    public ReceivedIdEvent(String receivedId) {
        this.receivedId = receivedId;
    }

    public String getReceivedId() {
        return receivedId;
    }
}
