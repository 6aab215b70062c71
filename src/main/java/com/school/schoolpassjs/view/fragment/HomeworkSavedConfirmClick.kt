/*
 * Dismisses the MaterialDialog in the shared ref cell when invoked; confirming does nothing else
 * but close it.
 */
package com.school.schoolpassjs.view.fragment

import com.afollestad.materialdialogs.MaterialDialog
import kotlin.jvm.internal.Ref

/**
 * Holds the dialog through a shared ref cell, so the cast only works once a MaterialDialog is
 * stored.
 */
class HomeworkSavedConfirmClick(val addView: Ref.ObjectRef<*>) {
    operator fun invoke() {
        (addView.element as MaterialDialog).dismiss()

    }
}
