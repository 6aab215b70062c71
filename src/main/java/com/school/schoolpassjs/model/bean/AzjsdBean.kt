package com.school.schoolpassjs.model.bean

/**
 * The answer of my/azjsd (the newest version of the app) as WorkFragment reads it: the same response
 * that getMyAzjsd() returns.
 */
typealias AzjsdBean = MyAzjsdBean
