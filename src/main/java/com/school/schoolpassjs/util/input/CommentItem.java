/*
 * Holds one comment read from a JSON object: ids, text, post time and two nested user records for
 * the author and the user being answered. parseCommentItem fills it from JSON, reading every
 * string with optString, so missing keys become empty strings instead of exceptions. A missing
 * user object leaves the matching field null. CommentItemLinearLayout later reads these fields to
 * build each comment row.
 */
package com.school.schoolpassjs.util.input;

import android.text.TextUtils;

import org.json.JSONObject;

public class CommentItem extends Base {

	private String comment_id;
	private String moment_id;
	private String content;
	private String re_comment_id;
	/**
	 * Author of the comment; the layout shows it before ": " only when its user_id is non-empty
	 * and not "0".
	 */
	private CommentUserInfo user_info;
	/**
	 * User being answered; the layout shows it after an @ under the same user_id test, and it is
	 * null when the JSON has no re_user_info object.
	 */
	private CommentUserInfo re_user_info;
	/**
	 * User record used for both author and reply target; name stays null unless the parser saw
	 * type "20", which makes the layout fall back to the nickname alone.
	 */
	public static class CommentUserInfo extends Base{
        private String nickname;
        private String user_id;
        private String user_type;
        private String name;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_type() {
            return user_type;
        }

        public void setUser_type(String user_type) {
            this.user_type = user_type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
	public String getComment_id() {
		return comment_id;
	}
	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}
	public String getMoment_id() {
		return moment_id;
	}
	public void setMoment_id(String moment_id) {
		this.moment_id = moment_id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getRe_comment_id() {
		return re_comment_id;
	}
	public void setRe_comment_id(String re_comment_id) {
		this.re_comment_id = re_comment_id;
	}
	public CommentUserInfo getUser_info() {
		return user_info;
	}
	public void setUser_info(CommentUserInfo user_info) {
		this.user_info = user_info;
	}
	public CommentUserInfo getRe_user_info() {
		return re_user_info;
	}
	public void setRe_user_info(CommentUserInfo re_user_info) {
		this.re_user_info = re_user_info;
	}
	/**
	 * Builds a CommentItem without throwing on absent keys; jsonObject itself must be non-null.
	 */
	public static CommentItem parseCommentItem(JSONObject jsonObject){
		CommentItem oitem = new CommentItem();
		oitem.setComment_id(jsonObject.optString("comment_id"));
		oitem.setMoment_id(jsonObject.optString("moment_id"));
		oitem.setContent(jsonObject.optString("content"));
		oitem.setRe_comment_id(jsonObject.optString("re_comment_id"));
		oitem.setAdd_time(jsonObject.optString("add_time"));
		JSONObject user_info = jsonObject.optJSONObject("user_info");
		if (user_info != null) {
			CommentUserInfo cuser = new CommentUserInfo();
			// the real name is only kept for user type "20"
			if(TextUtils.equals("20", user_info.optString("user_type"))){
				cuser.setName(user_info.optString("name"));
			}
			cuser.setUser_id(user_info.optString("user_id"));
			cuser.setUser_type(user_info.optString("user_type"));
			cuser.setNickname(user_info.optString("nickname"));
			oitem.setUser_info(cuser);
		}
		// The reply target goes through the same steps as the author, so its name is also kept
		// only for type "20".
		JSONObject re_user_info = jsonObject.optJSONObject("re_user_info");
		if (re_user_info != null) {
            CommentUserInfo re_cuser = new CommentUserInfo();
            if(TextUtils.equals("20", re_user_info.optString("user_type"))){
                re_cuser.setName(re_user_info.optString("name"));
            }
            re_cuser.setUser_id(re_user_info.optString("user_id"));
            re_cuser.setUser_type(re_user_info.optString("user_type"));
            re_cuser.setNickname(re_user_info.optString("nickname"));
			oitem.setRe_user_info(re_cuser);
		}
		return oitem;
	}
	/**
	 * Post time as text in seconds since the epoch; the layout runs Long.parseLong on it, so
	 * non-numeric, non-empty text throws there rather than here.
	 */
	private String add_time;
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
}
