/*
 * Each call builds a new ShareAction on the given activity and sets the one target platform. It
 * attaches a web card made from url, title and description, then starts sharing.
 */
package com.school.schoolpassjs.model.http

import android.app.Activity

import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * Shares a web link (with its title, description and thumbnail) to one platform through Umeng share.
 */
object ShareUtils {

    fun shareWeb(activity: Activity, url: String, title: String, description: String, imageUrl: String,
                 imageId: Int, platform: SHARE_MEDIA) {
        ShareAction(activity)
            .setPlatform(platform)
            .withWeb(url, title, description)
            .share()
    }
}
