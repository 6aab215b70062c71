/*
 * Renders one titled section per ToDayAddtiBean.Data entry. Inside each section, a nested grid
 * lists that entry's homework items through PreviewJieTiRenAdapter.
 */
package com.school.schoolpassjs.model.adapter

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.bean.ToDayAddtiBean

class PreviewJieTiAdapter(var context: Context, datas: MutableList<ToDayAddtiBean.Data>) : BaseQuickAdapter<ToDayAddtiBean.Data, BaseViewHolder>(R.layout.preview_jie_ti_title, datas) {
    override fun convert(helper: BaseViewHolder?, item: ToDayAddtiBean.Data?) {
        helper!!.setText(R.id.preview_rv_title,item!!.lxc_name+ item.ml_name)
        val rv = helper.getView<RecyclerView>(R.id.preview_rv_content_rv)
        // Seven columns per row, so ten homework items fill one row of seven and a second row of
        // three.
        rv.layoutManager = GridLayoutManager(context,7)
        rv.adapter = PreviewJieTiRenAdapter(context,item.homework.toMutableList())
    }
}
