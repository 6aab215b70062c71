/*
 * Sends the text typed into an input field as feedback through RetrofitClient2, with a loading
 * dialog shown while the request runs. content_et is assigned in setData and read with !! in the
 * click handler, so setData must have run before a tap on the commit button. If the reply has
 * error_code 0, the field is cleared and a confirmation dialog opens. Any other code shows the
 * server's msg as a toast. A failure or a null body only closes the loading dialog.
 */
package com.school.schoolpassjs.view.fragment

import android.view.View
import android.widget.EditText
import android.widget.Toast

import com.school.schoolpassjs.R
import com.school.schoolpassjs.home.BaseFragment
import com.school.schoolpassjs.model.bean.FeedbackBean
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.util.DialogUtils

import org.jetbrains.anko.sdk27.coroutines.onClick

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FeedbackFragment : BaseFragment() {
    var content_et: EditText? = null
    override fun getFragmentLayoutId(): Int {
        return R.layout.fragment_feedback
    }

    override fun setData() {
        content_et = v.findViewById(R.id.content_et)
    }

    override fun setEvent() {
        v.findViewById<View>(R.id.qr_commit).onClick {
            // Only a completely empty string is rejected here, so text made only of spaces is
            // still sent.
            if (content_et!!.text.toString().isEmpty()) {
                Toast.makeText(requireActivity(), "请输入意见反馈", Toast.LENGTH_SHORT).show()
                return@onClick
            } else {
                // The loading dialog opens before the request starts, and each callback closes it
                // first thing.
                showDialogs()
                getFeedback(content_et!!.text.toString())
            }
        }
    }

    fun getFeedback(content:String) {
        RetrofitClient2.init(activity!!).getFeedback(content).enqueue(object :
            Callback<FeedbackBean> {
            override fun onFailure(call: Call<FeedbackBean>, t: Throwable) {
                // Nothing is shown to the user on failure, and the typed text is kept.
                dismissDialogs()
            }

            override fun onResponse(call: Call<FeedbackBean>, response: Response<FeedbackBean>) {
                dismissDialogs()
                // If the fragment is no longer attached, this returns after closing the loading
                // dialog, so no toast or dialog is built on a missing activity.
                val act = activity ?: return
                val body = response.body()
                if (body != null) {
                    if (body.error_code==0){
                        content_et!!.setText("")
                        val dialog = DialogUtils(act).init(true)
                        val content = dialog.addView(R.layout.dialog_up_cg_layout_content)
                        // The confirm button and the close icon both just dismiss the dialog.
                        content.findViewById<View>(R.id.determine_btn).onClick {
                            content.dismiss()
                        }
                       content.findViewById<View>(R.id.close_img).onClick {
                            content.dismiss()
                        }
                        dialog.show(12f)
                    }else{
                        Toast.makeText(act, body.msg, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
    }



}
