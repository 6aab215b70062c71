/*
 * Streams an audio file whose address arrives in the launching intent under the key videoUrl.
 * Setup creates one MediaPlayer that prepares asynchronously and starts once ready. On completion
 * the player releases itself and shows a toast. On destroy the player is stopped and released, and
 * failures are only printed.
 */
package com.school.schoolpassjs.view

import android.media.MediaPlayer
import android.util.Log
import android.widget.Toast
import com.school.schoolpassjs.R
import com.school.schoolpassjs.home.JxtJzAct
import java.io.IOException
import kotlinx.android.synthetic.main.activity_hpaudio.*
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 播放音频
 **/
class HPAudioActivity : JxtJzAct(){
    var mediaPlayer: MediaPlayer? = null
    var mediaPlayer2: MediaPlayer? = null
    override fun getLayoutId(): Int = R.layout.activity_hpaudio
    override fun viewEvent() {

    }
    override fun viewSetData() {
        showDialogs()
        // 上个页面传入的参数
        val videoUrl = intent.getStringExtra("videoUrl")!!
        playOnlineSound(videoUrl)
        
        yk_back_img.onClick { finish() }
        yk_title_tv.text = "音频播放"
    }


    override fun onDestroy() {
        super.onDestroy()
        try {
            // Stop throws if the player is null or already released by completion; the exception
            // is caught and finally still releases it.
            mediaPlayer2!!.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            mediaPlayer2?.release()
        }
        try {
            mediaPlayer!!.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Play sound online
     */
    private fun playOnlineSound(soundUrlDict: String) {
        try {
            dismissDialogs()

            mediaPlayer2 = MediaPlayer()
            mediaPlayer2!!.setDataSource(soundUrlDict)

            mediaPlayer2!!.prepareAsync()
            // prepareAsync returns at once, so playback begins only when this listener fires.
            mediaPlayer2!!.setOnPreparedListener { mp -> mp.start() }
            mediaPlayer2!!.setOnCompletionListener { mp ->
                mp?.release()
                try {
                    var t = Toast.makeText(this@HPAudioActivity,
                            "语音以播放完",
                            Toast.LENGTH_SHORT)
                    t.show()
                } catch (e: Exception) {
                   e.printStackTrace()
                }
            }
            mediaPlayer2!!.setOnErrorListener { _, what, extra ->
                Log.d("JXT", "Play online sound onError: $what, $extra")
                // Returning false makes MediaPlayer also call the completion listener, so an error
                // still releases the player and shows the toast.
                false
            }
        } catch (e: IOException) {
            // Only IOException from setDataSource is caught here; other exceptions propagate.
            Log.d("JXT", "url: ", e)
        }
    }

}
