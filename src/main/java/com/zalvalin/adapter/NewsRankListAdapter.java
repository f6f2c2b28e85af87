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

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 排行列表：每行的 uri（图片，可为空）、title、date、count（"评论:N" 或 "收藏:N"）
 */
public class NewsRankListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, String>> mData;

	public NewsRankListAdapter(Context context, ArrayList<HashMap<String, String>> data) {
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
			convertView = mInflater.inflate(R.layout.news_list_item, parent, false);
		HashMap<String, String> item = mData.get(position);
		ImageView img = (ImageView) convertView.findViewById(R.id.news_item_img);
		String uri = item.get("uri");
		if (uri == null || uri.equals("")) {
			img.setVisibility(View.GONE);
		} else {
			img.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(uri, img, MyOptions.getListOptions());
		}
		((TextView) convertView.findViewById(R.id.news_item_title)).setText(item.get("title"));
		((TextView) convertView.findViewById(R.id.news_item_date)).setText(item.get("date"));
		((TextView) convertView.findViewById(R.id.news_item_readnum)).setText(item.get("count"));
		return convertView;
	}
}
