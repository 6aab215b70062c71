/*
 * Edits one teacher assignment entry (grade, class, subject and head-teacher flag) and hands the
 * changed entry back to the caller. viewSetData reads the entry, the full grade tree and the
 * entry's list position from intent extras, then fills the grade and class grids and the subject
 * popup and marks the current choices. viewEvent then wires the clicks. Picking a grade swaps that
 * grade's classes and subjects into the other two lists. Confirming reads the marked items back
 * into the entry and finishes with result code 100.
 */
package com.school.schoolpassjs.view

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.school.schoolpassjs.R
import com.school.schoolpassjs.home.JxtJzAct
import com.school.schoolpassjs.model.adapter.AddClassAdapter
import com.school.schoolpassjs.model.adapter.AddGradeAdapter
import com.school.schoolpassjs.model.adapter.SubjectInfodaptyer
import com.school.schoolpassjs.model.bean.AddTeacherBean
import com.school.schoolpassjs.model.bean.SfInfo
import com.school.schoolpassjs.util.GridSpacingItemDecoration
import com.school.schoolpassjs.util.PopupWindowUtil

import kotlinx.android.synthetic.main.activity_modify_teacherinfo.*
import org.jetbrains.anko.sdk27.coroutines.onClick

/*
    教师信息修改
 */
class ModifyTeacherinfoActivity : JxtJzAct() {
    /**
     * The entry being edited; the confirm handler changes its fields in place and returns this
     * same object.
     */
    var sfData: SfInfo.Teacher.Sf? = null
    private var windowUtil = PopupWindowUtil
    private var bzr_value = "是"
    /**
     * Index of the entry in the caller's list, echoed back unchanged on confirm; -1 if the extra
     * is absent.
     */
    private var positions = -1
    /**
     * Tree of grades, each with its classes and subjects; the isBoos flags on its items are the
     * selection state of the grids.
     */
    private var body: AddTeacherBean? = null
    private var teacherId = ""

    /**
     * Current subject choice; it starts from the entry and is replaced by a pick in the popup.
     */
    var subject_name = ""
    var subject_id = ""

    private var addGradeAdaptyer: AddGradeAdapter? = null
    private var addClassAdaptyer: AddClassAdapter? = null
    private var subjectInfodaptyer: SubjectInfodaptyer? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_modify_teacherinfo
    }

    override fun viewSetData() {
        // Both extras must be present, since a cast with as to a non-null type throws on null.
        sfData = intent.getSerializableExtra("body") as SfInfo.Teacher.Sf
        body = intent.getSerializableExtra("body2") as AddTeacherBean
        positions = intent.getIntExtra("position", -1)
        teacherId = intent.getStringExtra("teacher_id")

        getBzrValueFun(sfData!!.header)
        // A header of "1" means head teacher: button 03 stands for yes and 04 for no, as the
        // confirm handler also reads them.
        if (sfData!!.header == "1") {
            is_ban_zhu_ren_rb_03.isChecked = true
            is_ban_zhu_ren_rb_04.isChecked = false
        } else {
            is_ban_zhu_ren_rb_03.isChecked = false
            is_ban_zhu_ren_rb_04.isChecked = true

        }

        kemu_value.text = sfData!!.subject_name
        subject_name = sfData!!.subject_name
        subject_id = sfData!!.subject_id

        nainji_rv.layoutManager = GridLayoutManager(this, 4)
        val divider = GridSpacingItemDecoration(20, 20, false)
        nainji_rv.addItemDecoration(divider)
        addGradeAdaptyer = AddGradeAdapter(body!!.data.grade)
        nainji_rv.adapter = addGradeAdaptyer

        banji_rv.layoutManager = GridLayoutManager(this, 4)
        val divider2 = GridSpacingItemDecoration(20, 20, false)
        banji_rv.addItemDecoration(divider2)
        // The class grid and the subject popup start from the entry's own grade's lists.
        val g = body!!.data.grade.indexOfFirst { it.grade_id.toString() == sfData!!.grade_id }
        // The entry's grade_id must exist in the tree; otherwise g is -1 and this index throws.
        addClassAdaptyer = AddClassAdapter(body!!.data.grade[g].classes)
        banji_rv.adapter = addClassAdaptyer

        // The subject popup is built once here; later grade clicks only swap the list behind its
        // adapter.
        windowUtil = PopupWindowUtil.initPw(this, R.layout.popup_window_subject_layout)
        val subject_popup_rv = windowUtil.getLayoutView()!!.findViewById<RecyclerView>(R.id.subject_popup_rv)
        subject_popup_rv.layoutManager = LinearLayoutManager(this)
        subjectInfodaptyer = SubjectInfodaptyer(body!!.data.grade[g].subject.toMutableList())
        subject_popup_rv.adapter = subjectInfodaptyer


        //是否已经选择
        for (i in 0 until body!!.data.grade.size) {
            // Only the entry's grade and class keep a mark; those the caller's choices left are
            // cleared. A class is matched by name alone, in every grade.
            body!!.data.grade[i].isBoos = i == g
            for (j in 0 until body!!.data.grade[i].classes.size) {
                body!!.data.grade[i].classes[j].isBoos = body!!.data.grade[i].classes[j].class_name == sfData!!.class_name
            }
        }
        addGradeAdaptyer!!.notifyDataSetChanged()
        addClassAdaptyer!!.notifyDataSetChanged()
    }

    override fun viewEvent() {
        // The two buttons act as one radio pair by hand: each click checks itself and clears the
        // other.
        is_ban_zhu_ren_rb_03.onClick {
            is_ban_zhu_ren_rb_03.isChecked = true
            is_ban_zhu_ren_rb_04.isChecked = false
        }
        is_ban_zhu_ren_rb_04.onClick {
            is_ban_zhu_ren_rb_04.isChecked = true
            is_ban_zhu_ren_rb_03.isChecked = false
        }
        //点击年级获取科目和班级
        addGradeAdaptyer!!.setOnItemClickListener { adapter, view, position ->
            val data = body!!.data
            for (item in addGradeAdaptyer!!.data) {
                item.isBoos = false
            }
            addGradeAdaptyer!!.data[position].isBoos = true
            addGradeAdaptyer!!.notifyDataSetChanged()

            addClassAdaptyer!!.setNewData(data.grade[position].classes)
            addClassAdaptyer!!.notifyDataSetChanged()

            //科目  清空数据重新填充
            subjectInfodaptyer!!.setNewData(data.grade[position].subject)
            subjectInfodaptyer!!.notifyDataSetChanged()
        }
        //点击选择班级
        addClassAdaptyer!!.setOnItemClickListener { adapter, view, position ->
            for (item in addClassAdaptyer!!.data) {
                item.isBoos = false
            }
            addClassAdaptyer!!.data[position].isBoos = true
            addClassAdaptyer!!.notifyDataSetChanged()
        }

        //科目选择
        subjectInfodaptyer!!.setOnItemClickListener { adapter, view, position ->
            kemu_value.text = subjectInfodaptyer!!.data[position].subject_name
            subject_name = subjectInfodaptyer!!.data[position].subject_name
            subject_id = subjectInfodaptyer!!.data[position].subject_id.toString()
            windowUtil.getPopupWindowObj()!!.dismiss()
        }

        // Leaves with result 100 and an "ids" extra but no "data" extra, so the entry is not
        // changed.
        back_tvs.onClick {
            intent.putExtra("ids", 100)
            setResult(100, intent)
            finish()
        }

        // Each loop keeps the last marked item. If nothing is marked, the grade or class fields
        // become empty strings.
        qr_add_sf_info_btn.onClick {
            var grade_name = ""
            var grade_id = ""
            var class_name = ""
            var class_id = ""
            var subject_ame = kemu_value.text.toString()
            var is_head_maser = "0"
            if (is_ban_zhu_ren_rb_03.isChecked) {
                is_head_maser = "1"
            } else {
                is_head_maser = "0"  }
            for (item in addGradeAdaptyer!!.data) {
                if (item.isBoos) {
                    grade_name = item.grade_name
                    grade_id = item.grade_id.toString()
                }
            }
            for (item in addClassAdaptyer!!.data) {
                if (item.isBoos) {
                    class_name = item.class_name
                    class_id = item.class_id.toString()
                }
            }
                // The subject comes from the fields set by the popup, not from the label text read
                // above.
                sfData!!.grade_name = grade_name
                sfData!!.grade_id = grade_id
                sfData!!.class_id = class_id
                sfData!!.class_name = class_name
                sfData!!.subject_name = subject_name
                sfData!!.subject_id = subject_id
                sfData!!.header = is_head_maser
                intent.putExtra("data", sfData as java.io.Serializable)
            intent.putExtra("position", positions)
            setResult(100, intent)
            finish()
        }
        // Opens the subject popup at kemu_ll.
        kemu_value.onClick {
            windowUtil.showAtLocation(false, (kemu_ll))
        }

    }

    /**
     * Maps "是" to "1" and any other text to "0".
     */
    private fun getBzrValueFun(bzrValue: String): String {
        return if (bzrValue == "是") "1" else "0"
    }

    /**
     * The system back key returns the same result as back_tvs, so both exits leave the entry
     * unchanged.
     */
    override fun onBackPressed() {
        intent.putExtra("ids", 100)
        setResult(100, intent)
        super.onBackPressed()
    }
}
