package com.school.schoolpassjs.model.bean

/**
 * Answer to a request for an SMS verification code.
 */
data class VerificationCodeBean(
    val error_code: Int,
    val msg: String
)
