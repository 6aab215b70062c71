/*
 * Closes the popup held in the shared reference; a null element throws at the !! check before
 * dismiss runs.
 */
package com.school.schoolpassjs.view.fragment

import android.view.View
import android.widget.PopupWindow
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal suspend fun dismissPopup(
    scope: CoroutineScope,
    view: View?,
    popupWindowObj: Ref.ObjectRef<PopupWindow>
) {
    popupWindowObj.element!!.dismiss()


}
