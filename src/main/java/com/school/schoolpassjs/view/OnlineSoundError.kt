/*
 * Error listener that logs the what and extra codes and returns false, which makes MediaPlayer go
 * on to call its completion listener.
 */
package com.school.schoolpassjs.view

import android.media.MediaPlayer
import android.util.Log

object OnlineSoundError : MediaPlayer.OnErrorListener {
    override fun onError(mediaPlayer: MediaPlayer?, what: Int, extra: Int): Boolean {
        Log.d("JXT", "Play online sound onError: $what, $extra")
        return false
    }
}
