/*
 * Declares the View, Model and Presenter interfaces for a homework-correction screen; its
 * Presenter loads from a HashMap of string pairs, whereas addOrDelHomeWork and grade take separate
 * Int ids plus a time String.
 */
package com.school.schoolpassjs.view.fragment.contract

import com.school.schoolpassjs.basemvp.IModel
import com.school.schoolpassjs.basemvp.IPresenter
import com.school.schoolpassjs.basemvp.IView
import com.school.schoolpassjs.model.bean.CorrectGomeWork2Jsion

import java.util.HashMap

class CorrectHomeWork1Contract{
    //View接口用于对view的操作
    interface View : IView{
        /**
         * Takes a nullable CorrectGomeWork2Jsion, so implementations must handle null.
         */
        fun loadData(mHomeWorkMenu2Json: CorrectGomeWork2Jsion?)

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
        fun load(map: HashMap<String, String>)
        /**标记作业加还是删*/
        fun addOrDelHomeWork(grade_id:Int,class_id:Int,subject_id:Int,time:String,code:Int,status:Int,id:Int)

        fun grade(grade_id: Int,class_id: Int,subject_id: Int,time: String,xt_type: Int,xt_id: Int,score_level: Int)

    }
}
