/*
 * Forwards a tap on a question row to showGradeDialog on the host activity, passing the row's
 * question id; it starts no activity itself. The reference is typed to
 * CorrectHomeWorkCheckoutActivity, so no cast happens, unlike in the student launchers. As a
 * subtype of the suspending function type, it can be passed directly as a coroutine click handler.
 */
package com.school.schoolpassjs.model.adapter

import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.model.bean.QuestionListJson
import com.school.schoolpassjs.view.CorrectHomeWorkCheckoutActivity

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope

/**
 * Click handler that opens the grade dialog on the hosting activity. The activity is held through
 * a Ref.ObjectRef, so the handler uses whatever element the reference holds when it is clicked,
 * not when it was built.
 */
internal class ShowGradeDialogClick(
  private val activity: Ref.ObjectRef<CorrectHomeWorkCheckoutActivity>,
  private val adapter: CorrectHomeWorkCheckoutAdapter,
  private val helper: BaseViewHolder,
  private val item: QuestionListJson.Data
) : suspend (CoroutineScope, View?) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, it: View?) {
    // The item is non-null by type, so no null check is needed before passing its id.
    activity.element.showGradeDialog(item.id)
  }
}
