/*
 * Binds string maps to news list rows: the image URI, title and date go straight in, and the read
 * count is prefixed or blanked.
 */
package com.zalvalin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvalin.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 新闻列表：每行的 uri（图片，可为空）、title、date、readNum（可无）
 */
public class NewsListAdapter extends RowAdapter<HashMap<String, String>> {

	public NewsListAdapter(Context context, ArrayList<HashMap<String, String>> data) {
		super(context, data, R.layout.news_list_item);
	}

	@Override
	protected void bind(View row, HashMap<String, String> item) {
		// A null or empty uri hides the picture through showImage.
		showImage((ImageView) row.findViewById(R.id.news_item_img), item.get("uri"));
		((TextView) row.findViewById(R.id.news_item_title)).setText(item.get("title"));
		((TextView) row.findViewById(R.id.news_item_date)).setText(item.get("date"));
		// A missing readNum clears the field, so a recycled row never keeps an earlier count; "12"
		// shows as "阅读 12".
		String readNum = item.get("readNum");
		((TextView) row.findViewById(R.id.news_item_readnum)).setText(readNum == null ? "" : "阅读 " + readNum);
	}
}
