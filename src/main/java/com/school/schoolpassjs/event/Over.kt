package com.school.schoolpassjs.event

/**
 * Posted on the EventBus when the last question of a type has been corrected, so the question list
 * closes too.
 */
data class Over(val message: String)
