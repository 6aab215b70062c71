/*
 * Starts CorrectHomeWorkCheckoutMainActivity for the tapped question and takes the student id from
 * the activity held in a Ref.ObjectRef. The reference is star-projected, so its element is typed
 * Any? and has to be cast. The element is read at call time, so the reference may be filled after
 * the handler is built. Calling it does not suspend.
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
 * Opens CorrectHomeWorkCheckoutMainActivity for one question of the student shown by the hosting
 * CorrectHomeWorkCheckoutActivity.
 */
internal class OpenStudentCheckoutClick(
    private val activity: Ref.ObjectRef<*>,
    private val adapter: CorrectHomeWorkCheckoutAdapter,
    private val helper: BaseViewHolder,
    private val item: QuestionListJson.Data?
) {
    /**
     * The extras are built in order, so a wrong activity.element throws before item!! is reached.
     * Example: a student_id of 42 goes out as the text "42".
     */
    operator fun invoke(scope: CoroutineScope, view: View?): Unit {
        // activity.element must hold a CorrectHomeWorkCheckoutActivity or the cast throws
        // ClassCastException; student_id is sent as a String, and adapter.types goes out under
        // both "type" and "xt_type".
        return adapter.context.startActivity(
            Intent(
                adapter.context,
                CorrectHomeWorkCheckoutMainActivity::class.java
            )
                .putExtra(
                    "student_id",
                    (activity.element as CorrectHomeWorkCheckoutActivity).student_id.toString()
                )
                .putExtra("type", adapter.types)
                .putExtra("name", adapter.name)
                .putExtra("xt_type", adapter.types)
                .putExtra("id", item!!.id)
        )
    }
}
