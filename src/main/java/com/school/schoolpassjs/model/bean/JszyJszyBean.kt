/*
 * Holds a parsed reply: an error code and a message, plus optional data that carries an optional
 * list of Su entries and one optional Sub entry.
 */
package com.school.schoolpassjs.model.bean

data class JszyJszyBean(
    val data: Data?,
    val error_code: Int,
    val msg: String
){
    data class Data(
        val su: List<Su>?,
        val sub: Sub?
    ){
        /**
         * In Su, the fields sub, subid, tkt, xzt and zgt are nullable, but in Sub the matching
         * fields are not.
         */
        data class Su(
            val `class`: String,
            val grade: String,
            val school: String,
            val sub: String?,
            val subid: Int?,
            val time: String,
            val tkt: Int?,
            val xzt: Int?,
            val zgt: Int?
        )
        /**
         * isBoo is the only var here; it defaults to false and can change after construction.
         */
        data class Sub(
            val sub: String,
            val subid: Int,
            val tkt: Int,
            val xzt: Int,
            val zgt: Int,
            var isBoo :Boolean = false
        )
    }
}
