package com.school.schoolpassjs.widget

import android.app.Dialog
import android.content.Context
import android.text.Html
import android.widget.TextView
import com.school.schoolpassjs.R
import com.school.schoolpassjs.util.HtmlImageGetter

/**
 * Shows a question's answer (HTML, with images) until the teacher closes it.
 */
class AnswerDialog(context: Context, private val answer: String) : Dialog(context) {
    init {
        setContentView(R.layout.dialog_answer)
        val text = findViewById<TextView>(R.id.tv_answer)
        text.text = Html.fromHtml(answer, HtmlImageGetter(context, text), null)
        findViewById<TextView>(R.id.tv_close).setOnClickListener { dismiss() }
    }
}
