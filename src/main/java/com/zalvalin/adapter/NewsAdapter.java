package com.zalvalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvalin.R;
import com.zalvalin.common.MyOptions;
import com.zalvalin.model.News;

import java.util.List;

/**
 * 网页新闻列表：每行显示标题、日期和第一张图片（若有）
 */
public class NewsAdapter extends BaseAdapter {
	private List<News> mList;
	private LayoutInflater mInflater;

	public NewsAdapter(List<News> list, Context context) {
		this.mList = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.news_list_item, parent, false);
		News news = mList.get(position);
		ImageView img = (ImageView) convertView.findViewById(R.id.news_item_img);
		List<String> imgs = news.getNewsImg();
		if (imgs == null || imgs.isEmpty()) {
			img.setVisibility(View.GONE);
		} else {
			img.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(imgs.get(0), img, MyOptions.getListOptions());
		}
		((TextView) convertView.findViewById(R.id.news_item_title)).setText(news.getNewsTitle());
		((TextView) convertView.findViewById(R.id.news_item_date)).setText(news.getNewsDate());
		((TextView) convertView.findViewById(R.id.news_item_readnum)).setText("");
		return convertView;
	}
}
