/*
 * Declares the View, Model and Presenter interfaces for a checkout screen over a QuestionListJson;
 * its load takes nine positional arguments, ending in page and count, and grade uses separate Int
 * ids rather than a map.
 */
package com.school.schoolpassjs.view.fragment.contract

import com.school.schoolpassjs.basemvp.IModel
import com.school.schoolpassjs.basemvp.IPresenter
import com.school.schoolpassjs.basemvp.IView
import com.school.schoolpassjs.model.bean.QuestionListJson

import java.io.File

class CorrectHomeWorkCheckoutContract{
    //View接口用于对view的操作
    interface View : IView{
        fun loadData(mHomeWorkMenu2Json: QuestionListJson?)

        fun showToast(str: String)
        //刷新数据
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
        fun load(grade_id: Int,class_id:Int, subject_id: Int, time:String,xt_type: Int, ml_id: Int,lxc_id: Int,page: Int,count: Int)
        /**标记作业加还是删*/
        fun addOrDelHomeWork(grade_id:Int,class_id:Int,subject_id:Int,time:String,code:Int,status:Int,id:Int)

        /**
         * Arguments are positional Ints plus a time String, so callers must keep grade_id,
         * class_id, subject_id, xt_type, xt_id and score_level in declared order.
         */
        fun grade(grade_id: Int,class_id: Int,subject_id: Int,time: String,xt_type: Int,xt_id: Int,score_level: Int)

        fun postil(type: String, id:String, url: String)

        fun upLoadPic(file: File, id:String)
    }
}
