/*
 * Declares the View, Model and Presenter interfaces for an error-subject list; load takes a stime
 * to etime range, a sort value, lxc_id, page and count, and the View has loadData for a nullable
 * ErrorSubjectBean, showToast and loadError.
 */
package com.school.schoolpassjs.view.fragment.contract

import com.school.schoolpassjs.basemvp.IModel
import com.school.schoolpassjs.basemvp.IPresenter
import com.school.schoolpassjs.basemvp.IView
import com.school.schoolpassjs.model.bean.ErrorSubjectBean

class ErrorSubjectContract{
    //View接口用于对view的操作
    interface View : IView{
        fun loadData(errorSubjectBean: ErrorSubjectBean?)

        fun showToast(str: String)

        fun loadError()
    }
    //Model接口包含执行的请求
    interface Model : IModel {
        /**加载数据*/
        fun loadData()
    }
    //Presenter层作为Model和View的中间连接杠，起到枢纽的作用
    interface Presenter : IPresenter {
        /**加载网络数据*/
        fun load(grade_id: Int,class_id: Int,subject_id: Int,stime: String,etime: String,sort: Int,lxc_id: Int,page: Int,count: Int)
    }
}
