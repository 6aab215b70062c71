/*
 * Starts playback as soon as prepareAsync has finished preparing the player.
 */
package com.school.schoolpassjs.view

import android.media.MediaPlayer

internal object OnPreparedStartListener : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mediaPlayer: MediaPlayer) {
        //开始播放
        mediaPlayer.start()
    }
}
