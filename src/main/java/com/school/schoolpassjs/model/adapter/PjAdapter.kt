/*
 * Binds a list of TiXqsData.Data.Dp items to rows of R.layout.pj_rv_layout and shows one of three
 * panels per row, chosen by dp_type. Type 0 loads dp as an image with Glide. Types 1, 2 and 3 pass
 * dp and the target view to a MyFace callback registered through setViewData. isboo decides
 * whether the delete buttons are shown. Tapping any delete button sends dp to getJszyJsDpDel; on
 * error_code 0 the item is removed from data, otherwise the server's msg is toasted.
 */
package com.school.schoolpassjs.model.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.JszyJsDpBean
import com.school.schoolpassjs.model.bean.TiXqsData
import com.school.schoolpassjs.model.http.RetrofitClient2

import org.jetbrains.anko.sdk27.coroutines.onClick

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 图片
 * */
@Suppress("DEPRECATION")
class PjAdapter(
    var context: Context,
    data:MutableList<TiXqsData.Data.Dp>,
    var isboo:Boolean
):BaseQuickAdapter<TiXqsData.Data.Dp,BaseViewHolder>(R.layout.pj_rv_layout,data){
    /**
     * Must be set through setViewData before any item with dp_type 1, 2 or 3 is bound, because
     * convert dereferences it with !! and throws otherwise.
     */
    var faces: MyFace? = null
    override fun convert(helper: BaseViewHolder?, item: TiXqsData.Data.Dp?) {

        val pj_pic_img = helper!!.getView<ImageView>(R.id.pj_pic_img)
        val delete_pic = helper.getView<ImageView>(R.id.delete_pic)

        val sp_delete_img = helper.getView<ImageView>(R.id.sp_delete_img)
        val sp_img = helper.getView<ImageView>(R.id.sp_img)

        val yy_delete_img = helper.getView<ImageView>(R.id.yy_delete_img)
        val duration_tv = helper.getView<TextView>(R.id.duration_tv)

        val pl_pic_rl = helper.getView<RelativeLayout>(R.id.pl_pic_rl)
        val sp_rl = helper.getView<RelativeLayout>(R.id.sp_rl)
        val yy_gl = helper.getView<RelativeLayout>(R.id.yy_gl)

        // isboo is read on every bind and applies to all three delete buttons of the row at once.
        if (isboo){
            sp_delete_img.visibility = View.VISIBLE
            yy_delete_img.visibility = View.VISIBLE
            delete_pic.visibility = View.VISIBLE
        }else{
            sp_delete_img.visibility = View.GONE
            yy_delete_img.visibility = View.GONE
            delete_pic.visibility = View.GONE
        }

        // Each known type makes exactly one panel visible and hides the other two, so a recycled
        // row never keeps the previous item's panel; types 2 and 3 share the same panel.
        if (item!!.dp_type == 0) {
            pl_pic_rl.visibility = View.VISIBLE
            sp_rl.visibility = View.GONE
            yy_gl.visibility = View.GONE

            // The same progress image serves as both placeholder and error image, so a failed load
            // looks like one still in progress.
            Glide.with(context).asBitmap()
                .load(item.dp)
                .apply(RequestOptions().placeholder(R.mipmap.progress))
                .apply(RequestOptions().error(R.mipmap.progress))
                .into(pj_pic_img)
        } else if (item.dp_type == 1) {
            val dp = item.dp
            // The callback fills sp_img itself; the adapter only passes the raw dp string and the
            // row position.
            faces!!.ImgFun(dp, sp_img, helper.adapterPosition)
            pl_pic_rl.visibility = View.GONE
            sp_rl.visibility = View.VISIBLE
            yy_gl.visibility = View.GONE
        } else if (item.dp_type == 2 || item.dp_type == 3) {
            val dp = item.dp
            // The callback writes into duration_tv.
            faces!!.TvFun(dp, duration_tv, helper.adapterPosition)
            pl_pic_rl.visibility = View.GONE
            sp_rl.visibility = View.GONE
            yy_gl.visibility = View.VISIBLE
        }


        // The three delete buttons behave the same; adapterPosition is read when the tap happens,
        // not when the row was bound.
        delete_pic.onClick {
            getData(item.dp,helper.adapterPosition)
        }

        sp_delete_img.onClick {
            getData(item.dp,helper.adapterPosition)
        }

        yy_delete_img.onClick {
            getData(item.dp,helper.adapterPosition)
        }
    }


    /**
     * Implemented by the host. ImgFun receives dp, sp_img and the position for type 1; TvFun
     * receives dp, duration_tv and the position for types 2 and 3.
     */
    interface MyFace {
        fun ImgFun(url: String, imageView: ImageView, position: Int)
        fun TvFun(url: String, textView: TextView, position: Int)
    }

    fun setViewData(face: MyFace) {
        faces = face
    }

    /**
     * The delete request is asynchronous. On Android, Retrofit delivers these callbacks on the
     * main thread, so data can be changed and toasts shown directly.
     */
    private fun getData(dp: String, adapterPosition: Int) {
        RetrofitClient2.init(context).getJszyJsDpDel(dp).enqueue(object : Callback<JszyJsDpBean> {
            override fun onResponse(call: Call<JszyJsDpBean>, response: Response<JszyJsDpBean>) {
                try {
                    val loginData = response.body()
                    // A null body, as Retrofit returns for non-2xx responses, is ignored without
                    // any message.
                    if (loginData != null) {
                        if (loginData.error_code == 0) {
                            // For example, removing index 1 from [a, b, c] leaves [a, c];
                            // notifyDataSetChanged then rebinds every row, so c is shown at
                            // position 1.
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

            // On a network or conversion failure, only a fixed toast is shown and the list is left
            // unchanged.
            override fun onFailure(call: Call<JszyJsDpBean>, t: Throwable) {
                val toast2 = Toast.makeText(context, "错误", Toast.LENGTH_SHORT)
                toast2.show()
            }
        })
    }

}
