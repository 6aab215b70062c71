/*
 * Serializable holder that bundles a moment id, typed content, a reply flag, an optional
 * CommentItem and a position for OnCommentListener callbacks.
 */
package com.school.schoolpassjs.util.input;

public class CommentPassData extends Base {
	/**
	 * Starts at Integer.MIN_VALUE, so an unset position can be told apart from any real index such
	 * as 0.
	 */
	private int position = Integer.MIN_VALUE;
	private String moment_id;
	private String content;
	private boolean isRecomment = false;
	private CommentItem commentItem = null;

	public String getMoment_id() {
		return moment_id;
	}

	public void setMoment_id(String moment_id) {
		this.moment_id = moment_id;
	}

	public CommentItem getCommentItem() {
		return commentItem;
	}

	public void setCommentItem(CommentItem commentItem) {
		this.commentItem = commentItem;
	}

	public boolean isRecomment() {
		return isRecomment;
	}

	public void setRecomment(boolean isRecomment) {
		this.isRecomment = isRecomment;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

}
