/*
 * Groups a title and count label with per-person entries, each holding an image URL.
 */
package com.school.schoolpassjs.model.bean

data class CorrectNumberData(
    //记录第几人,
    var numberRen :String,
    var title :String,
    //记录详情
    var list :List<CorrectNumberRen>
){
    data class CorrectNumberRen(
        //记录第几人,
        var ren :String,
        var imgurl :String
    )
}
