/*
 * Declares the View, Model and Presenter interfaces for a correction-upload screen with two result
 * types, CorrectHomeWorkUploadJson and CorrectHomeWorkUpload1Json; the Presenter has load, load1,
 * addOrDelHomeWork and sendRemind, and the View has sendRemindSuccess among its callbacks.
 */
package com.school.schoolpassjs.view.fragment.contract

import com.school.schoolpassjs.basemvp.IModel
import com.school.schoolpassjs.basemvp.IPresenter
import com.school.schoolpassjs.basemvp.IView
import com.school.schoolpassjs.model.bean.CorrectHomeWorkUpload1Json
import com.school.schoolpassjs.model.bean.CorrectHomeWorkUploadJson

class CorrectHomeWorkUploadContract{
    //View接口用于对view的操作
    interface View : IView{
        fun loadData(mHomeWorkMenu2Json: CorrectHomeWorkUploadJson?)

        fun loadData1(mHomeWorkMenu2Json: CorrectHomeWorkUpload1Json?)

        fun showToast(str: String)
        //刷新数据
        fun refreshData()

        fun sendRemindSuccess()
    }
    //Model接口包含执行的请求
    interface Model : IModel {
        /**加载数据*/
        fun loadData()
    }
    //Presenter层作为Model和View的中间连接杠，起到枢纽的作用
    interface Presenter : IPresenter {
        /**加载网络数据*/
        fun load(grade_id: Int,class_id: Int,subject_id: Int,time: String)
        /**标记作业加还是删*/
        fun addOrDelHomeWork(grade_id:Int,class_id:Int,subject_id:Int,time:String,code:Int,status:Int,id:Int)

        /**发送提醒*/
        fun sendRemind(grade_id: Int,class_id: Int,subject_id: Int,time: String)

        /**
         * Takes s_g_c_id and stime both as Strings, whereas load takes positional grade, class and
         * subject Ints and a time String.
         */
        fun load1(s_g_c_id: String, stime: String)

    }
}
