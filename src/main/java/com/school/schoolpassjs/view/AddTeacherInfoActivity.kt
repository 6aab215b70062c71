/*
 * Lets a user build a teacher's list of grade, class, subject and head-teacher entries and submit
 * it as JSON. viewSetData reads the intent extras, builds the grade, class, subject and entry
 * adapters, and starts httpFunction. httpFunction stores the server's AddTeacherBean in body and
 * fills the grids with the first grade; when id is 1 it then loads the existing entries through
 * getSfMessgerDataFun. viewEvent wires the clicks: picking a grade swaps the class and subject
 * lists, the confirm button validates the picks and appends to sfData, and the footer button turns
 * sfData into JSON. That JSON goes to teachInfoMovicefun when id is 1, otherwise to
 * addEeachInfoFun. body, sfData and subjectData are shared across these paths.
 */
package com.school.schoolpassjs.view

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.google.gson.Gson
import com.school.schoolpassjs.R
import com.school.schoolpassjs.home.JxtJzAct
import com.school.schoolpassjs.model.adapter.AddClassAdapter
import com.school.schoolpassjs.model.adapter.AddGradeAdapter
import com.school.schoolpassjs.model.adapter.SfInfoAdaptyer
import com.school.schoolpassjs.model.adapter.SubjectInfodaptyer
import com.school.schoolpassjs.model.bean.AddTeacherBean
import com.school.schoolpassjs.model.bean.SfDataBean
import com.school.schoolpassjs.model.bean.SfInfo
import com.school.schoolpassjs.model.bean.TeachInfoMoviceBean
import com.school.schoolpassjs.model.bean.TeacherAddDataBean
import com.school.schoolpassjs.model.bean.TeacherEditBean
import com.school.schoolpassjs.model.http.Contans
import com.school.schoolpassjs.model.http.RetrofitClient2
import com.school.schoolpassjs.util.GridSpacingItemDecoration
import com.school.schoolpassjs.util.PopupWindowUtil
import com.school.schoolpassjs.util.SpUtil

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_add_teacher_info.*

import org.jetbrains.anko.sdk27.coroutines.onClick

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddTeacherInfoActivity : JxtJzAct() {

    /**
     * Mode flag read from the "id" extra; 1 selects the edit path (back button, existing entries
     * loaded, submit through getEditList), and any other value selects the add path.
     */
    private var id: Int = 0
    private var teacher_name: String? = null
    /**
     * Last AddTeacherBean from the server; grade positions in the grade grid index into
     * body.data.grade, and the school id sent on submit comes from here.
     */
    private var body: AddTeacherBean? = null
    /**
     * Starts as "是", so header is "1" until the second radio button is tapped.
     */
    private var bzr_value: String = "是"
    private var addGradeAdaptyer: AddGradeAdapter? = null
    /**
     * Backing list for the class grid; replaced by a grade's classes whenever that grade is
     * picked.
     */
    private var classData: MutableList<AddTeacherBean.Data.Grade.Classe> = ArrayList()
    private var addClassAdaptyer: AddClassAdapter? = null
    private var gradData: MutableList<AddTeacherBean.Data.Grade> = ArrayList()
    /**
     * Subjects of the currently picked grade; the same list object stays inside subjectInfodaptyer
     * and is cleared and refilled in place.
     */
    private var subjectData: MutableList<AddTeacherBean.Data.Grade.Subject> = ArrayList()
    private var subjectInfodaptyer: SubjectInfodaptyer? = null
    /**
     * Starts as the PopupWindowUtil object itself and is replaced by the window built on each
     * subject tap; the subject click handler dismisses whichever window was stored last.
     */
    private var windowUtil: PopupWindowUtil = PopupWindowUtil
    /**
     * Scratch copies of the picked grade and class, filled by the confirm handler just before a
     * new entry is built.
     */
    private var _gradeid: String = ""
    private var _grade: String = ""
    private var _classid: String = ""
    private var _class: String = ""
    private var header: String = ""
    /**
     * Set only when a subject is tapped in the popup; it is reused by every entry added
     * afterwards.
     */
    private var subjectid: String = ""
    private var subject: String = ""
    private var sfInfoAdaptyer: SfInfoAdaptyer? = null
    /**
     * Entries shown in sf_info and later sent on submit; each holds header, grade id and name,
     * class id and name, subject id and subject.
     */
    private var sfData: MutableList<SfInfo.Teacher.Sf> = ArrayList()
    private lateinit var footerLayout: View
    /**
     * Rebuilt from sfData on every submit tap, so repeated taps send the current list once rather
     * than accumulating.
     */
    private var sfJsonDatas: MutableList<SfDataBean.Teacher.Sf> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.activity_add_teacher_info
    }

    /**
     * Request code for the edit screen started from modify_img; onActivityResult handles its
     * result.
     */
    private var ACTIONS_INT = 1000
    private var add_teacher_name: String = ""
    /**
     * Action string built from the class name, so it becomes "AddTeacherInfoActivityACTION";
     * teachInfoMovicefun broadcasts it locally after a successful edit.
     */
    var ACTRION = "${AddTeacherInfoActivity::class.java.simpleName}ACTION"
    private var teacherId: String? = null
    /**
     * Filled from the AddTeacherBean in httpFunction and written to preferences by
     * addEeachInfoFun.
     */
    private var token_id: String = ""

    override fun viewSetData() {
        // A missing extra yields 1000, which behaves like any other non-1 value.
        id = intent.getIntExtra("id", 1000)
        if (id == 1) {
            teacher_name = intent.getStringExtra("teacher_name")
            // The back button is shown only in edit mode, but its finish handler is set in both
            // modes.
            back_tv.visibility = View.VISIBLE
        }
        back_tv.onClick {
            finish()
        }

        // With the default "是" this gives "1".
        header = getBzrValueFun(bzr_value)
        if (teacher_name != null) {
            name_value.setText(teacher_name)
        }
        // httpFunction dereferences this with !!, so the caller must always pass "teacher_id".
        teacherId = intent.getStringExtra("teacher_id")
        // Grade and class grids both use four columns.
        nainji_rv.layoutManager = GridLayoutManager(this, 4)
        nainji_rv.addItemDecoration(GridSpacingItemDecoration(20, 20, false))
        addGradeAdaptyer = AddGradeAdapter(gradData)
        nainji_rv.adapter = addGradeAdaptyer
        banji_rv.layoutManager = GridLayoutManager(this, 4)
        banji_rv.addItemDecoration(GridSpacingItemDecoration(20, 20, false))
        addClassAdaptyer = AddClassAdapter(classData)
        banji_rv.adapter = addClassAdaptyer
        sf_info.layoutManager = LinearLayoutManager(this)
        sfInfoAdaptyer = SfInfoAdaptyer(this, sfData)
        sf_info.adapter = sfInfoAdaptyer
        // Inflated without a parent and added as the entry list's footer; it holds wc_btn, whose
        // click is wired in viewEvent.
        footerLayout = layoutInflater.inflate(R.layout.footer_layout, null, false)
        sfInfoAdaptyer!!.addFooterView(footerLayout)
        subjectInfodaptyer = SubjectInfodaptyer(subjectData)
        // Started last, because its callback writes into the adapters created above.
        httpFunction()
    }

    /**
     * Reads footerLayout and the adapters with !!, so viewSetData must have run first.
     */
    override fun viewEvent() {
        kemu_value.onClick {
            try {
                // A new popup is built on every tap, and the shared subject adapter is attached to
                // its list, so the popup shows the current subjectData.
                windowUtil = PopupWindowUtil.initPw(this@AddTeacherInfoActivity, R.layout.popup_window_subject_layout)
                windowUtil.showAtLocation(false, kemu_value)
                val layoutView = windowUtil.getLayoutView()
                val subject_popup_rv = layoutView!!.findViewById<RecyclerView>(R.id.subject_popup_rv)
                subject_popup_rv.layoutManager = LinearLayoutManager(this@AddTeacherInfoActivity)
                subject_popup_rv.adapter = subjectInfodaptyer
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Clearing every isBoos flag before setting the tapped one keeps exactly one grade marked.
        addGradeAdaptyer!!.setOnItemClickListener { baseAdapter, clickedView, pos ->
            val data = body!!.data
            addGradeAdaptyer!!.data.forEach {
                it.isBoos = false
            }
            addGradeAdaptyer!!.data[pos].isBoos = true
            addGradeAdaptyer!!.notifyDataSetChanged()
            // Relies on the grade adapter holding body.data.grade in the same order, so pos picks
            // the matching classes and subjects.
            addClassAdaptyer!!.setNewData(data.grade[pos].classes)
            addClassAdaptyer!!.notifyDataSetChanged()
            if (subjectData.size != 0)
                subjectData.clear()
            // Subjects depend on the grade, so the shown subject falls back to the prompt that the
            // confirm handler treats as "nothing chosen".
            kemu_value.text = "请选择科目"
            subjectData.addAll(data.grade[pos].subject)
            subjectInfodaptyer!!.notifyDataSetChanged()
        }
        addClassAdaptyer!!.setOnItemClickListener { baseAdapter, clickedView, pos ->
            addClassAdaptyer!!.data.forEach {
                it.isBoos = false
            }
            addClassAdaptyer!!.data[pos].isBoos = true
            kemu_value.text = "请选择科目"
            addClassAdaptyer!!.notifyDataSetChanged()
        }
        subjectInfodaptyer!!.setOnItemClickListener { baseAdapter, clickedView, pos ->
            kemu_value.text = subjectInfodaptyer!!.data[pos].subject_name
            // The id is stored as text because entries keep every id as a String.
            subjectid = subjectInfodaptyer!!.data[pos].subject_id.toString()
            // Requires that the popup was opened by the kemu_value tap, which is the only place
            // the subject list is shown.
            windowUtil.getPopupWindowObj()!!.dismiss()
        }
        school_name_tv.onClick {
            if (body != null)
                Toast.makeText(this@AddTeacherInfoActivity, body!!.data.school_name, Toast.LENGTH_SHORT).show()
        }
        // Checks run in order: name, subject, grade, class, then head-teacher choice; the first
        // failure shows a toast and nothing is added.
        qr_add_sf_info_btn.onClick {
            if (name_value.text.toString().trim().isEmpty()) Toast.makeText(this@AddTeacherInfoActivity, "请输入姓名", Toast.LENGTH_SHORT).show()
            else if (kemu_value.text.toString().isEmpty() || kemu_value.text.toString() == "请选择科目") Toast.makeText(this@AddTeacherInfoActivity, "请选择科目", Toast.LENGTH_SHORT).show()
            else {
                subject = kemu_value.text.toString()
                var isGradeboo = false
                addGradeAdaptyer!!.data.forEach {
                    // The flag keeps the first marked grade; with the single-selection rule there
                    // is at most one anyway.
                    if (isGradeboo == false && it.isBoos) {
                        isGradeboo = true
                        _gradeid = it.grade_id.toString()
                        _grade = it.grade_name
                    }
                }
                if (isGradeboo == false) Toast.makeText(this@AddTeacherInfoActivity, "请选择年级", Toast.LENGTH_SHORT).show()
                else {
                    var isClassboo = false
                    addClassAdaptyer!!.data.forEach {
                        if (isClassboo == false && it.isBoos) {
                            isClassboo = true
                            _classid = it.class_id.toString()
                            _class = it.class_name
                        }
                    }
                    when {
                        isClassboo == false -> Toast.makeText(this@AddTeacherInfoActivity, "请选择班级", Toast.LENGTH_SHORT).show()
                        // bzr_value starts as "是" and is only replaced by a radio button's text,
                        // so this fires only if that text is empty.
                        bzr_value.isEmpty() -> run {
                            Toast.makeText(this@AddTeacherInfoActivity, "请选择是否是班主任", Toast.LENGTH_SHORT).show()
                        }
                        else -> run {
                            // Duplicates are judged by grade and class names alone, so a second
                            // subject for the same class is refused; return@onClick leaves the
                            // whole click handler.
                            sfData.forEach {
                                if (it.grade_name == _grade && it.class_name == _class) {
                                    Toast.makeText(this@AddTeacherInfoActivity, "已经添加过该班级不能重复添加", Toast.LENGTH_SHORT).show()
                                    return@onClick
                                }
                            }
                            // The entry captures header as it is now; toggling the radio buttons
                            // later does not change entries already added.
                            sfData.add(SfInfo.Teacher.Sf(header, _gradeid, _grade, _classid, _class, subjectid, subject))
                            sfInfoAdaptyer!!.setNewData(sfData)
                            sfInfoAdaptyer!!.notifyDataSetChanged()
                            info_ll.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
        // Both buttons are set by hand so exactly one stays checked, and header is recomputed from
        // the tapped button's text.
        is_ban_zhu_ren_rb_01.onClick {
            is_ban_zhu_ren_rb_01.isChecked = true
            is_ban_zhu_ren_rb_02.isChecked = false
            bzr_value = is_ban_zhu_ren_rb_01.text.toString()
            header = getBzrValueFun(bzr_value)
        }
        is_ban_zhu_ren_rb_02.onClick {
            is_ban_zhu_ren_rb_02.isChecked = true
            is_ban_zhu_ren_rb_01.isChecked = false
            bzr_value = is_ban_zhu_ren_rb_02.text.toString()
            header = getBzrValueFun(bzr_value)
        }
        sf_info.addOnItemTouchListener(object : OnItemChildClickListener() {
            override fun onSimpleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            }

            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                when (view!!.id) {
                    R.id.delete_img -> {
                        // Checked before removal: a size of 1 means the list is about to become
                        // empty, so the section is hidden.
                        if (sfData.size == 1) info_ll.visibility = View.GONE else info_ll.visibility = View.VISIBLE
                        sfData.removeAt(position)
                        sfInfoAdaptyer!!.setNewData(sfData)
                        sfInfoAdaptyer!!.notifyDataSetChanged()
                    }
                    R.id.modify_img -> {
                        // The edit screen receives the entry, the whole AddTeacherBean, the
                        // entry's position and the teacher id; its result comes back to
                        // onActivityResult under ACTIONS_INT.
                        val intents = Intent(context, ModifyTeacherinfoActivity::class.java)
                                .putExtra("body", sfData[position] as Serializable)
                                .putExtra("body2", body as Serializable?)
                                .putExtra("position", position)
                                .putExtra("teacher_id", teacherId)
                        startActivityForResult(intents, ACTIONS_INT)
                    }
                }
            }
        })
        footerLayout.findViewById<Button>(R.id.wc_btn).onClick {
            showDialogs()
            // When body is null no request is sent and the progress dialog opened above is closed again.
            if (body == null) dismissDialogs()
            if (body != null) {
                // The typed name wins; the name from the intent is used only when the field is
                // empty.
                if (name_value.text.toString().isNotEmpty()) {
                    add_teacher_name = name_value.text.toString()
                } else if (teacher_name != null) {
                    add_teacher_name = teacher_name!!
                } else {
                    Toast.makeText(this@AddTeacherInfoActivity, "您还没有添加过教师名称", Toast.LENGTH_SHORT).show()
                }
                if (sfJsonDatas.size != 0) sfJsonDatas.clear()
                sfData.forEach {
                    // Grade and class ids are joined with an underscore, e.g. grade 3 and class 7
                    // become "3_7".
                    sfJsonDatas.add(SfDataBean.Teacher.Sf("${it.grade_id}_${it.class_id}", it.header, it.subject_id))
                }
                // With no entries the dialog opened above is closed and no request is sent.
                if (sfJsonDatas.size == 0) {
                    dismissDialogs()
                    Toast.makeText(this@AddTeacherInfoActivity, "您还没有选择添加信息", Toast.LENGTH_SHORT).show()
                } else {
                    // The payload is a SfDataBean wrapping a Teacher with name, school id and the
                    // flattened entries.
                    val teacherJson: String = Gson().toJson(SfDataBean(SfDataBean.Teacher(add_teacher_name, body!!.data.school_id.toString(), sfJsonDatas)))
                    // Edit mode sends only the JSON; add mode also passes the teacher id and name
                    // separately.
                    if (id == 1) {
                        teachInfoMovicefun(teacherJson)
                    } else {
                        addEeachInfoFun(teacherId!!, add_teacher_name, teacherJson)
                    }
                }
            }
        }
    }

    /**
     * Sends the teacher id, name, school id from body and the entry JSON; every callback closes
     * the progress dialog.
     */
    private fun addEeachInfoFun(teacher_id: String, teacher_name: String, teach_list: String) {
        RetrofitClient2.init(this).getTeacherAddData(teacher_id, teacher_name, body!!.data.school_id.toString(), teach_list).enqueue(object : Callback<TeacherAddDataBean> {
            override fun onFailure(call: Call<TeacherAddDataBean>, t: Throwable) {
                dismissDialogs()
                Toast.makeText(this@AddTeacherInfoActivity, "错误", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<TeacherAddDataBean>, response: Response<TeacherAddDataBean>) {
                dismissDialogs()
                // A null response body just closes the dialog without a message.
                response.body()?.apply {
                    if (this.error_code == 0) {
                        Toast.makeText(this@AddTeacherInfoActivity, "保存成功", Toast.LENGTH_SHORT).show()
                        // On success the teacher id, the token_id saved by httpFunction and
                        // isToken=true are committed to the login preferences before MainActivity
                        // opens and this screen finishes.
                        SpUtil.saveSp(this@AddTeacherInfoActivity, Contans.SCHOOL_PASS_LOGIN)
                                .putString("teacher_id", teacher_id)
                                .putString("token_id", token_id)
                                .putBoolean("isToken", true)
                                .commit()
                        startActivity(Intent(this@AddTeacherInfoActivity, MainActivity::class.java))
                        finish()
                    } else {
                        Toast.makeText(this@AddTeacherInfoActivity, this.msg, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
    }

    /**
     * Edit-mode submit: sends the JSON alone and closes the progress dialog in every callback.
     */
    private fun teachInfoMovicefun(teacherJson: String) {
        RetrofitClient2.init(this).getEditList(teacherJson).enqueue(object : Callback<TeachInfoMoviceBean> {
            override fun onFailure(call: Call<TeachInfoMoviceBean>, t: Throwable) {
                dismissDialogs()
                Toast.makeText(this@AddTeacherInfoActivity, "错误", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<TeachInfoMoviceBean>, response: Response<TeachInfoMoviceBean>) {
                dismissDialogs()
                response.body()?.apply {
                    if (this.error_code == 0) {
                        Toast.makeText(this@AddTeacherInfoActivity, "保存成功", Toast.LENGTH_SHORT).show()
                        // Unlike the add path, success stores the ids, sends a local broadcast
                        // with ACTRION and finishes without opening MainActivity.
                        SpUtil.saveSp(this@AddTeacherInfoActivity, Contans.SCHOOL_PASS_LOGIN)
                                .putString("teacher_id", body!!.data.teacher_id)
                                .putString("token_id", body!!.data.token_id)
                                .commit()
                        LocalBroadcastManager.getInstance(this@AddTeacherInfoActivity).sendBroadcast(Intent(ACTRION))
                        finish()
                    } else {
                        Toast.makeText(this@AddTeacherInfoActivity, this.msg, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
    }

    /**
     * Reloads grade data for the given kouling string, replaces body and resets the class and
     * subject lists to the first grade.
     */
    fun httpKuLingFunction(kouling: String) {
        showDialogs()
        RetrofitClient2.init(this).getTeacherEditData(kouling).enqueue(object : Callback<AddTeacherBean> {
            override fun onFailure(call: Call<AddTeacherBean>, t: Throwable) {
                dismissDialogs()
                Toast.makeText(this@AddTeacherInfoActivity, "错误", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<AddTeacherBean>, response: Response<AddTeacherBean>) {
                dismissDialogs()
                if (body != null) {
                    body = null
                }
                body = response.body()
                if (body != null) {
                    if (body!!.error_code == 0) {
                        school_name_tv.text = body!!.data.school_name
                        addGradeAdaptyer!!.setNewData(body!!.data.grade)
                        addGradeAdaptyer!!.notifyDataSetChanged()
                        addClassAdaptyer!!.setNewData(body!!.data.grade[0].classes)
                        addClassAdaptyer!!.notifyDataSetChanged()
                        // subjectData is cleared in place because subjectInfodaptyer keeps a
                        // reference to this same list.
                        if (subjectData.size != 0)
                            subjectData.clear()
                        subjectData.addAll(body!!.data.grade[0].subject)
                        subjectInfodaptyer!!.notifyDataSetChanged()
                    } else {
                        Toast.makeText(this@AddTeacherInfoActivity, body!!.msg, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
    }

    /**
     * Initial load; the progress dialog it opens is closed here, except when id is 1, where
     * getSfMessgerDataFun closes it.
     */
    private fun httpFunction() {
        showDialogs()
        RetrofitClient2.init(this).getAddTeacher(teacherId!!).enqueue(object : Callback<AddTeacherBean> {
            override fun onFailure(call: Call<AddTeacherBean>, t: Throwable) {
                dismissDialogs()
                Toast.makeText(this@AddTeacherInfoActivity, "未获取到详细信息", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<AddTeacherBean>, response: Response<AddTeacherBean>) {
                body = response.body()
                // A null body closes the dialog with no message.
                if (body == null) dismissDialogs()
                if (body != null) {
                    if (body!!.error_code == 0) {
                        // grade[0] throws on an empty grade list; the catch closes the dialog and
                        // reports that there is no grade or class information.
                        try {
                            // Kept for addEeachInfoFun, which writes it to preferences on success.
                            token_id = body!!.data.token_id
                            school_name_tv.text = body!!.data.school_name
                            addGradeAdaptyer!!.setNewData(body!!.data.grade)
                            addGradeAdaptyer!!.notifyDataSetChanged()
                            addClassAdaptyer!!.setNewData(body!!.data.grade[0].classes)
                            addClassAdaptyer!!.notifyDataSetChanged()
                            subjectData.addAll(body!!.data.grade[0].subject)
                            subjectInfodaptyer!!.setNewData(subjectData)
                            subjectInfodaptyer!!.notifyDataSetChanged()
                            // In edit mode the dialog stays open until the existing entries
                            // arrive.
                            if (id == 1) {
                                getSfMessgerDataFun()
                            } else {
                                dismissDialogs()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            dismissDialogs()
                            Toast.makeText(this@AddTeacherInfoActivity, "无班级年级信息", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        // On a non-zero error_code the progress dialog is dismissed in this
                        // branch.
                        dismissDialogs()
                        Toast.makeText(this@AddTeacherInfoActivity, body!!.msg, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
    }

    /**
     * Loads the teacher's existing entries and appends them to sfData; both callbacks close the
     * dialog left open by httpFunction.
     */
    private fun getSfMessgerDataFun() {
        RetrofitClient2.init(this).getTeacherEdit().enqueue(object : Callback<TeacherEditBean> {
            override fun onFailure(call: Call<TeacherEditBean>, t: Throwable) {
                dismissDialogs()
                Toast.makeText(this@AddTeacherInfoActivity, "身份列表为空", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<TeacherEditBean>, response: Response<TeacherEditBean>) {
                dismissDialogs()
                response.body()?.apply {
                    if (this?.error_code == 0 && this.data.sf != null) {
                        this.data.sf.forEach {
                            // Nested grade, class and subject objects are flattened into an entry,
                            // and numeric ids and header are turned into strings.
                            sfData.add(SfInfo.Teacher.Sf(it.header.toString(), it.grade.grade_id.toString(), it.grade.grade_name, it.`class`.class_id.toString(), it.`class`.class_name, it.subject.subject_id.toString(), it.subject.subject_name))
                        }
                        sfInfoAdaptyer!!.setNewData(sfData)
                        sfInfoAdaptyer!!.notifyDataSetChanged()
                        info_ll.visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    /**
     * Result from the edit screen: "ids" equal to 100 only refreshes the subject list; otherwise
     * the edited entry replaces the old one.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data!!.getIntExtra("ids", -1) == 100) {
            subjectInfodaptyer!!.setNewData(subjectData)
            subjectInfodaptyer!!.notifyDataSetChanged()
        } else {
            // When position is -1, nothing is removed and the returned entry is only appended.
            val position = data.getIntExtra("position", -1)
            if (position != -1)
            sfData.removeAt(position)
            val sfinfo = data.getSerializableExtra("data") as SfInfo.Teacher.Sf
            // The edited entry is appended at the end, so it moves: editing position 0 of [A, B,
            // C] gives [B, C, A'].
            sfData.add(sfinfo)
            sfInfoAdaptyer!!.setNewData(sfData)
            sfInfoAdaptyer!!.notifyDataSetChanged()
            subjectInfodaptyer!!.setNewData(subjectData)
            subjectInfodaptyer!!.notifyDataSetChanged()
        }
    }

    // Turns the head-teacher choice into the "1"/"0" flag sent with each entry
    private fun getBzrValueFun(bzrValue: String): String {
        return if (bzrValue == "是") "1" else "0"
    }
}
