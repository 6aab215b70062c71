/*
 * Declares the View, Model and Presenter interfaces for a checkout screen over a TypeTiInfoJson;
 * beside loading and grading, the Presenter covers postil, two picture uploads, a score call
 * taking a HashMap, correction, video deletion and explanation upload, and the View adds videoDel
 * and upVideo callbacks.
 */
package com.school.schoolpassjs.view.fragment.contract

import com.school.schoolpassjs.basemvp.IModel
import com.school.schoolpassjs.basemvp.IPresenter
import com.school.schoolpassjs.basemvp.IView
import com.school.schoolpassjs.model.bean.TypeTiInfoJson

import java.io.File
import java.util.HashMap

class CorrectHomeWorkCheckoutMain1Contract{
    //View接口用于对view的操作
    interface View : IView{
        fun loadData(mHomeWorkMenu2Json: TypeTiInfoJson?)

        fun showToast(str: String)

        fun videoDel(id: Int)
        //刷新数据
        fun refreshData()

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

        /**
         * Differs from upLoadPic2 only by the extra stuid String argument.
         */
        fun upLoadPic(file: File, id:String,stuid:String)
        fun upLoadPic2(file: File, id:String)

        fun playScore(map: HashMap<String, String>)

        fun getCorrection(id: Int,type: Int)

        fun getVideoDel(grade_id: Int,class_id: Int,subject_id: Int,time: String,id: Int)

        /**
         * studentid and url are Strings while the other ids are Ints; the View's upVideo likewise
         * takes all its arguments as Strings.
         */
        fun getUploadExplain(grade_id: Int,class_id: Int,subject_id: Int,time: String,id: Int,studentid: String,url:String)
    }
}
