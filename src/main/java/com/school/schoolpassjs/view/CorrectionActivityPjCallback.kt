/*
 * Retrofit callback for CorrectionActivity that decides what happens after a JszyJsPjsBeansss
 * request; the response body is never read. It holds the school, class, grade, time, subject and
 * student keys so it can start the follow-up load itself. Failure hides the dialogs and shows a
 * toast, while success branches on the activity's dpg.
 */
package com.school.schoolpassjs.view

import android.view.View
import android.widget.Toast
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.JszyJsPjsBeansss
import com.school.schoolpassjs.util.DialogUtils
import com.tencent.mm.opensdk.utils.Log
import org.jetbrains.anko.sdk27.coroutines.onClick
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CorrectionActivityPjCallback(private val activity: CorrectionActivity, private val school: String,
                              private val classId: String, private val grade: String, private val time: String,
                              private val subId: String, private val studentId: String) :
    Callback<JszyJsPjsBeansss> {
    override fun onFailure(call: Call<JszyJsPjsBeansss>, t: Throwable) {
        activity.dismissDialogs()
        val toast = Toast.makeText(activity, "错误", Toast.LENGTH_SHORT)
        toast.show()
    }

    override fun onResponse(
        call: Call<JszyJsPjsBeansss>,
        response: Response<JszyJsPjsBeansss>
    ) {
        // Only the exact string "1" takes this branch. Any other dpg value, including an empty
        // one, reloads data for the same student.
        if (activity.dpg == "1") {
            activity.dismissDialogs()
            Log.d("TTT", "待批改为1")
            val init = DialogUtils(activity).init(false)
            val addView = init.addView(R.layout.dialog_next_ti_layout)
            addView.findViewById<View>(R.id.clean_cache_qx).onClick {
                addView.dismiss()
            }
            // Confirm shows the loading dialog again before calling getNextStudent, which is given
            // no studentId.
            addView.findViewById<View>(R.id.clean_cache_qd).onClick {
                addView.dismiss()
                activity.showDialogs()
                activity.getNextStudent(school, classId, grade, time, subId)
            }
            init.show(12f)
        } else {
            Log.d("TTT", "待批改不为1")
            activity.getDatas(school, classId, grade, time, subId, studentId)
        }
    }
}
