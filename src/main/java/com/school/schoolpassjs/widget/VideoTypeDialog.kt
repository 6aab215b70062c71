package com.school.schoolpassjs.widget

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import com.school.schoolpassjs.R

/**
 * Asks who may see a micro-lesson: "1" only the classes taught, "2" the school, "3" everyone.
 * The current choice is marked; picking one hands it to [ChoseType.onResult].
 */
class VideoTypeDialog(context: Activity, private val current: String, private val choseType: ChoseType) : Dialog(context) {

    interface ChoseType {
        fun onResult(type: String)
    }

    init {
        setContentView(R.layout.dialog_video_type)
        listOf(R.id.tv_type1 to "1", R.id.tv_type2 to "2", R.id.tv_type3 to "3").forEach { (id, type) ->
            val view = findViewById<TextView>(id)
            view.isSelected = type == current
            view.setTextColor(context.resources.getColor(if (type == current) R.color.theme_color else R.color.black))
            view.setOnClickListener {
                dismiss()
                choseType.onResult(type)
            }
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }
}
