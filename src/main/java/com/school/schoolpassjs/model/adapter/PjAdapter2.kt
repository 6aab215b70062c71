/*
 * Binds PgHomeWorkData.Data.Dp items to rows of R.layout.pj_rv_layout2, each holding a text view
 * and a delete button. The row's text comes entirely from the MyFace callback: convert passes dp
 * and outou_tv to TvFun, and ImgFun is never called here. Tapping delete sends dp to
 * getJszyJsDpDel, removes the item on error_code 0 and toasts msg otherwise.
 */
package com.school.schoolpassjs.model.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.JszyJsDpBean
import com.school.schoolpassjs.model.bean.PgHomeWorkData
import com.school.schoolpassjs.model.http.RetrofitClient2

import org.jetbrains.anko.sdk27.coroutines.onClick

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PjAdapter2(
    var context: Context,
    data:MutableList<PgHomeWorkData.Data.Dp>
): BaseQuickAdapter<PgHomeWorkData.Data.Dp, BaseViewHolder>(R.layout.pj_rv_layout2,data){
    var faces: MyFace? = null
    override fun convert(helper: BaseViewHolder?, item: PgHomeWorkData.Data.Dp?) {
        // If faces was not set, or item or helper is null, the exception is only printed, and that
        // row gets no delete listener.
        try {
            val face = faces!!
            val dp = item!!.dp
            val outou_tv = helper!!.getView<TextView>(R.id.outou_tv)
            // TvFun fills outou_tv for this row.
            face.TvFun(dp, outou_tv, helper.adapterPosition)

            val yy_delete_img = helper.getView<ImageView>(R.id.yy_delete_img)
            // adapterPosition is read when the tap happens.
            yy_delete_img.onClick {
                getData(item.dp, helper.adapterPosition)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
    interface MyFace {
        fun ImgFun(url: String, imageView: ImageView, position: Int)
        fun TvFun(url: String, textView: TextView, position: Int)
    }

    fun setViewData(face: MyFace) {
        faces = face
    }

    /**
     * Retrofit runs this on the main thread, so data and toasts are touched directly.
     */
    private fun getData(dp: String, adapterPosition: Int) {
        RetrofitClient2.init(context).getJszyJsDpDel(dp).enqueue(object : Callback<JszyJsDpBean> {
            override fun onResponse(call: Call<JszyJsDpBean>, response: Response<JszyJsDpBean>) {
                try {
                    val loginData = response.body()
                    if (loginData != null) {
                        if (loginData.error_code == 0) {
                            // For example, removing index 0 from [a, b] leaves [b], which is
                            // rebound at position 0.
                            data.removeAt(adapterPosition)
                            notifyDataSetChanged()

                        } else {
                            val toast = Toast.makeText(context, loginData.msg, Toast.LENGTH_SHORT)
                            toast.show()
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            // A failed request shows a fixed toast and keeps the item.
            override fun onFailure(call: Call<JszyJsDpBean>, t: Throwable) {
                val toast2 = Toast.makeText(context, "错误", Toast.LENGTH_SHORT)
                toast2.show()
            }
        })
    }
}
