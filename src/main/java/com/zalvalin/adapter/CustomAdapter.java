/*
 * Turns a list of maps into navigation rows, each with a text label and two background images.
 * Each map needs the key "nav_itemname", shown through toString, plus "nav_img" and "nav_img_red"
 * holding Integer resource ids; getView reads them by position. getCount follows the list size and
 * treats a null list as empty. Rows are recycled through a holder kept in the view's tag.
 */
package com.zalvalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvalin.R;

import java.util.List;
import java.util.Map;

public class CustomAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<Map<String, Object>> mData;

    public  CustomAdapter(Context c, List<Map<String, Object>> data) {
        this.mContext = c;
        this.mData = data;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view requests no rows from getView.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the map; callers who want the row data must read the
        // list they passed in.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.main_left_list_item, null);
            holder.nav_itemname = (TextView) convertView.findViewById(R.id.nav_itemname);
            holder.nav_img = (ImageView) convertView.findViewById(R.id.nav_img);
            holder.nav_img_red = (ImageView) convertView.findViewById(R.id.nav_img_red);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A missing key makes get return null, so toString throws here, and a missing or
        // non-Integer image entry throws on the casts below.
        holder.nav_itemname.setText(mData.get(position).get("nav_itemname").toString());
        holder.nav_img.setBackgroundResource((Integer) mData.get(position).get("nav_img"));
        holder.nav_img_red.setBackgroundResource((Integer) mData.get(position).get("nav_img_red"));
        return convertView;
    }

    /**
     * Holds the row's label and two image views so recycled rows reuse them.
     */
    class ViewHolder {
        private TextView nav_itemname;
        private ImageView nav_img;
        private ImageView nav_img_red;
    }

}
