/*
 * Declares the View, Model and Presenter interfaces for the AssginHome screen; none of them pass
 * any data, so every call here, startActivityFor, loadData and load, takes no arguments.
 */
package com.school.schoolpassjs.view.fragment.contract

import com.school.schoolpassjs.basemvp.IModel
import com.school.schoolpassjs.basemvp.IPresenter
import com.school.schoolpassjs.basemvp.IView

class AssginHomeContract{
    //View接口用于对view的操作
    interface View : IView{
        fun startActivityFor()
    }
    //Model接口包含执行的请求
    interface Model : IModel {
        /**加载数据*/
        fun loadData()
    }
    //Presenter层作为Model和View的中间连接杠，起到枢纽的作用
    interface Presenter : IPresenter {
        /**加载网络数据*/
        fun load()
    }
}
