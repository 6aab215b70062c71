/*
 * Shows a list of CommentItem objects as rows inside an inflated container, in either a detailed
 * or a compact style. The constructor inflates the outer layout once and keeps the inner list.
 * Each bindData call empties that list and adds one new row per item. Each row gets a bold HTML
 * label built from the author and the reply target, carries its CommentItem as a tag, and passes
 * clicks to the listener, if one is set.
 */
package com.school.schoolpassjs.util.input;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.school.schoolpassjs.R;
import com.school.schoolpassjs.util.StringUtils;

import java.util.ArrayList;

public class CommentItemLinearLayout extends LinearLayout {
	private Context mContext;
	/**
	 * Inner list that receives one inflated row per comment.
	 */
	private LinearLayout llPlans;
	private LayoutInflater mInflater;
	private LinearLayout mMainContainer;
	/**
	 * Optional; it is read at click time, so it may be set before or after bindData.
	 */
	private OnCommentItemClickListener onCommentItemClickListener;
	
	/**
	 * Constructor used when the view is inflated from XML; it builds the child views at once, so
	 * bindData can be called right away.
	 */
	public CommentItemLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	private void initView() {
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the layout params below set its size inside this view.
		mMainContainer = (LinearLayout) mInflater.inflate(
				R.layout.comment_item_layout, null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView(mMainContainer, params);

		llPlans = (LinearLayout) mMainContainer
				.findViewById(R.id.ll_comment_list);
	}
	
	/**
	 * An empty or null list clears the old comment rows and returns.
	 */
	public void bindData(boolean isforDetails,ArrayList<CommentItem> items){
		if (items == null
				|| items.size() == 0) {
			llPlans.removeAllViews();
			return;
		}
		
		// Clearing first keeps rows from piling up when the same layout is bound again.
		llPlans.removeAllViews();
		if(isforDetails){
			for (int i = 0; i < items.size(); i++) {
				CommentItem item = items.get(i);
				View content = mInflater.inflate(R.layout.comment_item_for_details, null);
				TextView tv_comment_name = (TextView) content.findViewById(R.id.tv_comment_name);
				TextView tv_comment_addtime = (TextView) content.findViewById(R.id.tv_comment_addtime);
				TextView tv_comment_content = (TextView) content.findViewById(R.id.tv_comment_content);
				
				// The bold label is the author label plus ": " if the author has a user_id that is
				// non-empty and not "0", then "@" and the reply target label under the same test.
				// Each label is the nickname alone if the name is empty, the name alone if the
				// nickname is empty, and otherwise nickname-name. For example, author nickname
				// "abc" with name "xyz", replying to nickname "def", gives "abc-xyz: @def ".
				StringBuilder name_sb = new StringBuilder();
				name_sb.append("<b>");
				if(item.getUser_info()!=null && !TextUtils.isEmpty(item.getUser_info().getUser_id()) && !TextUtils.equals("0", item.getUser_info().getUser_id())){
				    if(TextUtils.isEmpty(item.getUser_info().getName())){
				        name_sb.append(htmlText(item.getUser_info().getNickname()));
				    }else{
				        if(TextUtils.isEmpty(item.getUser_info().getNickname())){
				            name_sb.append(htmlText(item.getUser_info().getName()));
				        }else{
				            name_sb.append(htmlText(item.getUser_info().getNickname()));
				            name_sb.append("-");
                            name_sb.append(htmlText(item.getUser_info().getName()));
				        }
				    }
                    name_sb.append(": ");
				}
				if(item.getRe_user_info()!=null && !TextUtils.isEmpty(item.getRe_user_info().getUser_id()) && !TextUtils.equals("0", item.getRe_user_info().getUser_id())){
				    name_sb.append("@");
                    if(TextUtils.isEmpty(item.getRe_user_info().getName())){
                        name_sb.append(htmlText(item.getRe_user_info().getNickname()));
                    }else{
                        if(TextUtils.isEmpty(item.getRe_user_info().getNickname())){
                            name_sb.append(htmlText(item.getRe_user_info().getName()));
                        }else{
                            name_sb.append(htmlText(item.getRe_user_info().getNickname()));
                            name_sb.append("-");
                            name_sb.append(htmlText(item.getRe_user_info().getName()));
                        }
                    }
				}
				name_sb.append(" </b>");
				tv_comment_name.setText(Html.fromHtml(name_sb.toString()));
				long add_time;
				// An empty add_time shows the current moment; otherwise, for example, "1500"
				// becomes 1500000 milliseconds.
				if(TextUtils.isEmpty(item.getAdd_time())){
					add_time = System.currentTimeMillis();
				}else{
					// add_time is given in seconds
					add_time = Long.parseLong(item.getAdd_time())*1000L;
				}
				tv_comment_addtime.setText(StringUtils.finalfriendly_time(add_time));
				tv_comment_content.setText(item.getContent());
				llPlans.addView(content);
				// The tag carries the CommentItem, so a click listener can read it back with
				// v.getTag().
				content.setTag(item);
				content.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(onCommentItemClickListener != null){
							onCommentItemClickListener.OnCommentItemClickListener(v);
						}
					}
				});
			}
			
		}else{
			for (int i = 0; i < items.size(); i++) {
				CommentItem item = items.get(i);
				View content = mInflater.inflate(R.layout.comment_item, null);
				TextView tvContent = (TextView) content.findViewById(R.id.tv_comment_content);
				// Same bold label as the detailed row, but here the encoded content is appended to
				// it, so author, target and text render in one TextView.
				StringBuilder name_sb = new StringBuilder();
				name_sb.append("<b>");
				if(item.getUser_info()!=null && !TextUtils.isEmpty(item.getUser_info().getUser_id()) && !TextUtils.equals("0", item.getUser_info().getUser_id())){
				    if(TextUtils.isEmpty(item.getUser_info().getName())){
                        name_sb.append(htmlText(item.getUser_info().getNickname()));
                    }else{
                        if(TextUtils.isEmpty(item.getUser_info().getNickname())){
                            name_sb.append(htmlText(item.getUser_info().getName()));
                        }else{
                            name_sb.append(htmlText(item.getUser_info().getNickname()));
                            name_sb.append("-");
                            name_sb.append(htmlText(item.getUser_info().getName()));
                        }
                    }
                    name_sb.append(": ");
                }
                if(item.getRe_user_info()!=null && !TextUtils.isEmpty(item.getRe_user_info().getUser_id()) && !TextUtils.equals("0", item.getRe_user_info().getUser_id())){
                    name_sb.append("@");
                    if(TextUtils.isEmpty(item.getRe_user_info().getName())){
                        name_sb.append(htmlText(item.getRe_user_info().getNickname()));
                    }else{
                        if(TextUtils.isEmpty(item.getRe_user_info().getNickname())){
                            name_sb.append(htmlText(item.getRe_user_info().getName()));
                        }else{
                            name_sb.append(htmlText(item.getRe_user_info().getNickname()));
                            name_sb.append("-");
                            name_sb.append(htmlText(item.getRe_user_info().getName()));
                        }
                    }
                }
                name_sb.append(" </b>");
				// Content is HTML-encoded here because it goes through Html.fromHtml; in the
				// detailed row it is set as plain text.
				name_sb.append(htmlText(item.getContent()));
				tvContent.setText(Html.fromHtml(name_sb.toString()));
				llPlans.addView(content);
				content.setTag(item);
				content.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(onCommentItemClickListener != null){
							onCommentItemClickListener.OnCommentItemClickListener(v);
						}
					}
				});
			}
		}
	}
	
	/**
	 * Escapes characters such as < and & so user text shows as written instead of being read as
	 * markup by Html.fromHtml; null is returned unchanged.
	 */
	private static String htmlText(String text) {
		return text == null ? null : TextUtils.htmlEncode(text);
	}
	
	public void setOnCommentItemClickListener(OnCommentItemClickListener onCommentItemClickListener){
		this.onCommentItemClickListener = onCommentItemClickListener;
	}
	/**
	 * Receives the clicked row view, whose tag holds that row's CommentItem.
	 */
	public static interface OnCommentItemClickListener{
		public void OnCommentItemClickListener(View v);
	}
}
