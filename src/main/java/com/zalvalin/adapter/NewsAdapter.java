/*
 * Binds News objects to news list rows, showing the first image or hiding the picture when the
 * image list is null or empty.
 */
package com.zalvalin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvalin.R;
import com.zalvalin.model.News;

import java.util.List;

/**
 * 网页新闻列表：每行显示标题、日期和第一张图片（若有）
 */
public class NewsAdapter extends RowAdapter<News> {

	public NewsAdapter(List<News> list, Context context) {
		super(context, list, R.layout.news_list_item);
	}

	@Override
	protected void bind(View row, News news) {
		List<String> imgs = news.getNewsImg();
		// Every row field is set here, including clearing the unused read count, because recycled
		// rows keep the text of their previous item.
		showImage((ImageView) row.findViewById(R.id.news_item_img), imgs == null || imgs.isEmpty() ? null : imgs.get(0));
		((TextView) row.findViewById(R.id.news_item_title)).setText(news.getNewsTitle());
		((TextView) row.findViewById(R.id.news_item_date)).setText(news.getNewsDate());
		((TextView) row.findViewById(R.id.news_item_readnum)).setText("");
	}
}
