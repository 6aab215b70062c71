/* Stand-in for the pen maker's BLE pen SDK (com.minobex.blepenlib, not served): written from the calls of
 * BlePenStreamManager and Updater. */
package com.minobex.blepenlib.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManager {
    private static ThreadPollProxy proxy;

    public static synchronized ThreadPollProxy getThreadPollProxy() {
        if (proxy == null) proxy = new ThreadPollProxy();
        return proxy;
    }

    public static class ThreadPollProxy {
        private final ExecutorService executor = Executors.newFixedThreadPool(3);

        public void execute(Runnable runnable) {
            executor.execute(runnable);
        }
    }
}
