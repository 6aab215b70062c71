/*
 * Declares the View, Model and Presenter interfaces for a student question checkout screen; the
 * View has two data callbacks, loadData for a CheckStudenInfoJson and loadData1 for a
 * CheckStudenInfo1Json, and the Presenter two loaders, load and load1, with different parameter
 * sets.
 */
package com.school.schoolpassjs.view.fragment.contract

import com.school.schoolpassjs.basemvp.IModel
import com.school.schoolpassjs.basemvp.IPresenter
import com.school.schoolpassjs.basemvp.IView
import com.school.schoolpassjs.model.bean.CheckStudenInfo1Json
import com.school.schoolpassjs.model.bean.CheckStudenInfoJson

import java.io.File
import java.util.HashMap

class CorrectHomeWorkCheckoutQuestionContract{
    //View接口用于对view的操作
    interface View : IView{
        fun loadData(mHomeWorkMenu2Json: CheckStudenInfoJson?)

        fun loadData1(body: CheckStudenInfo1Json?)

        fun showToast(str: String)
        //刷新数据
        fun refreshData()

        fun upVideo( id:String, stuid:String,url: String)

        /**
         * Takes a nullable String named get, so implementations must handle null.
         */
        fun refreshImg(get: String?)

    }
    //Model接口包含执行的请求
    interface Model : IModel {
        /**加载数据*/
        fun loadData()
    }
    //Presenter层作为Model和View的中间连接杠，起到枢纽的作用
    interface Presenter : IPresenter {
        /**加载网络数据*/
        fun load(grade_id: Int,class_id: Int,subject_id: Int,time: String,student_id: Int,id: Int)
        /**标记作业加还是删*/
        fun addOrDelHomeWork(grade_id:Int,class_id:Int,subject_id:Int,time:String,code:Int,status:Int,id:Int)

        fun grade(grade_id: Int,class_id: Int,subject_id: Int,time: String,xt_type: Int,xt_id: Int,score_level: Int)

        fun postil(type: String, id:String, url: String)

        fun upLoadPic(file: File, id:String,stuid:String)

        fun getCorrection(id: Int,type: Int)

        fun getVideoDel(grade_id: Int,class_id: Int,subject_id: Int,time: String,id: Int)

        fun getUploadExplain(grade_id: Int,class_id: Int,subject_id: Int,time: String,id: Int,studentid: String,url:String)

        /**
         * Mixes Int ids with s_g_c_id as a String, and stime here is an Int, whereas load takes
         * its time as a String.
         */
        fun load1(xt_id: Int, stime: Int, room_id: Int, student_id: Int, s_g_c_id: String)

        fun playScore(map: HashMap<String, String>)

    }
}
