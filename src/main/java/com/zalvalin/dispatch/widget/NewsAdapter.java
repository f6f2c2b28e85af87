/*
 * Binds a list of news entries to the rows of a list view, reusing inflated rows through a holder
 * stored as each row's tag. getView picks a row layout from the entry's picture count: no picture,
 * one large picture, one picture on the right, or up to three small pictures. Each picture path is
 * sorted by substring: paths containing "http" are remote, and remote non-video paths go to the
 * shared ImageLoader. Other paths are read from local files, and paths containing a video
 * extension get a frame thumbnail. A single PopupWindow is built in the constructor and shared by
 * all rows; each row's icon click shows it at the icon's screen position.
 */
package com.zalvalin.dispatch.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvalin.R;
import com.zalvalin.common.BitmapThumbnail;
import com.zalvalin.common.BitmapVideoUtils;
import com.zalvalin.common.Constants;
import com.zalvalin.common.MyOptions;
import com.zalvalin.model.NewsEntity;
import com.zalvalin.model.NewsImgVideoEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 资讯列表项适配器，数据为 NewsEntity 列表
 */
public class NewsAdapter extends BaseAdapter {

	/**
	 * One popup instance is shared by every row: it is created once in initPopWindow and only
	 * repositioned and shown again by showPop.
	 */
	private PopupWindow popupWindow;
	/**
	 * Close button inside the popup content; its click listener is attached again on each showPop
	 * call.
	 */
	private ImageView btn_pop_close;

	LayoutInflater inflater = null;
	/**
	 * The adapter holds the caller's list reference; null is allowed and is treated as an empty
	 * list by getCount.
	 */
	ArrayList<NewsEntity> newsList;
	Activity activity;
	/**
	 * The shared loader handles remote non-video pictures asynchronously, using the list display
	 * settings that the constructor reads into options.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Within this adapter it only produces thumbnails for local video files.
     */
    public BitmapThumbnail bitmapThumbnail = new BitmapThumbnail();
	DisplayImageOptions options;

	/**
	 * 构造函数 Construct function
	 * 
	 * @param activity
	 * @param newsList
	 */
	public NewsAdapter(Activity activity, ArrayList<NewsEntity> newsList) {
		// Order matters: the inflater must be assigned before initPopWindow, which inflates the
		// popup layout with it.
		this.activity = activity;
		this.newsList = newsList;
		this.inflater = LayoutInflater.from(activity);
		this.options = MyOptions.getListOptions();
		this.initPopWindow();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the list view never calls getView for it.
		return this.newsList == null ? 0 : this.newsList.size();
	}

	/**
	 * 刷新数据函数 Refresh Data function
	 * 
	 * @param newsList
	 */
	public void refreshData(ArrayList<NewsEntity> newsList) {
		// The new reference replaces the old one outright; the list view then calls getCount and
		// getView again for the visible rows.
		this.newsList = newsList;
		this.notifyDataSetChanged();
	}

	@Override
	public NewsEntity getItem(int position) {
		// Returns null for a null or empty list; otherwise a position outside the list throws from
		// List.get.
		return newsList == null || newsList.size() == 0 ? null : newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not follow an entry when refreshData reorders the
		// list.
		return position;
	}

	/**
	 * Caches the findViewById results for one row so that recycled rows skip the lookups; it is
	 * attached to the row with setTag.
	 */
	static class ViewHolder {
		RelativeLayout item_layout; // 正卡
		TextView item_title;
		TextView item_source;
		TextView publish_time;
		TextView tv_flg;
		ImageView right_image;
		ImageView item_image_0;// 左图片
		ImageView item_image_1;// 中图片
		ImageView item_image_2;// 右图片
		ImageView large_image; // 大图
		TextView item_newsSummary;
		ImageView alt_mark;
		LinearLayout item_image_layout;
		ImageView popicon;
		TextView item_leavemessage;
		TextView list_item_local;
		TextView comment_count; // 评论数
		TextView comment_content; // 评论内容
		RelativeLayout comment_layout;
		View right_padding_view;
		LinearLayout info_layout;
	}

	/**
	 * Rows are recycled, so most views get their visibility set again on each call, because a
	 * reused row still carries the previous entry's state.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder mHolder;
		View rowView;

		// Inflating with a null parent means the root's layout_* attributes from the XML are not
		// resolved against the list view; the lint suppression above covers that.
		if (convertView == null) {
			rowView = inflater.inflate(R.layout.list_item, null);
			// 卡片类型视图项
			mHolder = new ViewHolder();
			mHolder.item_layout = (RelativeLayout) rowView.findViewById(R.id.item_layout);
			mHolder.item_newsSummary = (TextView) rowView.findViewById(R.id.item_newsSummary);
			mHolder.comment_layout = (RelativeLayout) rowView.findViewById(R.id.comment_layout);
			mHolder.item_title = (TextView) rowView.findViewById(R.id.item_title);
			mHolder.item_source = (TextView) rowView.findViewById(R.id.item_source);
			mHolder.list_item_local = (TextView) rowView.findViewById(R.id.list_item_local);
			mHolder.comment_count = (TextView) rowView.findViewById(R.id.comment_count);
			mHolder.publish_time = (TextView) rowView.findViewById(R.id.publish_time);
			mHolder.item_leavemessage = (TextView)rowView.findViewById(R.id.item_leavemessage);
			mHolder.alt_mark = (ImageView) rowView.findViewById(R.id.alt_mark);
			mHolder.right_image = (ImageView) rowView.findViewById(R.id.right_image);
			mHolder.item_image_layout = (LinearLayout) rowView.findViewById(R.id.item_image_layout);
			mHolder.item_image_0 = (ImageView) rowView.findViewById(R.id.item_image_0);
			mHolder.item_image_1 = (ImageView) rowView.findViewById(R.id.item_image_1);
			mHolder.item_image_2 = (ImageView) rowView.findViewById(R.id.item_image_2);
			mHolder.large_image = (ImageView) rowView.findViewById(R.id.large_image);
			mHolder.popicon = (ImageView) rowView.findViewById(R.id.popicon);
			mHolder.comment_content = (TextView) rowView.findViewById(R.id.comment_content);
			mHolder.right_padding_view = rowView.findViewById(R.id.right_padding_view);
			mHolder.tv_flg = (TextView) rowView.findViewById(R.id.tv_flg);
			mHolder.info_layout = (LinearLayout) rowView.findViewById(R.id.info_layout);
			rowView.setTag(mHolder);
		} else {
			rowView = convertView;
			mHolder = (ViewHolder) rowView.getTag();
		}

		// 同步数据
		final NewsEntity news = this.getItem(position);
		// 以下为对应卡片类型的初始化
		String file;
		File mediaFile;
		// The source text is cleared and hidden for every entry, whatever the entry holds.
		mHolder.item_title.setText(news.getTitle());
		mHolder.item_source.setText(""); // 置空来源
		mHolder.item_source.setVisibility(View.GONE); // 新闻来源
		// String concatenation turns the value into text; a null reference would display as the
		// word null.
		mHolder.publish_time.setText(news.getPublishTime() + ""); // 发布时间
		List<NewsImgVideoEntity> imgUrlList = news.getPicList(); 
		mHolder.tv_flg.setText(news.getFlg());
		// 标记为 4 的不显示点赞数等信息
		if (news.getMark() == 4) {
			mHolder.popicon.setVisibility(View.GONE);
			mHolder.comment_count.setVisibility(View.GONE);

		} else {
			mHolder.popicon.setVisibility(View.VISIBLE);
			mHolder.comment_count.setVisibility(View.VISIBLE);
		}
		// These three views are shown again here because the large-picture branch hides the
		// padding view, and a recycled row would otherwise keep it hidden.
		mHolder.right_padding_view.setVisibility(View.VISIBLE);
		mHolder.publish_time.setVisibility(View.VISIBLE);
		mHolder.info_layout.setVisibility(View.VISIBLE);
		// 如果存在图片资源 // 数据
		if (imgUrlList != null && imgUrlList.size() != 0) {
			// The small-picture container is hidden for both single-picture layouts.
			if (imgUrlList.size() == 1) {// 单图
				mHolder.item_image_layout.setVisibility(View.GONE);
				if (news.getIsLarge()) {// 大图
					mHolder.large_image.setVisibility(View.VISIBLE);
					mHolder.right_image.setVisibility(View.GONE);

					// 第一幅图片是网络图片的判断
					if (imgUrlList.get(0).getFilePath().contains("http")) {
						//如果是视频
						if (imgUrlList.get(0).getFilePath().contains("mp4") || imgUrlList.get(0).getFilePath().contains("wmv") ||
								imgUrlList.get(0).getFilePath().contains("avi") || imgUrlList.get(0).getFilePath().contains("3gp")) {
							//获取frame作为视频缩略图
							LayoutParams lp = mHolder.large_image.getLayoutParams();
						    // The frame thumbnail is requested at the view's layout-params size;
						    // if the layout gives no fixed size, these are the negative
						    // MATCH_PARENT or WRAP_CONTENT constants.
						    BitmapVideoUtils utils = new BitmapVideoUtils();
						    mHolder.large_image.setImageBitmap(utils.createVideoThumbnail(imgUrlList.get(0).getFilePath(),lp.width,lp.height));
						}else{
							// The loader fetches the image and sets it into the view later, so the
							// view can briefly show what the options define for loading or what
							// the recycled row last held.
							imageLoader.displayImage(imgUrlList.get(0).getFilePath(), mHolder.large_image, options);
						}
					} else { // 本地图片
						file = imgUrlList.get(0).getFilePath();
						mediaFile = new File(file);
						// If the local file does not exist, nothing is set, and the view keeps
						// whatever image or background a recycled row last gave it.
						if (mediaFile.exists()) {
							if (mediaFile.getPath().contains("mp4") || mediaFile.getPath().contains("wmv") ||
									mediaFile.getPath().contains("avi") || mediaFile.getPath().contains("3gp")) {
								// The image is cleared first so that the ic_video background
								// shows; if the thumbnail call yields null, only that background
								// remains visible.
								mHolder.large_image.setImageBitmap(null);
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
									mHolder.large_image.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ic_video));
								} else {
									mHolder.large_image.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ic_video));
								}
								// Local video in the large slot asks for a fixed 600 by 400 micro
								// thumbnail, unlike the other slots, which use the view's
								// layout-params size.
								mHolder.large_image.setImageBitmap(bitmapThumbnail.getVideoThumbnail(imgUrlList.get(0).getFilePath(), 600, 400, MediaStore.Video.Thumbnails.MICRO_KIND));
							}else{
								// inSampleSize 2 halves each side, so a 2000x1500 file decodes to
								// 1000x750, a quarter of the pixels; inPurgeable only has an
								// effect on older platform releases.
								BitmapFactory.Options opts = new BitmapFactory.Options();
								opts.inPurgeable = true;
								opts.inSampleSize = 2;// 缩小1/2
								Bitmap myBitmap = BitmapFactory.decodeFile(imgUrlList.get(0).getFilePath(),opts);
								mHolder.large_image.setImageBitmap(myBitmap);
							}
						}
					}
					// 大图不需要标记信息
					mHolder.popicon.setVisibility(View.GONE);
					// Together with the line above, this overrides the earlier mark-based choice:
					// a large-picture row never shows the popup icon or comment count, whatever
					// its mark.
					mHolder.comment_count.setVisibility(View.GONE);
					mHolder.right_padding_view.setVisibility(View.GONE);
				} else { // 右图
					// Right-picture rows hide the large view; the small-picture container was
					// already hidden above.
					mHolder.large_image.setVisibility(View.GONE);
					mHolder.right_image.setVisibility(View.VISIBLE);
					// 第一幅图片是网络图片的判断
					if (imgUrlList.get(0).getFilePath().contains("http")) {
						if (imgUrlList.get(0).getFilePath().contains("mp4") || imgUrlList.get(0).getFilePath().contains("wmv") ||
								imgUrlList.get(0).getFilePath().contains("avi") || imgUrlList.get(0).getFilePath().contains("3gp")) {
							//获取frame作为视频缩略图
							LayoutParams lp = mHolder.right_image.getLayoutParams();
						    BitmapVideoUtils utils = new BitmapVideoUtils();
						    mHolder.right_image.setImageBitmap(utils.createVideoThumbnail(imgUrlList.get(0).getFilePath(),lp.width,lp.height));
						}else{
							imageLoader.displayImage(imgUrlList.get(0).getFilePath(), mHolder.right_image, options);
						}
					} else {
						file = imgUrlList.get(0).getFilePath();
						mediaFile = new File(file);
						if (mediaFile.exists()) {
							if (mediaFile.getPath().contains("mp4") || mediaFile.getPath().contains("wmv") || 
									mediaFile.getPath().contains("avi") || mediaFile.getPath().contains("3gp") ) {
								mHolder.right_image.setImageBitmap(null);
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
									mHolder.right_image.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ic_video));
								} else {
									mHolder.right_image.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ic_video));
								} 
								// Here the micro thumbnail size comes from the right image's
								// layout params, so changing that view's XML size changes the
								// thumbnail request.
								LayoutParams lp = mHolder.right_image.getLayoutParams();
								mHolder.right_image.setImageBitmap(bitmapThumbnail.getVideoThumbnail(imgUrlList.get(0).getFilePath(), lp.width, lp.height, MediaStore.Video.Thumbnails.MICRO_KIND));
							} else{
								BitmapFactory.Options opt = new BitmapFactory.Options();
								opt.inPurgeable = true;
								opt.inSampleSize = 2;// 缩小1/2
								Bitmap myBitmap = BitmapFactory.decodeFile(imgUrlList.get(0).getFilePath(),opt);
								mHolder.right_image.setImageBitmap(myBitmap);
							}
						}
					}
				}
			} else { // 小图
				// Two or more pictures use the three-slot strip; both single-picture views are
				// hidden so that a recycled row shows no leftover picture.
				mHolder.large_image.setVisibility(View.GONE);
				mHolder.right_image.setVisibility(View.GONE);
				mHolder.item_image_layout.setVisibility(View.VISIBLE);
				// Only indices 0 to 2 have slots; for a list of 5 pictures the loop runs 5 times,
				// but positions 3 and 4 match no branch and are ignored.
				for (int i = 0; i < imgUrlList.size(); i++) {
					// 第i幅图片是网络图片的判断
					if (i == 0) {
						// Slot 0 follows the same remote, video and local rules as the
						// single-picture branches, using its own layout-params size for
						// thumbnails.
						if (imgUrlList.get(i).getFilePath().contains("http")) {
							if (imgUrlList.get(i).getFilePath().contains("mp4") || imgUrlList.get(i).getFilePath().contains("wmv") ||
									imgUrlList.get(i).getFilePath().contains("avi") || imgUrlList.get(i).getFilePath().contains("3gp")) {
								//获取frame作为视频缩略图
								LayoutParams lp = mHolder.item_image_0.getLayoutParams();
							    BitmapVideoUtils utils = new BitmapVideoUtils();
								mHolder.item_image_0.setImageBitmap(utils.createVideoThumbnail(imgUrlList.get(i).getFilePath(),lp.width,lp.height));
							}else{
								imageLoader.displayImage(imgUrlList.get(i).getFilePath(), mHolder.item_image_0, options);
							}
						} else {
							file = imgUrlList.get(i).getFilePath();
							mediaFile = new File(file);
							if (mediaFile.exists()) {
								if (mediaFile.getPath().contains("mp4") || mediaFile.getPath().contains("wmv") || 
										mediaFile.getPath().contains("avi") || mediaFile.getPath().contains("3gp") ) {
									mHolder.item_image_0.setImageBitmap(null);
									if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
										mHolder.item_image_0.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ic_video));
									} else {
										mHolder.item_image_0.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ic_video));
									} 
									LayoutParams lp = mHolder.item_image_0.getLayoutParams();
									mHolder.item_image_0.setImageBitmap(bitmapThumbnail.getVideoThumbnail(imgUrlList.get(i).getFilePath(), lp.width, lp.height, MediaStore.Video.Thumbnails.MICRO_KIND));
								}else{
									BitmapFactory.Options opts = new BitmapFactory.Options();
									opts.inPurgeable = true;
									opts.inSampleSize = 2;// 缩小1/2
									Bitmap myBitmap = BitmapFactory.decodeFile(imgUrlList.get(i).getFilePath(),opts);
									mHolder.item_image_0.setImageBitmap(myBitmap);
								}
							}
						}
					} else if (i == 1) {
						// 第i幅图片是网络图片的判断
						if (imgUrlList.get(i).getFilePath().contains("http")) {
							if (imgUrlList.get(i).getFilePath().contains("mp4") || imgUrlList.get(i).getFilePath().contains("wmv") ||
									imgUrlList.get(i).getFilePath().contains("avi") || imgUrlList.get(i).getFilePath().contains("3gp")) {
								//获取frame作为视频缩略图
								LayoutParams lp = mHolder.item_image_1.getLayoutParams();
							    BitmapVideoUtils utils = new BitmapVideoUtils();
								mHolder.item_image_1.setImageBitmap(utils.createVideoThumbnail(imgUrlList.get(i).getFilePath(),lp.width,lp.height));
							}else{
								imageLoader.displayImage(imgUrlList.get(i).getFilePath(), mHolder.item_image_1, options);
							}
						} else {
							file = imgUrlList.get(i).getFilePath();
							mediaFile = new File(file);
							if (mediaFile.exists()) {
								if (mediaFile.getPath().contains("mp4") || mediaFile.getPath().contains("wmv") ||
										mediaFile.getPath().contains("avi") || mediaFile.getPath().contains("3gp")) {
									mHolder.item_image_1.setImageBitmap(null);
									if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
										mHolder.item_image_1.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ic_video));
									} else {
										mHolder.item_image_1.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ic_video));
									}
									LayoutParams lp = mHolder.item_image_1.getLayoutParams();
									mHolder.item_image_1.setImageBitmap(bitmapThumbnail.getVideoThumbnail(imgUrlList.get(i).getFilePath(), lp.width, lp.height, MediaStore.Video.Thumbnails.MICRO_KIND));
								}else{
									BitmapFactory.Options opts = new BitmapFactory.Options();
									opts.inPurgeable = true;
									opts.inSampleSize = 2;// 缩小1/2
									Bitmap myBitmap = BitmapFactory.decodeFile(imgUrlList.get(i).getFilePath(),opts);
									mHolder.item_image_1.setImageBitmap(myBitmap);
								}
							}
						}
					} else if (i == 2) {
						// 第i幅图片是网络图片的判断
						if (imgUrlList.get(i).getFilePath().contains("http")) {
							if (imgUrlList.get(i).getFilePath().contains("mp4") || imgUrlList.get(i).getFilePath().contains("wmv") ||
									imgUrlList.get(i).getFilePath().contains("avi") || imgUrlList.get(i).getFilePath().contains("3gp")) {
								//获取frame作为视频缩略图
								LayoutParams lp = mHolder.item_image_2.getLayoutParams();
							    BitmapVideoUtils utils = new BitmapVideoUtils();
								mHolder.item_image_2.setImageBitmap(utils.createVideoThumbnail(imgUrlList.get(i).getFilePath(),lp.width,lp.height));
							}else{
								imageLoader.displayImage(imgUrlList.get(i).getFilePath(), mHolder.item_image_2, options);
							}
						} else {
							file = imgUrlList.get(i).getFilePath();
							mediaFile = new File(file);
							if (mediaFile.exists()) {
								if (mediaFile.getPath().contains("mp4") || mediaFile.getPath().contains("wmv") ||
										mediaFile.getPath().contains("avi") || mediaFile.getPath().contains("3gp")) {
									mHolder.item_image_2.setImageBitmap(null);
									if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
										mHolder.item_image_2.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ic_video));
									} else {
										mHolder.item_image_2.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ic_video));
									}
									LayoutParams lp = mHolder.item_image_2.getLayoutParams();
									mHolder.item_image_2.setImageBitmap(bitmapThumbnail.getVideoThumbnail(imgUrlList.get(i).getFilePath(), lp.width, lp.height, MediaStore.Video.Thumbnails.MICRO_KIND));
								}else{
									BitmapFactory.Options opts = new BitmapFactory.Options();
									opts.inPurgeable = true;
									opts.inSampleSize = 2;// 缩小1/2
									Bitmap myBitmap = BitmapFactory.decodeFile(imgUrlList.get(i).getFilePath(),opts);
									mHolder.item_image_2.setImageBitmap(myBitmap);
								}
							}
						}
					}
				}

				// 如果是两幅图，隐藏第三幅图
				if (imgUrlList.size() == 2) {
					mHolder.item_image_2.setVisibility(View.GONE);
				} else {
					mHolder.item_image_2.setVisibility(View.VISIBLE);
				}
			}
		} else { // 无图
			// With no pictures, all three picture containers are hidden, so only the text parts of
			// the row remain.
			mHolder.large_image.setVisibility(View.GONE);
			mHolder.right_image.setVisibility(View.GONE);
			mHolder.item_image_layout.setVisibility(View.GONE);
		}

		// 是否需要显示标识图标（推荐、热点、首发、独家、收藏）
		int resID = getAltMarkResID(news.getMark(), news.getCollectStatus());

		// -1 is the sentinel for no icon; any other value is used as a drawable resource id.
		if (resID != -1) {
			mHolder.alt_mark.setVisibility(View.VISIBLE);
			mHolder.alt_mark.setImageResource(resID);
		} else {
			mHolder.alt_mark.setVisibility(View.GONE);
		}

		mHolder.item_newsSummary.setVisibility(View.VISIBLE);
		mHolder.item_newsSummary.setText(news.getSummary());
		
		// Null and empty leave-message text both hide the view, so a recycled row does not show
		// the previous entry's message.
		if(!TextUtils.isEmpty(news.getLeaveMessage())){
			mHolder.item_leavemessage.setVisibility(View.VISIBLE);
			mHolder.item_leavemessage.setText(news.getLeaveMessage());
		}else{
			mHolder.item_leavemessage.setVisibility(View.GONE);
		}

		// The location text follows the same rule: shown only when non-empty.
		if (!TextUtils.isEmpty(news.getLocal())) {
			mHolder.list_item_local.setVisibility(View.VISIBLE);
			mHolder.list_item_local.setText(news.getLocal());
		} else {
			mHolder.list_item_local.setVisibility(View.GONE);
		}

		// 评论部分始终隐藏
		if (!TextUtils.isEmpty(news.getComment())) {
			mHolder.comment_layout.setVisibility(View.GONE);
		} else {
			mHolder.comment_layout.setVisibility(View.GONE);
		}

		// 是否已读（变色处理）
		if (!news.getReadStatus()) {// 未读
			mHolder.item_layout.setSelected(true);
		} else {
			mHolder.item_layout.setSelected(false);

		}

		// pop下拉框
		mHolder.popicon.setOnClickListener(new popAction(position));

		return rowView;
	}

	/**
	 * 需要显示新闻显示标识（热点，推荐，首发等）的资源id
	 * 
	 * @param mark
	 *            0：recomm;1:hot;2:first;3:exclusive; 4:favor
	 * @param isfavor
	 * @return -1 则代表不需要显示标识
	 */
	public int getAltMarkResID(int mark, boolean isfavor) {
		// Starting at -1 means that any mark not matched below produces no icon.
		int markResID = -1;
		// Favourite wins over the mark: mark hot with isfavor true returns the favourite icon.
		if (isfavor) {
			markResID = R.drawable.ic_mark_favor;
		} else {
			// Mark values outside the five constants fall through the switch and leave -1.
			switch (mark) {
			case Constants.mark_recom:
				markResID = R.drawable.ic_mark_recommend;
				break;
			case Constants.mark_hot:
				markResID = R.drawable.ic_mark_hot;
				break;
			case Constants.mark_frist:
				markResID = R.drawable.ic_mark_first;
				break;
			case Constants.mark_exclusive:
				markResID = R.drawable.ic_mark_exclusive;
				break;
			// The favourite mark maps to the favourite icon even when isfavor is false.
			case Constants.mark_favor:
				markResID = R.drawable.ic_mark_favor;
				break;
			}
		}
		return markResID;
	}

	@SuppressLint("InflateParams")
	private void initPopWindow() {
		//弹出框
		final View contentView = inflater.inflate(R.layout.list_item_pop, null);
		//设置弹出框的宽度和高度
		this.popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A non-null background, here fully transparent, lets the popup react to touches outside
		// it on older platform releases without drawing a visible frame.
		this.popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		this.popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
		this.btn_pop_close = (ImageView) contentView.findViewById(R.id.btn_pop_close);
	}

	/**
	 * NO_GRAVITY places the popup's top-left corner at (x, y) in screen coordinates, which
	 * popAction takes from the clicked icon.
	 */
	public void showPop(View anchor, int x, int y, int postion) {
		this.popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
		// These flags are changed after showAtLocation, and the update() call below applies them
		// to the window that is already showing.
		this.popupWindow.setFocusable(true);
		this.popupWindow.setOutsideTouchable(true);
		this.popupWindow.update();
		this.popupWindow.isShowing();

		//关闭
		this.btn_pop_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				popupWindow.dismiss();
			}
		});

	}

	/**
	 * Binds one row position to a click on that row's popup icon and opens the shared popup at the
	 * icon's screen position.
	 */
	public class popAction implements View.OnClickListener {
		int position;

		public popAction(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			int[] location = new int[2];
			// The array receives the view's top-left screen coordinates; an icon at (600, 420)
			// opens the popup with its corner at (600, 420).
			v.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			showPop(v, x, y, this.position);
		}
	}
}
