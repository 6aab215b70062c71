/*
 * Nested data classes model a response: each Data holds one TxName group, whose nullable Li list
 * carries question fields and Dp entries.
 */
package com.school.schoolpassjs.model.bean

data class JszyJsHomeWorkBean(
    val `data`: List<Data>,
    val error_code: Int,
    val msg: String
) {
    data class Data(
        val tx_name: TxName
    ) {
        data class TxName(
            val lis: List<Li>?,
            val name: String
        ) {
            data class Li(
                val correct: Int,
                val dp: List<Dp>,
                val error: Int,
                var ti_ask: String?,
                var ti_id: Int?,
                val ti_option: String?,
                var isboos:Boolean=false,
            ) {
                data class Dp(
                    val dp: String,
                    val dp_type: Int
                )
            }
        }
    }
}
