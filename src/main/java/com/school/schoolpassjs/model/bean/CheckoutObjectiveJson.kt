/*
 * Plain data classes describe a nested response: an outer wrapper with an error code and message
 * holds one Data record, which in turn holds lists of Arr and Explain entries.
 */
package com.school.schoolpassjs.model.bean

/**
 * Every property here is declared non-nullable, so Kotlin code that reads these objects does not
 * null-check them.
 */
data class CheckoutObjectiveJson(
    val `data`: Data,
    val error_code: Int,
    val msg: String
) {
    data class Data(
         val arr: List<Arr>,
         val explain: List<Explain>,
         val id: Int,
         val ml_name_str: String,
         val score: String,
         val ti_rank: Int,
         val xia_ti_id: Int,
         val shang_ti_id: Int,
         val xt_answer: String,
         val xt_ask: String,
         val xt_count: Int,
         val xt_id: Int,
         val xt_jiexi: String,
         val xt_option: String,

         val student_sum:String,
        //排名
        val now_student_rank:String,
        //上一个学生id
        val shang_student_id: Int,
         //下一个学生id
        val xia_student_id: Int,

        val xt_title: String,

        val is_check: Int,
        val xt_order: String,
        val sort: String,
        val voice: String
    )

    /**
     * get_score is the only var across these classes, so a score can be changed in place on an Arr
     * inside Data.arr; any other field changes only through copy.
     */
    data class Arr(
         val answer_img: String,
         val ltjl_id: Int,
         val explain: List<Explain>,
         val id: Int,
         val op_time: String,
         val postil: String,
         val status: Int,
         val student_id: Int,
         val student_name: String,
         var get_score: String,
         val other_id: Int,
         val voice: String,
         val postil_voice: String
    )

    /**
     * Data.explain and Arr.explain both use this type, so both lists hold the same pairs of id and
     * desc.
     */
    data class Explain(
         val desc: String,
         val id: Int
    )
}
