package com.school.schoolpassjs.widget

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import com.school.schoolpassjs.R

/**
 * Shows the comment already given to a student until the teacher closes it.
 */
class Comment1Dialog(context: Activity, text: String) : Dialog(context) {
    init {
        setContentView(R.layout.dialog_comment1)
        findViewById<TextView>(R.id.tv_comment).text = text
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener { dismiss() }
    }
}
