/*
 * Immutable data classes describe a three-level tree of records. Each Data holds a Children
 * wrapper whose list holds DataX items, and each DataX holds a ChildrenX wrapper listing leaf
 * DataXX items. Every wrapper repeats the data, error_code and msg fields of the top level.
 */
package com.school.schoolpassjs.model.bean

/**
 * Being a data class, equality and hashCode compare the whole nested tree, and an empty data list
 * is allowed.
 */
data class MlListDataBean(
    val data: List<Data>,
    val error_code: Int,
    val msg: String
) {
    data class Data(
        val children: Children,
        val id: Int,
        val is_del: Int,
        val is_last: Int,
        val lxc_id: Int,
        val lxc_name: String,
        val ml_dj: Int,
        val ml_name: String,
        val pid: Int,
        val title: String
    ) {
        /**
         * Same shape as the outer bean, so a nested level is read exactly like the top one.
         */
        data class Children(
            val data: List<DataX>,
            val error_code: Int,
            val msg: String
        ) {
            data class DataX(
                val children: ChildrenX,
                val id: Int,
                val is_del: Int,
                val is_last: Int,
                val lxc_id: Int,
                val lxc_name: String,
                val ml_dj: Int,
                val ml_name: String,
                val pid: Int,
                val title: String
            ) {
                data class ChildrenX(
                    val data: List<DataXX>,
                    val error_code: Int,
                    val msg: String
                ) {
                    /**
                     * Leaf level: it has no children field, so the tree always stops at three
                     * levels of records.
                     */
                    data class DataXX(
                        val id: Int,
                        val is_del: Int,
                        val is_last: Int,
                        val lxc_id: Int,
                        val lxc_name: String,
                        val ml_dj: Int,
                        val ml_name: String,
                        val pid: Int,
                        val title: String
                    )
                }
            }
        }
    }
}
