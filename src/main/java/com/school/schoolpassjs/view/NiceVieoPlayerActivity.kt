/*
 * Plays the video whose URL arrives in the launching intent's "videoUrl" extra, with a frame taken
 * from that video shown as a cover image. Tapping the overlay layout toggles between playing and
 * paused, hiding or showing the overlay to match. Playback stops in onStop, and back presses go to
 * NiceVideoPlayerManager first.
 */
package com.school.schoolpassjs.view

import android.annotation.SuppressLint
import android.media.MediaPlayer
import android.view.View
import com.bumptech.glide.Glide
import com.school.schoolpassjs.R
import com.school.schoolpassjs.home.JxtJzAct
import com.school.schoolpassjs.util.NetVideo
import com.xiao.nicevideoplayer.NiceVideoPlayerManager
import kotlinx.android.synthetic.main.activity_nice_vieo_player.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class NiceVieoPlayerActivity : JxtJzAct(){

     var videoUrl:String=""

    override fun getLayoutId(): Int = R.layout.activity_nice_vieo_player

    override fun viewSetData() {
        // The !! throws if the intent carries no "videoUrl" extra.
        videoUrl=intent.getStringExtra("videoUrl")!!

        videoView.setVideoPath(videoUrl)


        var  adImg = NetVideo.getNetVideoBitmap(videoUrl) // 网络视频截图

        // A null frame leaves the cover image view unchanged.
        adImg?.also {
    
            Glide.with(this).load(it).into(videoView_img)
        }



        var mediaController = android.widget.MediaController(this)
        // Fills the view by cropping the video's edges rather than letterboxing.
        videoView.setOnPreparedListener { mp -> mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING) }

        //设置视频传送控制器
        videoView.setMediaController(mediaController)
        videoView.requestFocus()

    }

    @SuppressLint("CheckResult")
    override fun viewEvent() {


        // While playing, a tap pauses and shows the overlay again; otherwise it hides the cover
        // and overlay and starts playback.
        videoView_rl.onClick {

            if (videoView.isPlaying){
                videoView_img.visibility=View.GONE
                videoView_rl.visibility=View.VISIBLE

                videoView.pause()
            }else{
                videoView_img.visibility=View.GONE
                videoView_rl.visibility=View.GONE

                videoView.start()
            }


        }


    }


    override fun onStop() {
        super.onStop()
        if (videoView.isPlaying){
            videoView.stopPlayback();
        }


    }

    override fun onBackPressed() {
        // When the manager consumes the back press, the activity stays open.
        if (NiceVideoPlayerManager.instance().onBackPressd()) {
            return
        }
        super.onBackPressed()
    }

}
