/*
 * Builds the start request for CorrectHomeWorkCheckoutMainActivity from three sources: the student
 * id of the held activity, the question id of the row, and the adapter's types and name. The
 * Ref.ObjectRef holds its element as Any?, hence the cast. The invoke is an ordinary operator
 * function, so callers need no coroutine.
 */
package com.school.schoolpassjs.model.adapter

import android.content.Intent
import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.model.bean.QuestionListJson
import com.school.schoolpassjs.view.CorrectHomeWorkCheckoutActivity
import com.school.schoolpassjs.view.CorrectHomeWorkCheckoutMainActivity

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope

/**
 * Launcher for CorrectHomeWorkCheckoutMainActivity; requires the Ref to hold a
 * CorrectHomeWorkCheckoutActivity when clicked.
 */
internal class OpenStudentCheckoutClick14(
    private val activity: Ref.ObjectRef<*>,
    private val adapter: CorrectHomeWorkCheckoutAdapter,
    private val helper: BaseViewHolder,
    private val item: QuestionListJson.Data?
) {
    /**
     * The student_id extra is computed first, so when both the element and the item are wrong,
     * ClassCastException is the one thrown.
     */
    operator fun invoke(scope: CoroutineScope, view: View?): Unit {
        // The cast is checked at click time, not construction, so a wrong element only fails on
        // tap; item!! also throws on a null row, and "type" and "xt_type" both carry
        // adapter.types.
        return adapter.context.startActivity(
            Intent(
                adapter.context,
                CorrectHomeWorkCheckoutMainActivity::class.java
            )
                .putExtra(
                    "student_id",
                    (activity.element as CorrectHomeWorkCheckoutActivity).student_id.toString()
                )
                .putExtra("id", item!!.id)
                .putExtra("type", adapter.types)
                .putExtra("name", adapter.name)
                .putExtra("xt_type", adapter.types)
        )
    }
}
