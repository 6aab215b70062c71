/*
 * Response shape: a status integer under data, plus error_code and msg.
 */
package com.school.schoolpassjs.model.bean

data class TeachInfoMoviceBean(val `data`: Data, val error_code: Int, val msg: String) {
    data class Data(val status: Int)
}
