/*
 * A non-suspending callable for one question row: invoking it through operator invoke starts
 * CorrectHomeWorkCheckoutObjectiveActivity. Because it does not extend a function type, code that
 * takes a (CoroutineScope, View?) handler needs a lambda such as { s, v -> handler(s, v) } around
 * it.
 */
package com.school.schoolpassjs.model.adapter

import android.content.Intent
import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.model.bean.QuestionListJson
import com.school.schoolpassjs.view.CorrectHomeWorkCheckoutObjectiveActivity

import kotlinx.coroutines.CoroutineScope

/**
 * Same handler as the objective launcher in OpenObjectiveCheckoutClick11, opening
 * CorrectHomeWorkCheckoutObjectiveActivity with "id", "type" and "name"; helper and scope are
 * unused.
 */
internal class OpenObjectiveCheckoutClick12(
    private val adapter: CorrectHomeWorkCheckoutAdapter,
    private val helper: BaseViewHolder,
    private val item: QuestionListJson.Data?
) {
    /**
     * The adapter's types and name are looked up here on each call, not when the row is bound.
     */
    operator fun invoke(scope: CoroutineScope, view: View?): Unit {
        // item!! throws when the bound row has no data, so the activity is never started in that
        // case.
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
