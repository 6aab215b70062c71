/*
 * Keeps one shared popup at a time: initPw inflates a layout into it and stores the context, then
 * a show method places it at the bottom, below an anchor view, or centred. Every show call and
 * dismissPopupWindow rely on initPw having run first, since they force-unwrap the stored popup and
 * context. When dimming is requested, the host window's alpha is lowered and a dismiss listener
 * restores it to 1. The context must be an AppCompatActivity for dimming and an Activity for the
 * centred variant.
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
import android.widget.LinearLayout
import android.widget.PopupWindow

import androidx.appcompat.app.AppCompatActivity

import com.school.schoolpassjs.R

@SuppressLint("StaticFieldLeak")
object PopupWindowUtil2 {

    private var popupWindow: PopupWindow? = null
    var view: View? = null
    private var ct: Context? = null

    /**
     * Each call replaces the previous popup, view and context, so later show or dismiss calls act
     * only on the newest one; it returns the object itself so a show call can be chained.
     */
    fun initPw(
        context: Context,
        layoutId: Int,
        width: Int = LinearLayout.LayoutParams.MATCH_PARENT,
        height: Int = LinearLayout.LayoutParams.WRAP_CONTENT,
        isFocusable: Boolean = true
    ): PopupWindowUtil2 {
        ct = context
        view = setLayOutId(context, layoutId)
        popupWindow = PopupWindow(view, width, height).apply {
            this.isFocusable = isFocusable
            this.setBackgroundDrawable(BitmapDrawable())
        }
        return this
    }

    private fun setLayOutId(context: Context, layoutId: Int): View {
        return LayoutInflater.from(context).inflate(layoutId, null, false)
    }

    fun getLayoutView():View?{
        return view;
    }

    fun showBottomLocation(isAlpha: Boolean = true): PopupWindowUtil2 {
        popupWindow!!.animationStyle = R.style.mypopwindow_anim_style
        if (isAlpha) {
            bgAlpha(.7f, ct!!)
        }
        popupWindow!!.showAtLocation(view, Gravity.BOTTOM, 0, 0)
        // The listener is set even when isAlpha is false, so dismissing always resets the window
        // alpha to 1.
        popupWindow!!.setOnDismissListener { bgAlpha(1f, ct!!) }
        return this
    }

    fun showAtLocation(isAlpha: Boolean = true, textView: View): PopupWindowUtil2 {
        popupWindow!!.animationStyle = R.style.PopupWindowAnimStyle
        val position = IntArray(2)
        textView.getLocationOnScreen(
            position
        )
        if (isAlpha) {
            bgAlpha(.4f, ct!!)
            popupWindow!!.setOnDismissListener { bgAlpha(1f, ct!!) }
        }
        // The popup's x is 0 and its y is the anchor's bottom edge on screen: an anchor whose top
        // is at 300 px with a height of 48 puts the popup at y 348.
        popupWindow!!.showAtLocation(
            view,
            Gravity.NO_GRAVITY,
            0,
            position[1] + textView.height
        )
        return this;
    }

    fun showAtLocationCenter(isAlpha: Boolean = true) :PopupWindow?{
        if (isAlpha) {
            bgAlpha(.4f, ct!!)
            popupWindow!!.setOnDismissListener {
                bgAlpha(1f, ct!!)
            }
        }
        popupWindow!!.showAtLocation((ct as Activity).window.decorView, Gravity.CENTER, 0, 0)
        return popupWindow
    }

    private  fun bgAlpha(bgAlpha: Float, context: Context) {
        val activity = context as AppCompatActivity
        val lp = activity.window.attributes
        lp.alpha = bgAlpha
        //设置为lp,设置背景效果
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        activity.window.attributes = lp
    }

    fun getPopupWindowObj():PopupWindow?{
        return popupWindow;
    }

    fun dismissPopupWindow(){
        try {
            popupWindow!!.dismiss();
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
}
