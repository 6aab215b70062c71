/*
 * Declares the View, Model and Presenter interfaces of an answer-sheet screen: the Presenter takes
 * ids and a time string, and the View receives an AnswerSheetJson, a toast text or a bare refresh
 * call.
 */
package com.school.schoolpassjs.view.fragment.contract

import com.school.schoolpassjs.basemvp.IModel
import com.school.schoolpassjs.basemvp.IPresenter
import com.school.schoolpassjs.basemvp.IView
import com.school.schoolpassjs.model.bean.AnswerSheetJson

class AnswerSheetContract{
    //View接口用于对view的操作
    interface View : IView{
        /**
         * The argument is nullable, so implementers must handle null.
         */
        fun loadData(mHomeWorkMenu2Json: AnswerSheetJson?)

        fun showToast(str : String)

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
        fun load(subject_id: Int,time:String,student_id: Int)
        /**标记作业加还是删*/
        fun addOrDelHomeWork(grade_id:Int,class_id:Int,subject_id:Int,time:String,code:Int,status:Int,id:Int)

    }
}
