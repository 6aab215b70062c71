/*
 * One shared, stateless completion listener; any number of players can use it, since it acts only
 * on the player passed in.
 */
package com.school.schoolpassjs.view

import android.media.MediaPlayer

internal object StartOnlineSoundCompletion : MediaPlayer.OnCompletionListener {
    /**
     * Releases the player after one playback, so it cannot be reused.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        // Frees the player after playback; it must not be reused afterwards.
        mp?.release()
    }
}
