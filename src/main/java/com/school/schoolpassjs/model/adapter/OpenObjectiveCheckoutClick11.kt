/*
 * Starts CorrectHomeWorkCheckoutObjectiveActivity for one question when invoked. It is a plain
 * class with an operator invoke, not a function-type subtype, so it is called as handler(scope,
 * view) but must be wrapped in a lambda to be passed where a function type is expected; the call
 * does not suspend.
 */
package com.school.schoolpassjs.model.adapter

import android.content.Intent
import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.model.bean.QuestionListJson
import com.school.schoolpassjs.view.CorrectHomeWorkCheckoutObjectiveActivity

import kotlinx.coroutines.CoroutineScope

/**
 * Click handler that opens CorrectHomeWorkCheckoutActivity-free objective view for one question;
 * helper and scope are held but never read here.
 */
internal class OpenObjectiveCheckoutClick11(
    private val adapter: CorrectHomeWorkCheckoutAdapter,
    private val helper: BaseViewHolder,
    private val item: QuestionListJson.Data?
) {
    /**
     * The adapter's types and name are read at call time, not stored when the row is bound.
     */
    operator fun invoke(scope: CoroutineScope, view: View?): Unit {
        // item is asserted non-null, so a click on a row bound with a null item throws
        // NullPointerException before any activity starts; the extras "id", "type" and "name" are
        // what the objective screen receives.
        return adapter.context.startActivity(
            Intent(
                adapter.context,
                CorrectHomeWorkCheckoutObjectiveActivity::class.java
            )
                .putExtra("id", item!!.id)
                .putExtra("type", adapter.types)
                .putExtra("name", adapter.name)
        )
    }
}
