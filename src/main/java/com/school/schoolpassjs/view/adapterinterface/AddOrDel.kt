/*
 * A single-method callback that passes one Boolean flag to whatever implements it.
 */
package com.school.schoolpassjs.view.adapterinterface

interface  AddOrDel{
    fun addOrDelHomeWork(code:Boolean)
}
