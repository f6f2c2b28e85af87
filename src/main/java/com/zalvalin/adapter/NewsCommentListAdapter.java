/*
 * Binds comment maps to comment rows, copying the username, date and content values into the row's
 * text views by key.
 */
package com.zalvalin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalvalin.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 评论列表：每行的 username_comment、tvDate_comment、content_comment
 */
public class NewsCommentListAdapter extends RowAdapter<HashMap<String, String>> {

	public NewsCommentListAdapter(Context context, ArrayList<HashMap<String, String>> data) {
		super(context, data, R.layout.news_comment_item);
	}

	/**
	 * Each key is read straight from the map; a missing key yields null, which is passed to
	 * setText as it is.
	 */
	@Override
	protected void bind(View row, HashMap<String, String> item) {
		((TextView) row.findViewById(R.id.username_comment)).setText(item.get("username_comment"));
		((TextView) row.findViewById(R.id.tvDate_comment)).setText(item.get("tvDate_comment"));
		((TextView) row.findViewById(R.id.content_comment)).setText(item.get("content_comment"));
	}
}
