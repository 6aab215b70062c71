/*
 * Declares the View, Model and Presenter interfaces for an objective-question checkout screen over
 * a TypeTiInfoJson; load and getCorrection take a HashMap of string pairs, getCorrection also
 * takes an OnChangeListener, and the View adds next, videoDel and upVideo callbacks.
 */
package com.school.schoolpassjs.view.fragment.contract

import com.school.schoolpassjs.basemvp.IModel
import com.school.schoolpassjs.basemvp.IPresenter
import com.school.schoolpassjs.basemvp.IView
import com.school.schoolpassjs.model.bean.TypeTiInfoJson
import com.school.schoolpassjs.util.OnChangeListener

import java.io.File
import java.util.HashMap

class CorrectHomeWorkCheckoutObjective1Contract{
    //View接口用于对view的操作
    interface View : IView{
        fun loadData(mHomeWorkMenu2Json: TypeTiInfoJson?)

        fun showToast(str: String)

        /**
         * videoDel receives an Int id while upVideo receives String ids.
         */
        fun videoDel(id: Int)
        //刷新数据
        fun refreshData()

        fun next()

        fun upVideo( id:String, stuid:String,url: String)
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

        fun postil(type: String, id:String, url: String)

        fun upLoadPic(file: File, id:String,stuid: String)

        /**
         * The only Presenter method here that takes a callback object, an OnChangeListener,
         * alongside its HashMap argument.
         */
        fun getCorrection(map: java.util.HashMap<String, String>, listenner: OnChangeListener)

        fun getVideoDel(grade_id: Int,class_id: Int,subject_id: Int,time: String,id: Int)

        fun getUploadExplain(grade_id: Int,class_id: Int,subject_id: Int,time: String,id: Int,studentid: String,url:String)
    }
}
