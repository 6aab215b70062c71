/*
 * Data holder pairing content text and two strings with a nullable list of pjBean type/file
 * entries; data class supplies equality and copy.
 */
package com.school.schoolpassjs.model.bean

data class WorkContentBean(var content:String,var zqNum:String,var cuNum:String,var pjsBean:List<pjBean>?){
    data class pjBean(var type:String,var file:String)
}
