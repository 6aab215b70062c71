package com.school.schoolpassjs.view

import android.media.MediaPlayer

internal object PlayOnlineSoundCompletion2 : MediaPlayer.OnCompletionListener {
    /**
     * Releases the player after one playback, so it cannot be reused.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        mp?.release()
    }
}
