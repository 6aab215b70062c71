/*
 * Completion listener that releases the finished MediaPlayer, so that player cannot be used again.
 */
package com.school.schoolpassjs.view

import android.media.MediaPlayer

object OnlineSoundCompletion : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer?) {
        mp?.release()
    }
}
