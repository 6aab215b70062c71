/*
 * Builds a dialog from school_layout through DialogUtils so the user can type a code. Confirming
 * with non-empty text passes it to the owning activity's httpKuLingFunction. Both the confirm and
 * cancel buttons dismiss the dialog.
 */
package com.school.schoolpassjs.view

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.school.schoolpassjs.R
import com.school.schoolpassjs.util.DialogUtils
import org.jetbrains.anko.sdk27.coroutines.onClick

class AddTeacherDialogClick(private val activity: AddTeacherInfoActivity) {
    operator fun invoke() {
        val du = DialogUtils(activity)
        val dialog = du.init(true)
        val view = dialog.addView(R.layout.school_layout)
        val koulinghaoEt = view!!.findViewById<EditText>(R.id.koulinghao_et)
        view.findViewById<View>(R.id.queding_tv).onClick {
            // Empty input skips the request but still closes the dialog.
            if (koulinghaoEt.text.toString().isNotEmpty()) {
                activity.httpKuLingFunction(koulinghaoEt.text.toString())
                activity.findViewById<TextView>(R.id.school_name_tv).text
            }
            view.dismiss()
        }
        view.findViewById<View>(R.id.quxiao_tv).onClick {
            view.dismiss()
        }
        dialog.show(12f)
    }
}
