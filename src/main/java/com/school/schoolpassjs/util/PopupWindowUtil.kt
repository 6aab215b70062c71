/*
 * Holds one app-wide PopupWindow built from a layout. It can show the popup at the bottom of the
 * screen, just under a given view, or centred, and can dim the activity behind it. initPw stores
 * the context, inflated view and window in singleton fields that every show method reads, so it
 * must run first; each later call replaces the previous popup. While dimmed, the activity window's
 * alpha is 0.4, and a dismiss listener restores it to 1.
 */
package com.school.schoolpassjs.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import com.school.schoolpassjs.R

/**
 * 全局弹出窗口工具类
 */

@SuppressLint("StaticFieldLeak")
object PopupWindowUtil {
    private var popupWindow: PopupWindow? = null
    private var ct:Context?=null
    var view:View?=null

    fun getLayoutView(): View? {
        return view
    }

    fun getPopupWindowObj(): PopupWindow? {
        return popupWindow
    }

    /**
     * 初始化，建立弹窗
     * @param context
     * @param layoutId
     */
     fun initPw(context: Context, layoutId:Int,width: Int=-1, height:Int=-2, isFocusable:Boolean=true):PopupWindowUtil{
        ct=context
        view=setLayOutId(context, layoutId)
        popupWindow=PopupWindow(view,width,height)
        popupWindow!!.setFocusable(isFocusable) //获取焦点事件/触摸事件
        popupWindow!!.setBackgroundDrawable(BitmapDrawable())
        return this
    }
     private fun setLayOutId(context: Context,layoutId:Int):View{
        val inflate = LayoutInflater.from(context).inflate(layoutId, null,false)
        return inflate
    }

    /**
     * 显示在屏幕下面
     * @param isAlpha
     * @return
     */
     fun showBottomLocation(isAlpha:Boolean=true):PopupWindowUtil{
        popupWindow!!.animationStyle = R.style.mypopwindow_anim_style
        if (isAlpha){
            bgAlpha(0.4f,ct!!)
        }
        popupWindow!!.showAtLocation(view,
            Gravity.BOTTOM, 0, 0)
        // Unlike the other show methods, this sets the restoring listener even when isAlpha is
        // false, so dismissing resets alpha to 1.
        popupWindow!!.setOnDismissListener(PopupWindow.OnDismissListener {
            bgAlpha(1f,ct!!)
        })
         return this
    }

    /**
     * 显示在某个位置的下方
     * @param isAlpha
     * @param textView 位置
     * @return
     */
     fun showAtLocation(isAlpha:Boolean=true,textView: View):PopupWindowUtil{
        popupWindow!!.animationStyle = R.style.PopupWindowAnimStyle
        //以下拉的方式显示，并且可以设置显示的位置
        val location = IntArray(2)
        textView.getLocationOnScreen(location)
        if (isAlpha){
            bgAlpha(0.4f,ct!!)
            popupWindow!!.setOnDismissListener(PopupWindow.OnDismissListener {
                bgAlpha(1f,ct!!)
            })
        }
        // NO_GRAVITY measures y from the top of the screen, so the anchor's screen top plus its
        // height puts the popup right under it; for example, an anchor at y 200 that is 48 high
        // gives 248.
        popupWindow!!.showAtLocation(view,Gravity.NO_GRAVITY, 0, location[1] + textView.height)
         return this
    }

    /**
     * 显示在确定位置（中间）
     */
     fun showAtLocationCenter(isAlpha: Boolean=true):PopupWindowUtil{
        if (isAlpha){
            bgAlpha(0.4f,ct!!)
            popupWindow!!.setOnDismissListener(PopupWindow.OnDismissListener {
                bgAlpha(1f,ct!!)
            })
        }
        // ct must be an Activity, or this cast throws ClassCastException.
        val window = (ct as Activity).window
        popupWindow!!.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
         return this
    }

    /**
     * 范围是0.0-1.0
     * 只有0.0是全透显示，1.0是全不透明显示
     * @param v
     * @param context
     * 窗口背景透明度
     */
    private fun bgAlpha(v: Float, context: Context) {
        // This casts the stored context to AppCompatActivity, so a plain Activity passed to initPw
        // fails here; reassigning the edited attributes pushes the new alpha to the window.
        val activity = context as AppCompatActivity
        val lp = activity.window.attributes
        lp.alpha = v
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        activity.window.attributes = lp
    }
}
