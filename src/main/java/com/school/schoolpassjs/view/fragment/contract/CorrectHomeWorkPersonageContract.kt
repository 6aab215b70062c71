/*
 * Declares the View, Model and Presenter interfaces for a student correction screen; the View has
 * three data callbacks, for CorrectHomeWorkInfoJson, CorrectHomeWorkInfo1Json and WorkBookJson,
 * and the Presenter has load, getStuCompletion and getWorkBookList plus postil, a picture upload
 * and two scoring calls.
 */
package com.school.schoolpassjs.view.fragment.contract

import com.school.schoolpassjs.basemvp.IModel
import com.school.schoolpassjs.basemvp.IPresenter
import com.school.schoolpassjs.basemvp.IView
import com.school.schoolpassjs.model.bean.CorrectHomeWorkInfo1Json
import com.school.schoolpassjs.model.bean.CorrectHomeWorkInfoJson
import com.school.schoolpassjs.model.bean.WorkBookJson

import java.io.File
import java.util.HashMap

class CorrectHomeWorkPersonageContract{
    //View接口用于对view的操作
    interface View : IView{
        fun loadData(mHomeWorkMenu2Json: CorrectHomeWorkInfoJson?)

        fun loadData1(body: CorrectHomeWorkInfo1Json?)

        fun loadWorkBookList(mHomeWorkMenu2Json: WorkBookJson?)

        fun showToast(str: String)
        /**刷新数据*/
        fun refreshData()
    }
    //Model接口包含执行的请求
    interface Model : IModel {
        /**加载数据*/
        fun loadData()
    }
    //Presenter层作为Model和View的中间连接杠，起到枢纽的作用
    interface Presenter : IPresenter {
        /**加载网络数据*/
        fun load(grade_id:Int,class_id:Int,subject_id:Int,time:String,student_id:Int,lxc_id:Int,type:Int)
        /**标记作业加还是删*/
        fun addOrDelHomeWork(grade_id:Int,class_id:Int,subject_id:Int,time:String,code:Int,status:Int,id:Int)

        fun postil(type: String, id:String, url: String)

        fun upLoadPic(file: File, id:String)

        /**
         * playScore takes a String score with an Int id, and playScore1 takes a HashMap of string
         * pairs instead.
         */
        fun playScore(score: String, id: Int)

        fun playScore1(map: HashMap<String, String>)

        /**
         * s_g_c_id is a String and stime an Int, unlike load, which takes its time as a String.
         */
        fun getStuCompletion(s_g_c_id: String, stime: Int, student_id: Int, hw_type: Int)
        fun getWorkBookList(grade_id: Int,class_id: Int,subject_id: Int,time: String)

    }
}
