/*
 * Binds a list of string-keyed row maps to list rows, each showing a thumbnail and five text
 * fields. getView reuses rows through a ViewHolder kept as the view's tag, then chooses a
 * thumbnail source from the row's "imgVd_path" value: remote paths go to a video thumbnail helper
 * or the shared image loader, and local paths are read from disk only when the file exists. The
 * adapter keeps a reference to the caller's list rather than a copy, so later changes to that list
 * show up in the rows.
 */
package com.zalvalin.dispatch.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvalin.R;
import com.zalvalin.common.BitmapThumbnail;
import com.zalvalin.common.BitmapVideoUtils;
import com.zalvalin.common.MyOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;
import java.util.Map;

public class CustomAdapter extends BaseAdapter {
	DisplayImageOptions options;
	ImageLoader imageLoader = ImageLoader.getInstance(); 
	private Context mContext;
	private LayoutInflater mInflater;
	private List<Map<String, Object>> mData;
	public BitmapThumbnail bitmapThumbnail = new BitmapThumbnail();

	public CustomAdapter(Context context, List<Map<String, Object>> mData) {
		this.mContext = context;
		this.options = MyOptions.getListOptions();
		this.mData = mData;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is never asked for a row of a null list.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}
	 @Override
	 public long getItemId(int position) {
	 return position;
	 }
	 @SuppressLint("InflateParams")
	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {
		 final ViewHolder holder;
		 if (convertView == null) {
			 holder = new ViewHolder();
			 convertView = mInflater.inflate(R.layout.lay_list_item,null); 
			 holder.imageViewFromGridItemRowView = (ImageView)convertView.findViewById(R.id.imageViewFromGridItemRowView);
			 holder.imgVd_title = (TextView) convertView.findViewById(R.id.imgVd_title);
			 holder.imgVd_path = (TextView) convertView.findViewById(R.id.imgVd_path);
			 holder.imgVd_desc=(TextView) convertView.findViewById(R.id.imgVd_desc);
			 holder.imgVd_delete=(ImageView)convertView.findViewById(R.id.imgVd_delete);
			 holder.imgVd_id=(TextView) convertView.findViewById(R.id.imgVd_id);
			 holder.imgVd_playPath=(TextView) convertView.findViewById(R.id.imgVd_playPath);
			 convertView.setTag(holder);
		 } else {
			 // The holder stored by setTag on first inflation is read back here, which skips the
			 // findViewById lookups for recycled rows.
			 holder = (ViewHolder) convertView.getTag();
		 }
		 if (mData.get(position).get("imgVd_path").toString().contains("http")) {
			 
			 // contains rather than an ending check, so "mp4" anywhere in the path, such as in a
			 // folder name, marks the row as video.
			 if(mData.get(position).get("imgVd_path").toString().contains("mp4")||
					 mData.get(position).get("imgVd_path").toString().contains("wmv")||
					 mData.get(position).get("imgVd_path").toString().contains("avi")||
					 mData.get(position).get("imgVd_path").toString().contains("3gp")) {
				 // The thumbnail is requested at the image view's current layout width and height.
				 ViewGroup.LayoutParams imageParams=holder.imageViewFromGridItemRowView.getLayoutParams();
				 holder.imageViewFromGridItemRowView.setImageBitmap(new BitmapVideoUtils().
						 createVideoThumbnail(mData.get(position).get("imgVd_path").toString(),imageParams.width,imageParams.height));
			 }else {
				 imageLoader.displayImage(mData.get(position).get("imgVd_path").toString(), holder.imageViewFromGridItemRowView, options);
			}
		 }else{
			 File picture=new File(mData.get(position).get("imgVd_path").toString());
			 
			 // When the local file is missing, the image view is left untouched, so a recycled row
			 // keeps whatever picture it showed before.
			 if(picture.exists()){
				 if(picture.getPath().contains("mp4")||
						 picture.getPath().contains("wmv")||
						 picture.getPath().contains("avi")||
						 picture.getPath().contains("3gp"))
				 {
					 // Clearing the bitmap first lets the video icon background show through if
					 // the thumbnail call yields no bitmap.
					 holder.imageViewFromGridItemRowView.setImageBitmap(null);
					 if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN)
					 {
						 holder.imageViewFromGridItemRowView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_video));
					 }
					 else {
						 holder.imageViewFromGridItemRowView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_video));
					}
					 holder.imageViewFromGridItemRowView.setImageBitmap(bitmapThumbnail.getVideoThumbnail( mData.get(position).get("imgVd_path").toString(), 100, 100,MediaStore.Video.Thumbnails.MICRO_KIND));
				 }
				 else {
					 // This local options object shadows the image loader field and applies only
					 // to this decode.
					 BitmapFactory.Options  options = new  BitmapFactory.Options();
					 options.inPurgeable = true;
					 // A sample size of 2 halves each dimension: a 2000x1000 photo decodes as
					 // 1000x500, a quarter of the pixels.
					 options.inSampleSize = 2;
					 Bitmap myBitmap=BitmapFactory.decodeFile(picture.getAbsolutePath(), options);
					 holder.imageViewFromGridItemRowView.setImageBitmap(myBitmap);
				}
			 }
			 
		 }
		// Every row map must hold non-null values for all five keys, since toString on a missing
		// entry throws a NullPointerException.
		holder.imgVd_playPath.setText(mData.get(position).get("imgVd_playPath").toString());
		 holder.imgVd_title.setText(mData.get(position).get("imgVd_title").toString());
		 holder.imgVd_path.setText(mData.get(position).get("imgVd_path").toString());
		 holder.imgVd_desc.setText(mData.get(position).get("imgVd_desc").toString());
		 holder.imgVd_id.setText(mData.get(position).get("imgVd_id").toString());
		 return convertView;
	 }
	 class ViewHolder {
		 private ImageView imageViewFromGridItemRowView;
		 private TextView imgVd_title;
		 private TextView imgVd_path;
		 private TextView imgVd_desc;
		 private ImageView imgVd_delete;
		 private TextView imgVd_id;
		 private TextView imgVd_playPath;
		 
	 }
}
