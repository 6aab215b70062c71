/*
 * One shared OkHttp client downloads asynchronously and streams the body to the target file in 8
 * KB chunks on OkHttp's callback thread, while every callback from that thread is posted to the
 * main looper. Input problems (an empty url or path, or a malformed url) are reported before
 * onStart, so a started download ends only in onFinish or onFail.
 */
package com.school.schoolpassjs.model.http

import android.os.Handler
import android.os.Looper

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Downloads a file (the app's update) to a path, telling the listener on the main thread when it
 * starts, each whole percent of progress, and the saved path or the failure.
 */
object DownloadUtil {

    private val client = OkHttpClient()
    private val main = Handler(Looper.getMainLooper())

    interface DownloadListener {
        fun onStart()
        fun onProgress(progress: Int)
        fun onFinish(path: String?)
        fun onFail(errorInfo: String?)
    }

    fun download(url: String?, path: String?, listener: DownloadListener) {
        // These two failures and the malformed-url one call onFail directly on the caller's
        // thread, not through main.
        if (url.isNullOrEmpty() || path.isNullOrEmpty()) {
            listener.onFail("下载地址或保存路径为空")
            return
        }
        val request = try {
            // Request.Builder.url throws IllegalArgumentException for a url it cannot parse, such
            // as one without an http or https scheme.
            Request.Builder().url(url).build()
        } catch (e: IllegalArgumentException) {
            listener.onFail(e.message)
            return
        }
        listener.onStart()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                main.post { listener.onFail(e.message) }
            }

            override fun onResponse(call: Call, response: Response) {
                val file = File(path)
                try {
                    response.use {
                        val body = it.body()
                        // A non-2xx status is turned into an IOException, so it takes the same
                        // delete-and-fail path as a broken stream.
                        if (!it.isSuccessful || body == null) throw IOException("下载失败：" + it.code())
                        // The result of mkdirs is ignored; if the folder still cannot be made,
                        // FileOutputStream throws and the catch reports it.
                        file.parentFile?.mkdirs()
                        // contentLength is -1 when the server sends no length, and the total > 0
                        // check below then keeps progress at 0 throughout.
                        val total = body.contentLength()
                        var done = 0L
                        var shown = -1
                        body.byteStream().use { input ->
                            FileOutputStream(file).use { output ->
                                val buffer = ByteArray(8192)
                                while (true) {
                                    val n = input.read(buffer)
                                    if (n == -1) break
                                    output.write(buffer, 0, n)
                                    done += n
                                    // Example: 300000 of 1200000 bytes gives 300000*100/1200000 =
                                    // 25. The Long multiply comes before the divide, so whole
                                    // percents are exact, and progress is posted only when that
                                    // number changes.
                                    val progress = if (total > 0) (done * 100 / total).toInt() else 0
                                    if (progress != shown) {
                                        shown = progress
                                        main.post { listener.onProgress(progress) }
                                    }
                                }
                            }
                        }
                    }
                    // This is reached only after both streams have closed, so the file is fully
                    // written when onFinish reports its absolute path.
                    main.post { listener.onFinish(file.absolutePath) }
                } catch (e: IOException) {
                    // The partly written file is deleted before onFail is posted.
                    file.delete()
                    main.post { listener.onFail(e.message) }
                }
            }
        })
    }
}
