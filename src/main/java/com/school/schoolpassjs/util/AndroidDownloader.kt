package com.school.schoolpassjs.util

import android.app.Activity

import java.io.File

import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Downloads on a background thread and calls back on the activity's main thread.
 */
class AndroidDownloader(private val activity: Activity) : Downloader {

    override fun downFile(url: String, path: String, callBack: Downloader.DownloadCallBack) {
        Thread {
            try {
                val response = OkHttpClient().newCall(Request.Builder().url(url).build()).execute()
                val body = response.body()
                if (!response.isSuccessful || body == null) {
                    activity.runOnUiThread { callBack.onFailure("下载失败：" + response.code()) }
                    return@Thread
                }
                val file = File(path)
                file.parentFile?.mkdirs()
                val total = body.contentLength()
                var done = 0L
                var shown = -1
                body.byteStream().use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            done += n
                            val progress = if (total > 0) (done * 100 / total).toInt() else 0
                            if (progress != shown) {
                                shown = progress
                                activity.runOnUiThread { callBack.onProgress(progress) }
                            }
                        }
                    }
                }
                activity.runOnUiThread {
                    callBack.onProgress(100)
                    callBack.onSuccess(file)
                }
            } catch (e: Exception) {
                activity.runOnUiThread { callBack.onFailure(e.toString()) }
            }
        }.start()
    }
}
