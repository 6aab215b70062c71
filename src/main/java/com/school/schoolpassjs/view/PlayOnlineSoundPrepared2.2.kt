package com.school.schoolpassjs.view

import android.media.MediaPlayer

internal object PlayOnlineSoundPrepared2 : MediaPlayer.OnPreparedListener {
    /**
     * Playback begins as soon as asynchronous preparation finishes.
     */
    override fun onPrepared(mediaPlayer: MediaPlayer) {
        mediaPlayer.start()
    }
}
