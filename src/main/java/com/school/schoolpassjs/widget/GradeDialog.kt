package com.school.schoolpassjs.widget

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import com.school.schoolpassjs.R

/**
 * One-key grade of one question for all its students: the teacher picks a score level (满分 1,
 * 半对 2, 零分 3, the score_level of correct/akey_check) and it goes back with the question id the
 * dialog was opened for.
 */
class GradeDialog(activity: Activity, private val id: Int, private val choseType: ChoseType) : Dialog(activity) {

    interface ChoseType {
        fun onResult(type: Int, id: Int)
    }

    init {
        setContentView(R.layout.dialog_grade)
        choose(R.id.tv_grade_full, 1)
        choose(R.id.tv_grade_half, 2)
        choose(R.id.tv_grade_zero, 3)
        findViewById<TextView>(R.id.tv_grade_cancel).setOnClickListener { dismiss() }
    }

    private fun choose(viewId: Int, type: Int) {
        findViewById<TextView>(viewId).setOnClickListener {
            dismiss()
            choseType.onResult(type, id)
        }
    }
}
