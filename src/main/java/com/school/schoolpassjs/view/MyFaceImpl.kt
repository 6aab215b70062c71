/*
 * Connects PjAdapter's MyFace hooks to LookInfoActivity. Each TvFun or ImgFun call starts a new
 * TvFunThread or ImgFunThread, which looks up dp off the main thread and posts the result to the
 * given view through the activity.
 */
package com.school.schoolpassjs.view

import android.widget.ImageView
import android.widget.TextView

import com.school.schoolpassjs.model.adapter.PjAdapter

class MyFaceImpl internal constructor(var activity: LookInfoActivity) : PjAdapter.MyFace {
    override fun TvFun(dp: String, textView: TextView, position: Int) {
        //提前将视频转换成秒数
        val thread: Thread = TvFunThread(this, dp, textView)
        thread.start()
    }

    override fun ImgFun(dp: String, imageView: ImageView, position: Int) {

        val thread: Thread = ImgFunThread(this, dp, imageView)
        thread.start()
    }


}
