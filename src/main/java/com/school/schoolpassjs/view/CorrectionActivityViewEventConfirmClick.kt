/*
 * Confirm click handler whose only effect is dismissing the given MaterialDialog; the scope and
 * View arguments are unused.
 */
package com.school.schoolpassjs.view

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import kotlinx.coroutines.CoroutineScope

class CorrectionActivityViewEventConfirmClick(private val addView: MaterialDialog) {
    suspend operator fun CoroutineScope.invoke(it:View?) {
        addView.dismiss()
    }
}
