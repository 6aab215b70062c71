package com.school.schoolpassjs.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.adapter.CommentAdapter
import com.school.schoolpassjs.model.bean.CommentBean
import com.school.schoolpassjs.view.ResultRankingActivity

/**
 * Comment on one student: pick one of the stored phrases or write one, then send it through the
 * ranking screen.
 */
class CommentDialog(context: Context, private val student_id: Int, private val data: MutableList<CommentBean>) :
    Dialog(context) {
    init {
        setContentView(R.layout.dialog_comment)
        val input = findViewById<EditText>(R.id.et_comment)
        val rv = findViewById<RecyclerView>(R.id.comment_rv)
        rv.layoutManager = LinearLayoutManager(context)
        val adapter = CommentAdapter(context as Activity, data)
        rv.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            // One phrase at a time: the picked one is checked and copied into the text box.
            data.forEachIndexed { i, bean -> bean.is_check = i == position }
            input.setText(data[position].text)
            adapter.notifyDataSetChanged()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            val say = input.text.toString().trim()
            if (say.isEmpty()) {
                Toast.makeText(context, "请选择或输入评语", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            (context as ResultRankingActivity).setComment(student_id, say)
            dismiss()
        }
    }
}
