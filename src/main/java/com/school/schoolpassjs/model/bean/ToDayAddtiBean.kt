/*
 * Holds a response whose data is a list of entries, each carrying its own homework list.
 */
package com.school.schoolpassjs.model.bean

data class ToDayAddtiBean(
    val `data`: List<Data>,
    val error_code: Int,
    val msg: String
){
    data class Data(
        val homework: List<Homework>,
        val lxc_name: String,
        val ml_name: String,
        val zyxq_lxc_id: Int,
        val zyxq_ml_id: Int
    )
    {
        /**
         * Only xt_order is nullable in this model, so readers must handle a missing order.
         */
        data class Homework(
            val homework_id: Int,
            val xt_order: Int?
        )
    }
}
