/*
 * Prepared listener that starts playback as soon as preparation finishes.
 */
package com.school.schoolpassjs.view

import android.media.MediaPlayer

object OnlineSoundPrepared : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mediaPlayer: MediaPlayer) {
        mediaPlayer.start()
    }
}
