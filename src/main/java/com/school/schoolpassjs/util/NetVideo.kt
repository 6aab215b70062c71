/*
 * Reads media at a URL with Android's media framework: one method grabs a video frame as a Bitmap,
 * and the other measures an audio file's length and formats it as text. Both return null for the
 * failures they catch.
 */
package com.school.schoolpassjs.util

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import java.io.IOException

object NetVideo {
    fun getNetVideoBitmap(videoUrl: String): Bitmap? {
        var retriever: MediaMetadataRetriever? = null
        var bitmap: Bitmap? = null
        try {
            retriever = MediaMetadataRetriever()
            // 根据文件路径获取缩略图
            retriever.setDataSource(videoUrl, HashMap())
            // 获得第一帧图片
            bitmap = retriever.getFrameAtTime()
        }catch (e:IllegalArgumentException){
            e.printStackTrace()
        }
        finally {
            // This runs in finally, so the retriever is released whether or not the frame was
            // read.
            retriever?.release()
        }
        // Failure is reported as the nullable return.
        if (bitmap==null) return null
        return bitmap
    }
    /**
     * String
     * 获取网络文件的融合时间
     */
    fun getNetMedia(audioUrl: String): String? {
        var player: MediaPlayer? = null
        var tota: String? = null
        player = MediaPlayer()
        try {
            // 设置资源文件
            player.setDataSource(audioUrl)
            // 缓冲
            player.prepare()
            // 获取总时间,能够获取到此文件的总长度
            val mediaMinute = player.duration
            // 更改时间显示,这里进行时间转换,将其转换成“分:秒”的格式
            if (mediaMinute != 0) {
                // This holds whole seconds: 125,000 ms gives 125, shown as "2 : 5", and 45,000 ms
                // gives 45, shown as "45``".
                val minute = mediaMinute / 1000
                if (minute > 60) {
                    tota = "${minute / 60} : ${minute % 60}"
                } else if (minute == 60) {

                    tota = "01:00"
                } else {
                    tota = "${minute % 60}``"
                }
                player.release()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return tota

    }
}
