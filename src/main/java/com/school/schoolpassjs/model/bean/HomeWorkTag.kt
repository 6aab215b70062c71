/*
 * Holds a selectable homework tag with a name, an id and a mutable chosen flag.
 */
package com.school.schoolpassjs.model.bean

/**
 * 描述：布置作业相关实体类
 */
data class HomeWorkTag(var name: String, var choseTag: Boolean, var id: Int) {
    var classId: Int = 0

    /**
     * Also sets classId, which otherwise stays 0 and, being declared in the body, is left out of
     * equals and copy.
     */
    constructor(name: String, choseTag: Boolean, id: Int, classId: Int) : this(name, choseTag, id) {
        this.classId = classId
    }
}
