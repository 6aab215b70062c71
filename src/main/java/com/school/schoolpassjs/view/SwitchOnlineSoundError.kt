/*
 * Singleton error listener holding no state: it logs what and extra to debug output with tag JXT
 * and leaves the error unhandled.
 */
package com.school.schoolpassjs.view

import android.media.MediaPlayer
import android.util.Log

internal object SwitchOnlineSoundError : MediaPlayer.OnErrorListener {
    /**
     * Returning false lets MediaPlayer also call the completion listener afterwards.
     */
    override fun onError(player: MediaPlayer?, what: Int, extra: Int): Boolean {
        Log.d("JXT", "Play online sound onError: $what, $extra")
        //不处理错误，之后仍会回调 OnCompletionListener
        return false
    }
}
