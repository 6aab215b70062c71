// Stand-in for NiceVideoPlayer's NiceVideoPlayerManager (com.xiao.nicevideoplayer, not served by Maven
// Central), written from the app's callers: the app plays its videos in a plain VideoView, so no player
// is ever full screen or in a small window and the manager never takes the back press.
package com.xiao.nicevideoplayer;

public class NiceVideoPlayerManager {
    private static final NiceVideoPlayerManager INSTANCE = new NiceVideoPlayerManager();

    public static NiceVideoPlayerManager instance() {
        return INSTANCE;
    }

    /** True when a player left full screen or its small window instead of the activity closing. */
    public boolean onBackPressd() {
        return false;
    }
}
