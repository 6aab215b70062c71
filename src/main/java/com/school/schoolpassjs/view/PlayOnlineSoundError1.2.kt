package com.school.schoolpassjs.view

import android.media.MediaPlayer
import android.util.Log

internal object PlayOnlineSoundError1 : MediaPlayer.OnErrorListener {
    /**
     * Returning false lets MediaPlayer also call the completion listener afterwards.
     */
    override fun onError(mediaPlayer: MediaPlayer?, i: Int, i1: Int): Boolean {
        Log.d("JXT", "Play online sound onError: $i, $i1")
        return false
    }
}
