/*
 * Base list adapter that holds the list and the row layout. It inflates a row only when the list
 * view has none to recycle, then passes the row and its item to the subclass's bind.
 */
package com.zalvalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvalin.common.MyOptions;

import java.util.List;

/**
 * 列表适配器的共同部分：列表为 null 时为空；每行由 layout 填出，再由 bind 填入该行数据
 */
public abstract class RowAdapter<T> extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<T> mData;
	private int mLayout;

	protected RowAdapter(Context context, List<T> data, int layout) {
		this.mInflater = LayoutInflater.from(context);
		this.mData = data;
		this.mLayout = layout;
	}

	@Override
	public int getCount() {
		// With a count of 0 the list view never asks for getItem or getView, so a null list is
		// never read.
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
			convertView = mInflater.inflate(mLayout, parent, false);
		// Also called for recycled rows, so bind must set every field of the row.
		bind(convertView, mData.get(position));
		return convertView;
	}

	protected abstract void bind(View row, T item);

	/** 显示行图片；没有图片时隐藏 */
	protected static void showImage(ImageView img, String uri) {
		if (uri == null || uri.equals("")) {
			// Both branches set visibility because a recycled row may have been hidden or shown
			// for another item.
			img.setVisibility(View.GONE);
		} else {
			img.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(uri, img, MyOptions.getListOptions());
		}
	}
}
