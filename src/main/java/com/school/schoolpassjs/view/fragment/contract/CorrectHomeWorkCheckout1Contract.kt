/*
 * Declares the View, Model and Presenter interfaces for a checkout screen over a
 * QuestionList1Json; load and grade both take a HashMap of string pairs, while postil and
 * upLoadPic name their target by a String id.
 */
package com.school.schoolpassjs.view.fragment.contract

import com.school.schoolpassjs.basemvp.IModel
import com.school.schoolpassjs.basemvp.IPresenter
import com.school.schoolpassjs.basemvp.IView
import com.school.schoolpassjs.model.bean.QuestionList1Json

import java.io.File
import java.util.HashMap

class CorrectHomeWorkCheckout1Contract{
    //View接口用于对view的操作
    interface View : IView{
        fun loadData(mHomeWorkMenu2Json: QuestionList1Json?)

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
        fun load(map: HashMap<String, String>)
        /**标记作业加还是删*/
        fun addOrDelHomeWork(grade_id:Int,class_id:Int,subject_id:Int,time:String,code:Int,status:Int,id:Int)

        fun grade(map: HashMap<String, String>)

        /**
         * All three parameters are Strings, including the id, unlike the Int ids that
         * addOrDelHomeWork takes.
         */
        fun postil(type: String, id:String, url: String)

        fun upLoadPic(file: File, id:String)
    }
}
