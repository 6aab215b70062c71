/*
 * Logs what and extra, then returns false, which makes MediaPlayer call the completion listener
 * next, and that listener releases the player.
 */
package com.school.schoolpassjs.view

import android.media.MediaPlayer
import android.util.Log

internal object OnErrorLogListener : MediaPlayer.OnErrorListener {
    override fun onError(mediaPlayer: MediaPlayer?, what: Int, extra: Int): Boolean {
        Log.d("JXT", "Play online sound onError: $what, $extra")
        return false
    }
}
