/*
 * A shared prepared listener for players started with prepareAsync; it holds no state, so one
 * object serves every player.
 */
package com.school.schoolpassjs.view

import android.media.MediaPlayer

internal object StartOnlineSoundPrepared : MediaPlayer.OnPreparedListener {
    /**
     * Playback starts only once async preparation has finished.
     * Playback begins as soon as asynchronous preparation finishes.
     */
    override fun onPrepared(mediaPlayer: MediaPlayer) {
        mediaPlayer.start()
    }
}
