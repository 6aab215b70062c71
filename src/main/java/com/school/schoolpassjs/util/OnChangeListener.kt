/*
 * A single-method callback with no arguments, used for redraw notifications.
 */
package com.school.schoolpassjs.util

/** Told when a change the server accepted has been made, so the caller can redraw. */
interface OnChangeListener {
    fun onChange()
}
