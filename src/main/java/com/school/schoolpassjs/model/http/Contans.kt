/*
 * Shared preference and extra keys, server base addresses, and mutable app-wide values like the
 * chat room ID.
 */
package com.school.schoolpassjs.model.http

import kotlin.jvm.JvmField

object Contans {

    var SCHOOL_PASS_LOGIN = "login"
    var USER_XY = "user_xy"
    var S_G_C_ID = "s_g_c_id"
    var CHAT_ROOM_ID = "chat_room_id"
    var PEN_CANVAS = "pen_canvas"
    /**
     * 服务器地址
     */
    @JvmField
    var SERVER_ADDRESS = "http://api.school-app.example/"

    @JvmField
    var SERVER_ADDRESS_IMG = "http://www.school-app.example/"

    // 聊天室ID
    var ROOMID = ""
    // 作业
    var CROECT_TITLE = "croect_title"

    // 课程的名称
    var LXC_NAME = ""
}
