/*
 * Closes the dialog held in the shared reference; the scope and view arguments are not read here.
 */
package com.school.schoolpassjs.view.fragment

import android.view.View
import com.school.schoolpassjs.util.DialogUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal suspend fun dismissDialog(
    scope: CoroutineScope,
    view: View?,
    dialog: Ref.ObjectRef<DialogUtils>
) {
    dialog.element.dismiss()


}
