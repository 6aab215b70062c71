/*
 * Starts CorrectHomeWorkCheckoutObjectiveActivity for its question row when called as
 * handler(scope, view). Its invoke is suspend, so the call needs a coroutine even though nothing
 * inside suspends; being a plain class, it can be passed as a function only through a wrapping
 * lambda.
 */
package com.school.schoolpassjs.model.adapter

import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.model.bean.QuestionListJson
import com.school.schoolpassjs.view.CorrectHomeWorkCheckoutObjectiveActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Click handler that opens the objective checkout screen for one question row; scope, view and
 * helper go unused here.
 */
internal class OpenObjectiveCheckoutClick8(
    val adapter: CorrectHomeWorkCheckoutAdapter,
    val helper: BaseViewHolder,
    val item: QuestionListJson.Data?
) {
    suspend operator fun invoke(scope: CoroutineScope, view: View?) {

        // Throws if item is null, since the id is read with a non-null assertion; type and name
        // are copied from the adapter at click time.
        adapter.context.startActivity(
            Intent(adapter.context, CorrectHomeWorkCheckoutObjectiveActivity::class.java)
                .putExtra("id", item!!.id)
                .putExtra("type", adapter.types)
                .putExtra("name", adapter.name)
        )

    }
}
