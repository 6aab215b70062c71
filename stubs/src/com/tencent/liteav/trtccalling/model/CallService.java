// Stand-in for Tencent's TRTC calling module (TUICalling, not served by Maven Central), written from the app's
// callers: the service that keeps the logged-in account reachable for calls. Here no call ever comes in, so it
// only runs between start and stop.
package com.tencent.liteav.trtccalling.model;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class CallService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, CallService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, CallService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
