/*
 * Wraps a ListView of news types in a focusable popup. refreshData hands the list and the selected
 * index to the adapter and redraws the rows. A tapped row first dismisses the popup, then passes
 * its position to the listener registered with setItemListener, if there is one.
 */
package com.zalvalin.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zalvalin.adapter.AbstractSpinerAdapter;
import com.zalvalin.adapter.NormalSpinerAdapter;
import com.zalvalin.model.NewsTypeEntity;

import java.util.List;

/**
 * 下拉列表弹出窗：点击一项即关闭并通知监听者所选位置
 */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {
	/**
	 * Created once in the constructor, so refreshData always has an adapter to update.
	 */
	private NormalSpinerAdapter mAdapter;
	private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;

	public SpinerPopWindow(Context context) {
		super(context);
		mAdapter = new NormalSpinerAdapter(context);
		ListView listView = new ListView(context);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		setContentView(listView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that, with outside touches enabled below, a touch
		// outside the window closes it.
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
		mItemSelectListener = listener;
	}

	public void refreshData(List<NewsTypeEntity> list, int selIndex) {
		mAdapter.refreshData(list, selIndex);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Dismisses before notifying, so the listener runs with the popup already closed; with no
		// listener set, a tap only closes it.
		dismiss();
		if (mItemSelectListener != null)
			mItemSelectListener.onItemClick(pos);
	}
}
