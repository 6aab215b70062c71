/*
 * Shows a popup under the class title that lists ctGradeClassData. Tapping a row copies that
 * class's labels and ids into the fragment. It then calls showDialogs and requests data through
 * getCtData for the chosen class and the current date range, and finally closes the popup.
 */
package com.school.schoolpassjs.view.fragment

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.school.schoolpassjs.R
import com.school.schoolpassjs.model.adapter.SubJectsAdapter
import com.school.schoolpassjs.util.PopupWindowUtil

import kotlinx.coroutines.CoroutineScope

//班级选择弹窗
internal suspend fun CoroutineScope.showSubjectPopup(fragment: WorkFragment, @Suppress("UNUSED_PARAMETER") view: View?) {
    PopupWindowUtil.initPw(fragment.activity!!, R.layout.dialog_subject_layout3).let {
        it.showAtLocation(false, fragment.workTitleClass!!)
        val popupWindowObj = it.getPopupWindowObj()
        val recyclerView: RecyclerView = it.getLayoutView()!!.findViewById(R.id.recyvlerview)
        recyclerView.layoutManager = LinearLayoutManager(fragment.activity!!)
        val subJectAdapter = SubJectsAdapter(fragment.ctGradeClassData)
        recyclerView.adapter = subJectAdapter
        // The tapped position indexes ctGradeClassData, data.subject and data.s_g_c_id alike, so
        // these must line up; tapping row 2 picks the third entry of each.
        subJectAdapter.setOnItemClickListener { _, _, position ->
            fragment.workErrorSummaryTitleClassTv!!.text = fragment.ctGradeClassData[position]
            fragment.workErrorSummaryTitleXkTv!!.text = fragment.jszyJsPtBeanData!!.data.subject[position].subject_name
            fragment.ct_subject_id = fragment.jszyJsPtBeanData!!.data.subject[position].subject_id.toString()
            fragment.sgc_id = fragment.jszyJsPtBeanData!!.data.s_g_c_id[position]
            fragment.showDialogs()
            // The date range is read from the start and end time views as they currently read, not
            // from stored fields.
            fragment.getCtData(fragment.teacher_id, fragment.ct_subject_id, fragment.workErrorSummaryStarTimeTv!!.text.toString(),
                    fragment.workErrorSummaryEndTimeTv!!.text.toString(), fragment.sgc_id)
            // Dismissed only after the request has been started.
            popupWindowObj!!.dismiss()
        }
    }

}
