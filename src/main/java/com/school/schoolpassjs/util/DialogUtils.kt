/*
 * Wraps one MaterialDialog per activity: init sets whether an outside touch cancels it, addView
 * supplies the layout, and show applies the corner radius and opens it.
 */
package com.school.schoolpassjs.util

import android.app.Activity
import android.content.DialogInterface
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView

class DialogUtils constructor(context: Activity){

    val dialog: MaterialDialog = MaterialDialog(context)


    fun init(cancelable:Boolean): DialogUtils {
        dialog.cancelOnTouchOutside(cancelable) //点击外部是否可取消
        return this
    }
    /**
     * Returns the dialog itself rather than this, so it cannot continue a DialogUtils chain.
     */
    fun addView(viewRes:Int) = dialog.customView(viewRes)

    fun show(radius: Float) {
        dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialogInterface: DialogInterface?) {
                dismiss()
            }

        })
        dialog.cornerRadius(radius)
        dialog.show()

    }
    fun dismiss(){dialog.dismiss()}



}
