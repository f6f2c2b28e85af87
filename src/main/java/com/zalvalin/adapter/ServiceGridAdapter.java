/*
 * ArrayAdapter for the service grid that inflates its own cell layout and shows each Convenience's
 * app name.
 */
package com.zalvalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalvalin.R;
import com.zalvalin.model.Convenience;

import java.util.ArrayList;

/**
 * 便民服务九宫格：每格显示服务名称（AppName）；列表为 null 时为空
 */
public class ServiceGridAdapter extends ArrayAdapter<Convenience> {
	private LayoutInflater mInflater;

	public ServiceGridAdapter(Context context, int resource, ArrayList<Convenience> list) {
		// A null list becomes an empty one, giving a grid with no cells.
		super(context, resource, list == null ? new ArrayList<Convenience>() : list);
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when the grid has no cell to recycle; the name is set every time so that
		// reused cells show their new item.
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.service_grid_item, parent, false);
		((TextView) convertView.findViewById(R.id.service_item_name)).setText(getItem(position).getAppName());
		return convertView;
	}
}
