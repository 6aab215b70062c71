/*
 * A list of grade and class id pairs. Every override here only calls the ArrayList version, so the
 * list behaves like a plain ArrayList.
 */
package com.school.schoolpassjs.model.bean

import java.util.ArrayList

class SubmitJson : ArrayList<SubmitJsonItem>(){
    /**
     * contains, indexOf, lastIndexOf and remove match items by data-class equality, meaning equal
     * grade_id and class_id.
     */
    override fun contains(element: SubmitJsonItem): Boolean {
        return super.contains(element)
    }

    override val size: Int
        get() {
            return super.size
        }

    override fun indexOf(element: SubmitJsonItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: SubmitJsonItem): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: SubmitJsonItem): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): SubmitJsonItem {
        return super.removeAt(index)
    }
}
