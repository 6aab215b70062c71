/*
 * Declares the View, Model and Presenter interfaces for a homework list over a HomeWorkMenu1Json;
 * load is keyed by grade, class, subject and a time String, addOrDelHomeWork also takes an
 * AddOrDel object, and delAllHomeWork uses the same four keys.
 */
package com.school.schoolpassjs.view.fragment.contract

import com.school.schoolpassjs.basemvp.IModel
import com.school.schoolpassjs.basemvp.IPresenter
import com.school.schoolpassjs.basemvp.IView
import com.school.schoolpassjs.model.bean.HomeWorkMenu1Json
import com.school.schoolpassjs.view.adapterinterface.AddOrDel

class HomeWork1Contract{
    //View接口用于对view的操作
    interface View : IView{
        /**
         * Nullable result, so the View must handle null before using it.
         */
        fun loadData(mHomeWorkMenu1Json: HomeWorkMenu1Json?)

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
        fun load( grade_id: Int, class_id: Int, subject_id: Int, time: String)
        /**标记作业加还是删*/
        fun addOrDelHomeWork(grade_id:Int,class_id:Int,subject_id:Int,time:String,code:Int,status:Int,id:Int,addOrDel: AddOrDel)
        /**删除当天作业*/
        fun delAllHomeWork(grade_id:Int,class_id:Int,subject_id:Int,time:String)
    }
}
