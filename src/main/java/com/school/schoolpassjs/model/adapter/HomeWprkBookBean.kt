/*
 * Nested data classes form a four-level tree: each level carries book, bookid and a list of the
 * next level, down to leaf entries that hold ren and the isboos flag.
 */
package com.school.schoolpassjs.model.adapter

data class HomeWprkBookBean(
        var book: String,
        var bookid: String,
        var lists: List<HomeWorkBookZang>
) {
    data class HomeWorkBookZang(
            var book: String,
            var bookid: String,
            var lists: List<HomeWorkBookJie>
    ) {
        data class HomeWorkBookJie(
                var book: String,
                var bookid: String,
                var lists: List<HomeWorkBookRen>
        ) {
            data class HomeWorkBookRen(
                    var ren: String,
                    var isboos: Boolean = false//是否选中
            )
        }
    }
}
