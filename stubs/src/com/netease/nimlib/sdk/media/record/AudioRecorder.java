// Stand-in for NetEase's nimlib AudioRecorder (not served by Maven Central), written from the app's callers:
// records the microphone to an AAC file in the app's cache with Android's MediaRecorder.
package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {
    private final Context context;
    private final RecordType type;
    private final int maxSeconds;
    private final IAudioRecordCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable maxReached = this::reachMax;
    private MediaRecorder recorder;
    private File file;
    private long startedAt;

    public AudioRecorder(Context context, RecordType type, int maxSeconds, IAudioRecordCallback callback) {
        this.context = context;
        this.type = type;
        this.maxSeconds = maxSeconds;
        this.callback = callback;
    }

    public boolean isRecording() {
        return recorder != null;
    }

    public void startRecord() {
        if (recorder != null) return;
        callback.onRecordReady();
        try {
            file = File.createTempFile("record", type.getFileSuffix(), context.getCacheDir());
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            release();
            if (file != null) file.delete();
            callback.onRecordFail();
            return;
        }
        startedAt = SystemClock.elapsedRealtime();
        handler.postDelayed(maxReached, maxSeconds * 1000L);
        callback.onRecordStart(file, type);
    }

    /** Stops recording; a cancelled recording is deleted, a kept one is reported with its length in ms. */
    public void completeRecord(boolean cancel) {
        if (recorder == null) return;
        long length = SystemClock.elapsedRealtime() - startedAt;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            cancel = true;
        }
        release();
        if (cancel) {
            file.delete();
            callback.onRecordCancel();
        } else {
            callback.onRecordSuccess(file, length, type);
        }
    }

    private void reachMax() {
        callback.onRecordReachedMaxTime(maxSeconds);
        completeRecord(false);
    }

    private void release() {
        handler.removeCallbacks(maxReached);
        if (recorder != null) recorder.release();
        recorder = null;
    }
}
