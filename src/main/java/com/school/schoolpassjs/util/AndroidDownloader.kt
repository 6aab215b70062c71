/*
 * Adapts DownloadUtil's listener to the Downloader callback. Progress passes through unchanged,
 * and a finish becomes onSuccess with a File for the reported path. A failure becomes onFailure
 * with the error text, and the start event is dropped.
 */
package com.school.schoolpassjs.util

import android.app.Activity

import com.school.schoolpassjs.model.http.DownloadUtil

import java.io.File

/**
 * Downloads through DownloadUtil, which reports on the main thread.
 */
class AndroidDownloader(activity: Activity) : Downloader {

    override fun downFile(url: String, path: String, callBack: Downloader.DownloadCallBack) {
        DownloadUtil.download(url, path, object : DownloadUtil.DownloadListener {
            override fun onStart() {}

            override fun onProgress(progress: Int) = callBack.onProgress(progress)

            override fun onFinish(path: String?) = callBack.onSuccess(File(path!!))

            override fun onFail(errorInfo: String?) = callBack.onFailure(errorInfo.toString())
        })
    }
}
