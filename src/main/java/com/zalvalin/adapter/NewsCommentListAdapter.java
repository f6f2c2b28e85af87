package com.zalvalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvalin.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 评论列表：每行的 username_comment、tvDate_comment、content_comment
 */
public class NewsCommentListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, String>> mData;

	public NewsCommentListAdapter(Context context, ArrayList<HashMap<String, String>> data) {
		this.mInflater = LayoutInflater.from(context);
		this.mData = data;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.news_comment_item, parent, false);
		HashMap<String, String> item = mData.get(position);
		((TextView) convertView.findViewById(R.id.username_comment)).setText(item.get("username_comment"));
		((TextView) convertView.findViewById(R.id.tvDate_comment)).setText(item.get("tvDate_comment"));
		((TextView) convertView.findViewById(R.id.content_comment)).setText(item.get("content_comment"));
		return convertView;
	}
}
