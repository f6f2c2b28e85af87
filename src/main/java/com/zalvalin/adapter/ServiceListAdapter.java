package com.zalvalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvalin.R;
import com.zalvalin.model.Convenience;

import java.util.List;

/**
 * 便民服务列表：每行显示服务名称（AppName）与地址（AppDownloadUrl）；列表为 null 时为空
 */
public class ServiceListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Convenience> mData;

	public ServiceListAdapter(Context context, List<Convenience> data) {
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
			convertView = mInflater.inflate(R.layout.service_list_item, parent, false);
		Convenience item = mData.get(position);
		((TextView) convertView.findViewById(R.id.service_item_name)).setText(item.getAppName());
		((TextView) convertView.findViewById(R.id.service_item_url)).setText(item.getAppDownloadUrl());
		return convertView;
	}
}
