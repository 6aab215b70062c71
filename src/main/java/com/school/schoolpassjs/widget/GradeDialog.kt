package com.school.schoolpassjs.widget

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import com.school.schoolpassjs.R

/**
 * One-key grade of one question for all its students: the teacher picks a level (优秀 3, 良好 2,
 * 及格 1, 不及格 0) and the level goes back with the question id the dialog was opened for.
 */
class GradeDialog(activity: Activity, private val id: Int, private val choseType: ChoseType) : Dialog(activity) {

    interface ChoseType {
        fun onResult(type: Int, id: Int)
    }

    init {
        setContentView(R.layout.dialog_grade)
        choose(R.id.tv_grade_excellent, 3)
        choose(R.id.tv_grade_good, 2)
        choose(R.id.tv_grade_pass, 1)
        choose(R.id.tv_grade_fail, 0)
        findViewById<TextView>(R.id.tv_grade_cancel).setOnClickListener { dismiss() }
    }

    private fun choose(viewId: Int, type: Int) {
        findViewById<TextView>(viewId).setOnClickListener {
            dismiss()
            choseType.onResult(type, id)
        }
    }
}
