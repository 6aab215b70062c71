/*
 * Declares the View, Model and Presenter interfaces for the home screen; the Presenter has load
 * and getHomeWorkTime, while the View takes HomePageJson, HomeWorkTimeJson and MyAzjsdBean objects
 * and has download dialog and progress callbacks.
 */
package com.school.schoolpassjs.view.fragment.contract

import com.school.schoolpassjs.basemvp.IModel
import com.school.schoolpassjs.basemvp.IPresenter
import com.school.schoolpassjs.basemvp.IView
import com.school.schoolpassjs.model.bean.HomePageJson
import com.school.schoolpassjs.model.bean.HomeWorkTimeJson
import com.school.schoolpassjs.model.bean.MyAzjsdBean

class HomeContract{
    //View接口用于对view的操作
    interface View : IView{
        /**
         * Non-null parameter, unlike the loadData arguments of the other contracts, so null cannot
         * be passed from Kotlin.
         */
        fun showClassAndSubject(mHomePageJson: HomePageJson)

        fun getHomeWorkTime(mHomeWorkTimeJson: HomeWorkTimeJson)

        fun startActivityFor()

        fun showHomeToast(str: String)

        fun dismissDownLoadDialog()

        fun uploadDialog(body: MyAzjsdBean)

        fun downProgress(progress: Int)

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
        /**加载作业数统计*/
        fun getHomeWorkTime(addtime: String, grade_id: Int, class_id: Int, subject_id: Int)
    }
}
