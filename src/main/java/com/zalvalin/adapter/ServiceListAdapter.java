/*
 * Binds each Convenience item to a service row through the shared row adapter base, filling two
 * text views per row.
 */
package com.zalvalin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalvalin.R;
import com.zalvalin.model.Convenience;

import java.util.List;

/**
 * 便民服务列表：每行显示服务名称（AppName）与地址（AppDownloadUrl）；列表为 null 时为空
 */
public class ServiceListAdapter extends RowAdapter<Convenience> {

	public ServiceListAdapter(Context context, List<Convenience> data) {
		super(context, data, R.layout.service_list_item);
	}

	@Override
	protected void bind(View row, Convenience item) {
		((TextView) row.findViewById(R.id.service_item_name)).setText(item.getAppName());
		((TextView) row.findViewById(R.id.service_item_url)).setText(item.getAppDownloadUrl());
	}
}
