package com.school.schoolpassjs.model.bean

/**
 *
 * @ProjectName:    schoolpassjs
 * @Description:   关于我们信息
 */
data class AboutBean(
    val data: Data?,
    val error_code: Int,
    val msg: String
) {
    /**
     * Every field is non-null, so a response whose data object lacks one of them is not
     * represented by this shape.
     */
    data class Data(
        val store_address: String,  //   地址
        val store_email: String,    //   邮箱
        val store_phone: String,    //   电话 号码
        val store_version: String   //   当前app版本
    )
}
