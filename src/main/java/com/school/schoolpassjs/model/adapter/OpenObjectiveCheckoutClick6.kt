/*
 * Opens CorrectHomeWorkCheckoutObjectiveActivity for the question it was built with. It acts as a
 * suspending function of a scope and a view, so it fits any API that takes a handler of that type.
 */
package com.school.schoolpassjs.model.adapter

import android.content.Intent
import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.model.bean.QuestionListJson
import com.school.schoolpassjs.view.CorrectHomeWorkCheckoutObjectiveActivity

import kotlinx.coroutines.CoroutineScope

/**
 * Click handler for an item of CorrectHomeWorkCheckoutAdapter. The scope, view and helper are not
 * used; only the item id and the adapter's types and name reach the started screen.
 */
internal class OpenObjectiveCheckoutClick6(
  private val adapter: CorrectHomeWorkCheckoutAdapter,
  private val helper: BaseViewHolder,
  private val item: QuestionListJson.Data?
) : suspend (CoroutineScope, View?) -> Unit {
  /**
   * Example: a row built for question id 7 sends id 7 together with whatever types and name the
   * adapter holds at the moment of the tap; changing the adapter between taps changes only those
   * two extras.
   */
  override suspend fun invoke(scope: CoroutineScope, it: View?) {
    // The item must be non-null here, or the !! throws before any activity starts. The opened
    // screen reads the extras under the keys "id", "type" and "name".
    adapter.context.startActivity(
        Intent(
            adapter.context,
            CorrectHomeWorkCheckoutObjectiveActivity::class.java
        ).putExtra(
            "id", item!!.id
        ).putExtra(
            "type", adapter.types
        ).putExtra(
            "name", adapter.name
        )
    )
  }
}
