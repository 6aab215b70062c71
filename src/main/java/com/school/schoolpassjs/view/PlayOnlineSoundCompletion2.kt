package com.school.schoolpassjs.view

import android.media.MediaPlayer

internal object PlayOnlineSoundCompletion2 : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer?) {
        // Frees the player after playback; it must not be reused afterwards.
        mp?.release()
    }
}
