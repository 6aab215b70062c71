/*
 * Gives every presenter screen a helper that wraps DialogUtils. The dialog is created and filled
 * from the layout first, listeners are attached to the views found in it, and only then is it
 * shown.
 */
package com.school.schoolpassjs.basemvp

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.school.schoolpassjs.R
import com.school.schoolpassjs.util.DialogUtils

/**
 * Shows the layout as an iOS-style dialog. A tap on the view array[i] closes it and calls back with
 * which = i + 1, so with the default array cancel gives 1 and OK gives 2.
 */
fun MvpBaseActivity<*>.showIosDialog(
    layoutRes: Int,
    array: IntArray = intArrayOf(R.id.tv_cancle, R.id.tv_ok),
    callback: (dialog: MaterialDialog, view: View, which: Int) -> Unit
) {
    val utils = DialogUtils(this).init(true)
    val dialog = utils.addView(layoutRes)
    array.forEachIndexed { index, id ->
        dialog.findViewById<View>(id)?.setOnClickListener { view ->
            utils.dismiss()
            callback(dialog, view, index + 1)
        }
    }
    utils.show(10f)
}
