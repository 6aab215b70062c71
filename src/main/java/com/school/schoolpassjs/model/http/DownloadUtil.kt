package com.school.schoolpassjs.model.http

import java.io.File

import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Downloads a file (the new APK) on a background thread; the listener is called on that thread.
 */
object DownloadUtil {

    interface DownloadListener {
        fun onStart()

        fun onProgress(progress: Int)

        fun onFinish(path: String?)

        fun onFail(errorInfo: String?)
    }

    fun download(url: String?, path: String?, listener: DownloadListener) {
        Thread {
            try {
                listener.onStart()
                val response = OkHttpClient().newCall(Request.Builder().url(url!!).build()).execute()
                val body = response.body()
                if (!response.isSuccessful || body == null) {
                    listener.onFail("下载失败：" + response.code())
                    return@Thread
                }
                val file = File(path!!)
                file.parentFile?.mkdirs()
                val total = body.contentLength()
                var done = 0L
                body.byteStream().use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            done += n
                            if (total > 0) listener.onProgress((done * 100 / total).toInt())
                        }
                    }
                }
                listener.onFinish(file.path)
            } catch (e: Exception) {
                listener.onFail(e.toString())
            }
        }.start()
    }
}
