// Stand-in for NetEase's nimlib IAudioRecordCallback (not served by Maven Central), written from the app's callers.
package com.netease.nimlib.sdk.media.record;

import java.io.File;

/** What an AudioRecorder reports while it records. */
public interface IAudioRecordCallback {
    void onRecordReady();

    void onRecordStart(File audioFile, RecordType recordType);

    void onRecordSuccess(File audioFile, long audioLength, RecordType recordType);

    void onRecordFail();

    void onRecordCancel();

    void onRecordReachedMaxTime(int maxTime);
}
