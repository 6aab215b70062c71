/*
 * The download contract AndroidDownloader implements: one call starts a download, and the callback
 * gets progress reports, then either the saved File or an error message.
 */
package com.school.schoolpassjs.util

import java.io.File

/**
 * Downloads a file from a URL to a path, telling its progress to a callback.
 */
interface Downloader {

    fun downFile(url: String, path: String, callBack: DownloadCallBack)

    interface DownloadCallBack {
        fun onSuccess(file: File)

        fun onProgress(progress: Int)

        fun onFailure(message: String)
    }
}
