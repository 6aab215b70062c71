package com.school.schoolpassjs.widget

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import com.school.schoolpassjs.R

/**
 * Asks the teacher to confirm the one-key verify of a whole question type; on confirm the type is
 * handed back through ChoseType.
 */
class GradeMainDialog(context: Activity, private val type: Int, private val choseType: ChoseType) : Dialog(context) {

    interface ChoseType {
        fun onResult(type: Int)
    }

    init {
        setContentView(R.layout.dialog_grade_main)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            dismiss()
            choseType.onResult(type)
        }
    }
}
