/*
 * Pairs an integer icon with a title; both properties are mutable.
 */
package com.school.schoolpassjs.model.bean

data class MeBean(var icon: Int, var title: String)
