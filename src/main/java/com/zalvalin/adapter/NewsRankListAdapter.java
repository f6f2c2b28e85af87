/*
 * Reuses the news row binding and then replaces the read-count text with the item's count value.
 */
package com.zalvalin.adapter;

import android.content.Context;
import android.view.View;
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
	protected void bind(View row, HashMap<String, String> item) {
		// Runs first so that its read-count text is overwritten just after.
		super.bind(row, item);
		((TextView) row.findViewById(R.id.news_item_readnum)).setText(item.get("count") + "");
	}
}
