// Stand-in for NetEase's nimlib RecordType (not served by Maven Central), written from the app's callers.
package com.netease.nimlib.sdk.media.record;

/** The recording format; the app asks for AAC. */
public enum RecordType {
    AAC(".aac");

    private final String suffix;

    RecordType(String suffix) {
        this.suffix = suffix;
    }

    public String getFileSuffix() {
        return suffix;
    }
}
