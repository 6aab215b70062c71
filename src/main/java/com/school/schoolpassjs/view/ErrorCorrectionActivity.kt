/*
 * Displays an error-correction document whose string arrives in the intent and lets the user share
 * it to WeChat or QQ. viewSetData stores the "data" extra and hands it, with pdfView, to ASTask;
 * viewEvent wires the send button, whose popup handlers read that same field when tapped.
 */
package com.school.schoolpassjs.view

import android.widget.LinearLayout
import android.widget.TextView
import com.school.schoolpassjs.R
import com.school.schoolpassjs.home.JxtJzAct
import com.school.schoolpassjs.model.http.ShareUtils
import com.school.schoolpassjs.util.ASTask
import com.school.schoolpassjs.util.PopupWindowUtil
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.activity_error_correction.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class ErrorCorrectionActivity : JxtJzAct() {

    override fun getLayoutId(): Int = R.layout.activity_error_correction

    var data = ""
    override fun viewSetData() {
        yk_title_tv.text = "错题文档"
        yk_back_img.onClick {
            finish()
        }

        // The !! throws if the activity is started without a "data" string extra, so every caller
        // must supply one.
        data = intent.getStringExtra("data")!!

        ASTask.ASTaskFun(this, pdfView, data)

    }

    override fun viewEvent() {

        send_btn.onClick {
            //弹出PopupWindow，选择需要分享的平台
            val utils = PopupWindowUtil.initPw(this@ErrorCorrectionActivity, R.layout.wx_qq_shad_layout)
            //显示在底部
            utils.showBottomLocation(true)

            // Captured by all three popup click handlers, each of which dismisses the popup before
            // acting.
            var windowObj = utils.getPopupWindowObj()
            val layoutView = utils.getLayoutView()
            //********微信
            layoutView!!.findViewById<LinearLayout>(R.id.weixin_ll).onClick {
                windowObj!!.dismiss()
                // Identical to the QQ branch except for the SHARE_MEDIA target.
                ShareUtils.shareWeb(this@ErrorCorrectionActivity, data, "晨光校园错题汇总", "错题汇总", "",
                    R.drawable.shapspspspsp, SHARE_MEDIA.WEIXIN)
            }

            //********QQ
            layoutView.findViewById<LinearLayout>(R.id.qq_ll).onClick {
                windowObj!!.dismiss()
                ShareUtils.shareWeb(this@ErrorCorrectionActivity, data, "晨光校园错题汇总", "错题汇总", "",
                    R.drawable.shapspspspsp, SHARE_MEDIA.QQ)
            }

            //********取消
            layoutView.findViewById<TextView>(R.id.exit_tv).onClick {
                windowObj!!.dismiss()
            }
        }
    }

}
