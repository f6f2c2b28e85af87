package com.zalvalin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvalin.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 排行列表：新闻列表的行，阅读数处显示 count（"评论:N" 或 "收藏:N"）
 */
public class NewsRankListAdapter extends NewsListAdapter {

	public NewsRankListAdapter(Context context, ArrayList<HashMap<String, String>> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		((TextView) view.findViewById(R.id.news_item_readnum)).setText(((HashMap<?, ?>) getItem(position)).get("count") + "");
		return view;
	}
}
