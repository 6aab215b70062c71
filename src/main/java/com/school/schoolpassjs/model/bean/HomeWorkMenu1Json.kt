/*
 * Mirrors a server reply in which error_code and msg describe the outcome, and data lists the top
 * menu entries, each carrying its children in arr.
 */
package com.school.schoolpassjs.model.bean

data class HomeWorkMenu1Json(
    val data: List<Data>,
    val error_code: Int,
    val msg: String
) {
    data class Data(
        val arr: List<Arr>,
        val id: Int,
        val is_last: Int,
        val tier: Int,
        val ml_name: String,
        val is_select: Int,
        val is_down: Int
    )

    /**
     * Has the same fields as Data but no arr, so the reply nests only two levels deep.
     */
    data class Arr(
        val id: Int,
        val is_last: Int,
        val tier: Int,
        val ml_name: String,
        val is_select: Int,
        val is_down: Int
    )
}
