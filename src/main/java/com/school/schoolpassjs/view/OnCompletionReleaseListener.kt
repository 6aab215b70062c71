/*
 * Releases each player when its playback completes; a null player is ignored.
 */
package com.school.schoolpassjs.view

import android.media.MediaPlayer

internal object OnCompletionReleaseListener : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer?) {
        //释放资源
        mp?.release()
    }
}
