/*
 * Response shape: a sign string and user_id under data, plus error_code and msg.
 */
package com.school.schoolpassjs.model.bean

data class SignInfoJson(val `data`: Data, val error_code: Int, val msg: String) {
    data class Data(val sign: String, val user_id: String)
}
