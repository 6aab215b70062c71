/*
 * Stores the data part of a HomePageJson through SpUtil.writeObject under CLASS_AND_SUBJECT, then
 * stores a default assignment target derived from it. The contract's loadData is empty.
 */
package com.school.schoolpassjs.view.fragment.model

import android.content.Context
import com.school.schoolpassjs.model.bean.AssignSubject
import com.school.schoolpassjs.model.bean.HomePageJson
import com.school.schoolpassjs.util.SpUtil
import com.school.schoolpassjs.view.fragment.contract.HomeWork1Contract

class HomeModel : HomeWork1Contract.Model {
    override fun loadData() {

    }

    fun saveClassSubject(context: Context, mHomePageJson: HomePageJson) {
        SpUtil.writeObject(context, SpUtil.CLASS_AND_SUBJECT, mHomePageJson.data)

        // Default assignment target: the first class/grade/subject entry
        val class_id_List = ArrayList<Int>()
        // With a null or empty c_g_s list nothing is written under SUBMIT_ASSGIN_WORK, though the
        // class data above is still saved.
        if (mHomePageJson.data.c_g_s != null && mHomePageJson.data.c_g_s.size > 0) {
            class_id_List.add(mHomePageJson.data.c_g_s[0].class_id)
            // For a first entry with class 3, grade 2 and subject 5, this builds
            // AssignSubject([3], 2, 5), with a one-element class id list.
            val submitVal = AssignSubject(class_id_List, mHomePageJson.data.c_g_s[0].grade_id, mHomePageJson.data.c_g_s[0].subject_id)
            SpUtil.writeObject(context, SpUtil.SUBMIT_ASSGIN_WORK, submitVal)
        }
    }
}
