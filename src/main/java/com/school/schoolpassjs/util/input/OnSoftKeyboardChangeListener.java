/*
 * Callback reporting the soft keyboard height and whether the keyboard shows.
 */
package com.school.schoolpassjs.util.input;

public interface OnSoftKeyboardChangeListener {
	public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible);
}
