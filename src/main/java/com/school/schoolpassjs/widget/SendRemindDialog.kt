package com.school.schoolpassjs.widget

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import com.school.schoolpassjs.R

/**
 * Tells the teacher that the upload reminder has gone out to the class; shown once the server has
 * accepted it.
 */
class SendRemindDialog(context: Activity) : Dialog(context) {
    init {
        setContentView(R.layout.dialog_send_remind)
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener { dismiss() }
    }
}
