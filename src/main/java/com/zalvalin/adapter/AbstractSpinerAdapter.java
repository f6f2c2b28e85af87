/*
 * Supplies rows for a spinner-style drop-down from a replaceable list of items, and getView treats
 * each item as a NewsTypeEntity whatever T is. refreshData swaps in the caller's list and clamps a
 * selection index into its range, while getCount, getItem and getView all read that same list.
 * Each row is inflated once and later recycled through a ViewHolder kept in the view's tag.
 */
package com.zalvalin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvalin.R;
import com.zalvalin.model.NewsTypeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * T is not checked anywhere: getView casts every item to NewsTypeEntity, so any other item type
 * throws ClassCastException when a row is drawn.
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {
    public static interface IOnItemSelectListener {
        void onItemClick(int pos);
    };

    private Context mContext;
    private List<T> mObjects = new ArrayList<T>();
    private LayoutInflater mInflater;
    private int mSelectItem = 0;

    public AbstractSpinerAdapter(Context context) {
        init(context);
    }

    /**
     * Keeps the caller's list itself, not a copy, then clamps selIndex into 0..size-1; with 3
     * items, -2 becomes 0 and 5 becomes 2. With an empty list, -2 becomes 0 and then -1 because 0
     * >= 0, and a null list throws at size().
     */
    public void refreshData(List<T> objects, int selIndex) {
        this.mObjects = objects;
        if (selIndex < 0) {
            selIndex = 0;
        }
        if (selIndex >= mObjects.size()) {
            selIndex = mObjects.size() - 1;
        }
        this.mSelectItem = selIndex;
    }

    private void init(Context c) {
        mContext = c;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return mObjects.size();
    }

    public T getItem(int pos) {
        return mObjects.get(pos);
    }

    public long getItemId(int pos) {
        return pos;
    }

    // Items with a flag resource show the second label with that icon; others show the plain label
    @SuppressLint("InflateParams")
	public View getView(final int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new view is inflated and searched; a recycled view hands back the holder stored
        // by setTag, which must be set after the three lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.spiner_item_layout, null);
            holder = new ViewHolder();
            holder.tv_spin_name = (TextView) convertView.findViewById(R.id.tv_spin_name);
            holder.tv_spin_name2 = (TextView) convertView.findViewById(R.id.tv_spin_name2);
            holder.tv_spin_id = (TextView) convertView.findViewById(R.id.tv_spin_id);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Both labels get the same name so either one can be the visible one; the id text needs a
        // non-null getNewsTypeID().
        NewsTypeEntity newsTypeEntity=(NewsTypeEntity)getItem(pos);
        holder.tv_spin_name.setText(newsTypeEntity.getNewsTypeName());
        holder.tv_spin_name2.setText(newsTypeEntity.getNewsTypeName());
        holder.tv_spin_id.setText(newsTypeEntity.getNewsTypeID().toString());

        // A flag of 0 means no icon; any other value is passed to getDrawable as a resource id, so
        // it must name an existing drawable or Resources throws.
        if(newsTypeEntity.getFlg()==0){
            holder.tv_spin_name.setVisibility(View.VISIBLE);
            holder.tv_spin_name2.setVisibility(View.GONE);
        }else{
            holder.tv_spin_name.setVisibility(View.GONE);
            holder.tv_spin_name2.setVisibility(View.VISIBLE);
            Drawable img_off = mContext.getResources().getDrawable(
                    newsTypeEntity.getFlg());


            // Bounds must be set, otherwise setCompoundDrawables draws nothing
            img_off.setBounds(0, 0, img_off.getMinimumWidth(),
                    img_off.getMinimumHeight());
            holder.tv_spin_name2.setCompoundDrawables(img_off, null, null,
                    null);
        }

        return convertView;
    }

    /**
     * Caches the row's three TextViews so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        public TextView tv_spin_name;
        public TextView tv_spin_name2;
        public TextView tv_spin_id;
    }
}
