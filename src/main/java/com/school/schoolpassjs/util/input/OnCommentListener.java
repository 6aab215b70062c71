/*
 * Callback receiving the clicked view and its CommentPassData.
 */
package com.school.schoolpassjs.util.input;

import android.view.View;

public interface OnCommentListener {
	public void onCommentListener(View v, CommentPassData data);
}
