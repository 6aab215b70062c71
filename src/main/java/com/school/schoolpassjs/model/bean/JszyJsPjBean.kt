/*
 * Data classes mirror a nested response. The wrapper holds an error code, a message and a Data
 * payload. Data groups lists of classes, grades, subjects, id strings and TiXq records, plus a
 * single DqSub value.
 */
package com.school.schoolpassjs.model.bean

/**
 * The data property is non-null, so a Data instance must be supplied even alongside error_code and
 * msg.
 */
data class JszyJsPjBean(
    val data: Data,
    val error_code: Int,
    val msg: String
) {
    data class Data(
        val classes: List<Classe>,
        val dq_sub: DqSub,
        val grade: List<Grade>,
        val s_g_c_id: List<String>,
        val subject: List<Subject>,
        val ti_xq: List<TiXq>
    ) {
        data class Classe(
            val class_id: Int,
            val class_name: String
        )

        data class DqSub(
            val sf_subid: Int
        )

        data class Grade(
            val grade_id: Int,
            val grade_name: String
        )

        data class Subject(
            val subject_id: Int,
            val subject_name: String
        )

        /**
         * Only isDocuments is a var, and it defaults to false, so it can be omitted and changed
         * later. Every field starting with xt_ except xt_id accepts null; all other fields are
         * required.
         */
        data class TiXq(
            val creatime: String,
            val id: Int,
            val cwl: Double,
            val homework_id: Int,
            val is_del: Int,
            val pj_creatime: Int,
            val pj_img: String,
            val pj_name: String,
            val pjsp: String,
            val xt_answer: String?,
            val xt_ask: String?,
            val xt_id: Int,
            val xt_jiexi: String?,
            val xt_option: String?,
            val xt_order: Int?,
            val xt_tx_id: Int?,
            val time: String,
            var isDocuments:Boolean = false
        )
    }
}
