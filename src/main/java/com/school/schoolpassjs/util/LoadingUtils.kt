/*
 * Shows a spinning loading indicator in a PopupWindow centred over an activity. initPw inflates
 * the layout, attaches an endless rotation to its loading image and keeps the context and window
 * in singleton fields. showAtLocationCenter and dismissPopupWindow act on that stored window, so
 * initPw must run first, and the context must be an Activity.
 */
package com.school.schoolpassjs.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.PopupWindow
import com.school.schoolpassjs.R

@SuppressLint("StaticFieldLeak")

object LoadingUtils {
    private var popupWindow: PopupWindow? = null
    private var ct:Context?=null
    var view:View?=null
    /**
     * 初始化，建立弹窗
     * @param context
     * @param layoutId
     */
    fun initPw(context: Context, layoutId:Int=R.layout.loading_layout,width: Int=-1, height:Int=-1, isFocusable:Boolean=true):LoadingUtils{
        ct=context
        view=setLayOutId(context, layoutId)
        popupWindow=PopupWindow(view,width,height)
        popupWindow!!.setFocusable(isFocusable) //获取焦点事件/触摸事件
        popupWindow!!.setBackgroundDrawable(BitmapDrawable())
        return this
    }
    private fun setLayOutId(context: Context,layoutId:Int):View{
        val inflate = LayoutInflater.from(context).inflate(layoutId, null,false)
        // The layout must contain an ImageView with id loading_img, or the animation cannot be
        // attached.
        val image = inflate.findViewById<ImageView>(R.id.loading_img)
        // A pivot of 0.5 relative to itself spins the image about its own centre, taking 1200 ms
        // per turn and restarting forever at constant speed.
        val rotateAnimation=RotateAnimation(
            0f,
            360f,
            RotateAnimation.RELATIVE_TO_SELF,
            0.5f,
            RotateAnimation.RELATIVE_TO_SELF,
            0.5f)
        rotateAnimation.duration = 1200
        rotateAnimation.fillAfter = true
        //设置动画结束时的效果，设置动画结束之后的状态是否是动画开始的状态
        rotateAnimation.repeatMode = RotateAnimation.RESTART
        //动画开始之间，设置动画的时间插值器
        rotateAnimation.interpolator = LinearInterpolator()
        //LinearInterpolator（线性均匀变化），这个就是匀速变化；
        rotateAnimation.repeatCount = Animation.INFINITE
        image.setAnimation(rotateAnimation)

        return inflate
    }

    /**
     * 显示在屏幕中间
     */
    fun showAtLocationCenter(){
        val window = (ct as Activity).window
        popupWindow!!.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
    }

    /**
     * 关闭PopupWindow
     */
    fun dismissPopupWindow(){
        popupWindow!!.dismiss()
    }
}
