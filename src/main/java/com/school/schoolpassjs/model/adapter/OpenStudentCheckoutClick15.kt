/*
 * A callable that opens CorrectHomeWorkCheckoutMainActivity for one question of the student shown
 * by the activity in its reference. Only the row's item is fixed at construction: the activity and
 * the adapter's types and name are read each time it is invoked. Being a plain class with operator
 * invoke, it can be passed as a function only through a lambda.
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
 * Launcher for CorrectHomeWorkCheckoutMainActivity with the extras of OpenStudentCheckoutClick14; scope, view
 * and helper are not read.
 */
internal class OpenStudentCheckoutClick15(
    private val activity: Ref.ObjectRef<*>,
    private val adapter: CorrectHomeWorkCheckoutAdapter,
    private val helper: BaseViewHolder,
    private val item: QuestionListJson.Data?
) {
    /**
     * Example: with an element whose student_id is 42 and an item whose id is 7, the new screen
     * gets "42", 7, the adapter's name, and its types twice.
     */
    operator fun invoke(scope: CoroutineScope, view: View?): Unit {
        // Fails with ClassCastException if activity.element is not a
        // CorrectHomeWorkCheckoutActivity, or NullPointerException if item is null; student_id is
        // converted with toString before being put.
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
