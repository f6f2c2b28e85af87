/*
 * Binds a list of news entities into list rows, reusing each inflated row through a ViewHolder
 * kept in the view's tag. The number of pictures decides the media area of a row: with none, every
 * image view is hidden; with one, the row shows either a large banner or a right-side thumbnail,
 * depending on the entity's large flag; with two or more, it fills up to three slots. Each media
 * path is routed by substring checks. A path containing "http" goes to the shared ImageLoader, or
 * gets a generated thumbnail if it also contains a video extension. A local path is used only if
 * the file exists, and is either thumbnailed or decoded at reduced size. One popup window is built
 * in the constructor and shared by every row's icon listener, which fills it with that row's
 * counts and shows it at the icon's screen position.
 */
package com.zalvalin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class MyListViewAdapter extends BaseAdapter {
	/**
	 * Popup text views, looked up once in initPopWindow and overwritten with the tapped row's
	 * counts on each showPop call.
	 */
	private TextView tv_pop_imgNum, tv_pop_videoNum, tv_pop_gotNum;
	/**
	 * A single popup shared by all rows; it is created in the constructor, so showPop can be
	 * called on any constructed adapter.
	 */
	private PopupWindow popupWindow;
	private Context mContext;
	private ImageView btn_pop_close;
	/**
	 * Backing list, stored by reference and swapped by refreshData; getCount reads its size
	 * directly, so it must not be null.
	 */
	ArrayList<NewsEntity> newsList;
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Image-loader display options from MyOptions, shared by every remote image; inside getView, a
	 * local BitmapFactory.Options of the same name hides this field within the local-decode blocks
	 * only.
	 */
	DisplayImageOptions options;
	public BitmapThumbnail bitmapThumbnail = new BitmapThumbnail();

	/**
	 * Options and the popup are set up here, before any getView or popup click can run.
	 */
	public MyListViewAdapter(Context context, ArrayList<NewsEntity> list) {
		mContext = context;
		newsList = list;
		options = MyOptions.getListOptions();
		initPopWindow();
	}

	/**
	 * Replaces the list reference and asks the attached list to rebind its visible rows.
	 */
	public void refreshData(ArrayList<NewsEntity> list) {
		newsList = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public NewsEntity getItem(int position) {
		// Yields null instead of throwing when the list is null or empty; any other out-of-range
		// position still reaches List.get.
		if (newsList == null || newsList.size() == 0)
			return null;
		else
			return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// A new row is inflated and its child views are looked up only once; recycled rows reuse
		// the holder stored in their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item, null);
			mHolder = new ViewHolder();
			mHolder.tv_killed = (TextView) convertView.findViewById(R.id.tv_killed);
			mHolder.tv_NewsId = (TextView) convertView.findViewById(R.id.tv_NewsId);
			mHolder.tv_Refenced = (TextView) convertView.findViewById(R.id.tv_Refenced);
			mHolder.item_layout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
			mHolder.comment_layout = (RelativeLayout) convertView.findViewById(R.id.comment_layout);
			mHolder.item_title = (TextView) convertView.findViewById(R.id.item_title);
			mHolder.item_newsSummary = (TextView) convertView.findViewById(R.id.item_newsSummary);
			mHolder.item_source = (TextView) convertView.findViewById(R.id.item_source);
			mHolder.list_item_local = (TextView) convertView.findViewById(R.id.list_item_local);
			mHolder.comment_count = (TextView) convertView.findViewById(R.id.comment_count);
			mHolder.publish_time = (TextView) convertView.findViewById(R.id.publish_time);
			mHolder.item_leavemessage = (TextView) convertView.findViewById(R.id.item_leavemessage);
			mHolder.alt_mark = (ImageView) convertView.findViewById(R.id.alt_mark);
			mHolder.right_image = (ImageView) convertView.findViewById(R.id.right_image);
			mHolder.item_image_layout = (LinearLayout) convertView.findViewById(R.id.item_image_layout);
			mHolder.item_image_0 = (ImageView) convertView.findViewById(R.id.item_image_0);
			mHolder.item_image_1 = (ImageView) convertView.findViewById(R.id.item_image_1);
			mHolder.item_image_2 = (ImageView) convertView.findViewById(R.id.item_image_2);
			mHolder.large_image = (ImageView) convertView.findViewById(R.id.large_image);
			mHolder.popicon = (ImageView) convertView.findViewById(R.id.popicon);
			mHolder.comment_content = (TextView) convertView.findViewById(R.id.comment_content);
			mHolder.right_padding_view = convertView.findViewById(R.id.right_padding_view);
			mHolder.tv_flg = (TextView) convertView.findViewById(R.id.tv_flg);
			mHolder.info_layout = (LinearLayout) convertView.findViewById(R.id.info_layout);
			// Stores the holder so the else branch can recover it from a recycled view.
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		NewsEntity news = getItem(position);
		// 新闻标题
		mHolder.item_title.setText(news.getTitle());
		// The source line is cleared and hidden for every row, whatever the entity holds.
		mHolder.item_source.setText("");
		mHolder.item_source.setVisibility(View.GONE);
		// 发布时间
		mHolder.publish_time.setText(news.getPublishTime() + "");
		// Picture list that decides the layout below: null or empty, exactly one, or two and more.
		List<NewsImgVideoEntity> imgUrlList = news.getPicList();
		// A recycled slot may still hold a local video's icon behind it; only a local video sets it
		// again below.
		mHolder.item_image_0.setBackgroundDrawable(null);
		mHolder.item_image_1.setBackgroundDrawable(null);
		mHolder.item_image_2.setBackgroundDrawable(null);
		mHolder.large_image.setBackgroundDrawable(null);
		mHolder.right_image.setBackgroundDrawable(null);
		mHolder.tv_flg.setText(news.getFlg());
		// The flag is compared through the TextView's text, so only the exact string "0" hides the
		// info block; any other value, including empty, shows it.
		if (mHolder.tv_flg.getText().toString().equals("0")) {
			mHolder.info_layout.setVisibility(View.GONE);
			mHolder.popicon.setVisibility(View.GONE);
			mHolder.comment_count.setVisibility(View.GONE);
			mHolder.right_padding_view.setVisibility(View.GONE);
			mHolder.publish_time.setVisibility(View.GONE);
		} else {
			mHolder.popicon.setVisibility(View.VISIBLE);
			mHolder.comment_count.setVisibility(View.VISIBLE);
			mHolder.right_padding_view.setVisibility(View.VISIBLE);
			mHolder.publish_time.setVisibility(View.VISIBLE);
			mHolder.info_layout.setVisibility(View.VISIBLE);
		}

		// 无图片
		if (imgUrlList == null || imgUrlList.size() == 0) {
			mHolder.large_image.setVisibility(View.GONE);
			mHolder.right_image.setVisibility(View.GONE);
			mHolder.item_image_layout.setVisibility(View.GONE);
		} else {
			// Two or more pictures use the three-slot strip; large_image and right_image are
			// hidden so that a recycled single-picture layout does not show through.
			if (imgUrlList.size() != 1) {
				mHolder.large_image.setVisibility(View.GONE);
				mHolder.right_image.setVisibility(View.GONE);
				mHolder.item_image_layout.setVisibility(View.VISIBLE);
				// Only indices 0, 1 and 2 bind a slot; a fourth or later picture matches no branch
				// and is ignored.
				for (int j = 0; j < imgUrlList.size(); j++) {
					if (j == 0) {
						// Routing example: a path containing both "http" and "mp4" gets a
						// generated video thumbnail, a path with "http" but none of the four
						// extensions is loaded by ImageLoader, and a path without "http" is
						// treated as a local file.
						if (imgUrlList.get(j).getFilePath().contains("http")) {
							if (imgUrlList.get(j).getFilePath().contains("mp4")
									|| imgUrlList.get(j).getFilePath().contains("wmv")
									|| imgUrlList.get(j).getFilePath().contains("avi")
									|| imgUrlList.get(j).getFilePath().contains("3gp")) {
								// The slot's layout-param width and height are passed as the
								// requested thumbnail size.
								LayoutParams imageParams = mHolder.item_image_0.getLayoutParams();
								mHolder.item_image_0.setImageBitmap(
										new BitmapVideoUtils().createVideoThumbnail(imgUrlList.get(j).getFilePath(),
												imageParams.width, imageParams.height));
							} else {
								imageLoader.displayImage(imgUrlList.get(j).getFilePath(), mHolder.item_image_0, options);
							}
						} else {
							// A local path that does not exist sets nothing in this slot.
							File mediaFile = new File(imgUrlList.get(j).getFilePath());
							if (mediaFile.exists()) {
								if (mediaFile.getPath().contains("mp4") || mediaFile.getPath().contains("wmv")
										|| mediaFile.getPath().contains("avi") || mediaFile.getPath().contains("3gp")) {
									LayoutParams imageParams = mHolder.item_image_0.getLayoutParams();
									// The image is cleared before the video icon is set as the
									// background, so the icon sits behind the generated thumbnail
									// drawn on top.
									mHolder.item_image_0.setImageBitmap(null);
									if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
										mHolder.item_image_0
												.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_video));
									} else {
										mHolder.item_image_0
												.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_video));
									}
									mHolder.item_image_0
											.setImageBitmap(new BitmapVideoUtils().createVideoThumbnail(
													imgUrlList.get(j).getFilePath(), imageParams.width, imageParams.height));
								} else {
									// inSampleSize 2 decodes at half width and half height, a
									// quarter of the pixels; a 1200x800 photo becomes 600x400.
									Options options = new Options();
									options.inPurgeable = true;
									options.inSampleSize = 2;
									Bitmap myBitmap = BitmapFactory.decodeFile(imgUrlList.get(j).getFilePath(), options);
									mHolder.item_image_0.setImageBitmap(myBitmap);
								}
							}
						}
					} else if (j == 1) {
						// Same routing as slot 0, applied to the second picture and item_image_1.
						if (imgUrlList.get(j).getFilePath().contains("http")) {
							if (imgUrlList.get(j).getFilePath().contains("mp4")
									|| imgUrlList.get(j).getFilePath().contains("wmv")
									|| imgUrlList.get(j).getFilePath().contains("avi")
									|| imgUrlList.get(j).getFilePath().contains("3gp")) {
								LayoutParams imageParams = mHolder.item_image_1.getLayoutParams();
								mHolder.item_image_1.setImageBitmap(
										new BitmapVideoUtils().createVideoThumbnail(imgUrlList.get(j).getFilePath(),
												imageParams.width, imageParams.height));
							} else {
								imageLoader.displayImage(imgUrlList.get(j).getFilePath(), mHolder.item_image_1, options);
							}
						} else {
							File mediaFile = new File(imgUrlList.get(j).getFilePath());
							if (mediaFile.exists()) {
								if (mediaFile.getPath().contains("mp4") || mediaFile.getPath().contains("wmv")
										|| mediaFile.getPath().contains("avi") || mediaFile.getPath().contains("3gp")) {
									LayoutParams imageParams = mHolder.item_image_1.getLayoutParams();
									mHolder.item_image_1.setImageBitmap(null);
									if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
										mHolder.item_image_1
												.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_video));
									} else {
										mHolder.item_image_1
												.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_video));
									}
									mHolder.item_image_1
											.setImageBitmap(new BitmapVideoUtils().createVideoThumbnail(
													imgUrlList.get(j).getFilePath(), imageParams.width, imageParams.height));
								} else {
									Options options = new Options();
									options.inPurgeable = true;
									options.inSampleSize = 2;
									Bitmap myBitmap = BitmapFactory.decodeFile(imgUrlList.get(j).getFilePath(), options);
									mHolder.item_image_1.setImageBitmap(myBitmap);
								}
							}
						}
					} else if (j == 2) {
						// Same routing again, for the third picture and item_image_2.
						if (imgUrlList.get(j).getFilePath().contains("http")) {
							if (imgUrlList.get(j).getFilePath().contains("mp4")
									|| imgUrlList.get(j).getFilePath().contains("wmv")
									|| imgUrlList.get(j).getFilePath().contains("avi")
									|| imgUrlList.get(j).getFilePath().contains("3gp")) {
								LayoutParams imageParams = mHolder.item_image_2.getLayoutParams();
								mHolder.item_image_2.setImageBitmap(
										new BitmapVideoUtils().createVideoThumbnail(imgUrlList.get(j).getFilePath(),
												imageParams.width, imageParams.height));
							} else {
								imageLoader.displayImage(imgUrlList.get(j).getFilePath(), mHolder.item_image_2, options);
							}
						} else {
							File mediaFile = new File(imgUrlList.get(j).getFilePath());
							if (mediaFile.exists()) {
								if (mediaFile.getPath().contains("mp4") || mediaFile.getPath().contains("wmv")
										|| mediaFile.getPath().contains("avi") || mediaFile.getPath().contains("3gp")) {
									LayoutParams imageParams = mHolder.item_image_2.getLayoutParams();
									mHolder.item_image_2.setImageBitmap(null);
									if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
										mHolder.item_image_2
												.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_video));
									} else {
										mHolder.item_image_2
												.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_video));
									}
									mHolder.item_image_2
											.setImageBitmap(new BitmapVideoUtils().createVideoThumbnail(
													imgUrlList.get(j).getFilePath(), imageParams.width, imageParams.height));
								} else {
									Options options = new Options();
									options.inPurgeable = true;
									options.inSampleSize = 2;
									Bitmap myBitmap = BitmapFactory.decodeFile(imgUrlList.get(j).getFilePath(), options);
									mHolder.item_image_2.setImageBitmap(myBitmap);
								}
							}
						}
					}
				}
				// With exactly two pictures the third slot is hidden; with three or more it is
				// shown again, since a recycled row may have hidden it.
				if(imgUrlList.size()==2){
					mHolder.item_image_2.setVisibility(View.GONE);
				} else {
					mHolder.item_image_2.setVisibility(View.VISIBLE);
				}
			} else {
				// Exactly one picture: the three-slot strip is hidden, and the entity's large flag
				// picks between the banner and the right thumbnail.
				mHolder.item_image_layout.setVisibility(View.GONE);

				// 该条新闻为大图模式
				if (news.getIsLarge()) {
					mHolder.large_image.setVisibility(View.VISIBLE);
					mHolder.right_image.setVisibility(View.GONE);
					if (imgUrlList.get(0).getFilePath().contains("http")) {
						if (imgUrlList.get(0).getFilePath().contains("mp4")
								|| imgUrlList.get(0).getFilePath().contains("wmv")
								|| imgUrlList.get(0).getFilePath().contains("avi")
								|| imgUrlList.get(0).getFilePath().contains("3gp")) {
							// Banner video thumbnails use a fixed 600x400 request instead of the
							// view's layout params.
							mHolder.large_image.setImageBitmap(new BitmapVideoUtils()
									.createVideoThumbnail(imgUrlList.get(0).getFilePath(), 600, 400));
						} else {
							imageLoader.displayImage(imgUrlList.get(0).getFilePath(), mHolder.large_image, options);
						}
					} else {
						File mediaFile = new File(imgUrlList.get(0).getFilePath());
						if (mediaFile.exists()) {
							if (mediaFile.getPath().contains("mp4") || mediaFile.getPath().contains("wmv")
									|| mediaFile.getPath().contains("avi") || mediaFile.getPath().contains("3gp")) {
								mHolder.large_image.setImageBitmap(null);
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
									mHolder.large_image
											.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_video));
								} else {
									mHolder.large_image
											.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_video));
								}
								mHolder.large_image.setImageBitmap(new BitmapVideoUtils()
										.createVideoThumbnail(imgUrlList.get(0).getFilePath(), 600, 400));
							} else {
								// Same half-size decode as the slots: each dimension is divided by
								// 2.
								Options options = new Options();
								options.inPurgeable = true;
								options.inSampleSize = 2;
								Bitmap myBitmap = BitmapFactory.decodeFile(imgUrlList.get(0).getFilePath(), options);
								mHolder.large_image.setImageBitmap(myBitmap);
							}
						}
					}
					// These run after the flag check above, so large-mode rows hide the popup
					// icon, comment count and padding even when the flag is not "0".
					mHolder.popicon.setVisibility(View.GONE);
					mHolder.comment_count.setVisibility(View.GONE);
					mHolder.right_padding_view.setVisibility(View.GONE);
				} else {
					// Small mode shows the single picture as a right-side thumbnail sized from its
					// layout params.
					mHolder.large_image.setVisibility(View.GONE);
					mHolder.right_image.setVisibility(View.VISIBLE);

					if (imgUrlList.get(0).getFilePath().contains("http")) {
						if (imgUrlList.get(0).getFilePath().contains("mp4")
								|| imgUrlList.get(0).getFilePath().contains("wmv")
								|| imgUrlList.get(0).getFilePath().contains("avi")
								|| imgUrlList.get(0).getFilePath().contains("3gp")) {
							// Thumbnail size again comes from right_image's layout params.
							LayoutParams imageParams = mHolder.right_image.getLayoutParams();
							mHolder.right_image.setImageBitmap(
									new BitmapVideoUtils().createVideoThumbnail(imgUrlList.get(0).getFilePath(),
											imageParams.width, imageParams.height));
						} else {
							imageLoader.displayImage(imgUrlList.get(0).getFilePath(), mHolder.right_image, options);
						}
					} else {
						File mediaFile = new File(imgUrlList.get(0).getFilePath());
						if (mediaFile.exists()) {
							if (mediaFile.getPath().contains("mp4") || mediaFile.getPath().contains("wmv")
									|| mediaFile.getPath().contains("avi") || mediaFile.getPath().contains("3gp")) {
								LayoutParams imageParams = mHolder.right_image.getLayoutParams();
								mHolder.right_image.setImageBitmap(null);
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
									mHolder.right_image
											.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_video));
								} else {
									mHolder.right_image
											.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_video));
								}
								mHolder.right_image
										.setImageBitmap(new BitmapVideoUtils().createVideoThumbnail(
												imgUrlList.get(0).getFilePath(), imageParams.width, imageParams.height));
							} else {
								Options options = new Options();
								options.inPurgeable = true;
								options.inSampleSize = 2;
								Bitmap myBitmap = BitmapFactory.decodeFile(imgUrlList.get(0).getFilePath(), options);
								mHolder.right_image.setImageBitmap(myBitmap);
							}
						}
					}
				}
			}
		}
		// 标记（推荐、热点、首发，独家）
		int markResID = getAltMarkResID(news.getMark(), news.getCollectStatus());
		if (markResID != -1) {
			mHolder.alt_mark.setVisibility(View.VISIBLE);
			mHolder.alt_mark.setImageResource(markResID);
		} else {
			mHolder.alt_mark.setVisibility(View.GONE);
		}
		// Counts and the id are written into row TextViews as strings; concatenating with ""
		// converts the numeric values.
		mHolder.tv_killed.setText(news.getKilled() + "");
		mHolder.tv_Refenced.setText(news.getRefenced() + "");
		mHolder.tv_NewsId.setText("" + news.getNewsId());
		// The summary view is set visible on every bind.
		mHolder.item_newsSummary.setVisibility(View.VISIBLE);
		mHolder.item_newsSummary.setText(news.getSummary());
		// 网友留言
		if (!TextUtils.isEmpty(news.getLeaveMessage())) {
			mHolder.item_leavemessage.setVisibility(View.VISIBLE);
			mHolder.item_leavemessage.setText(news.getLeaveMessage());
		} else {
			mHolder.item_leavemessage.setVisibility(View.GONE);
		}
		// Location line follows the same rule: shown only for a non-empty value.
		if (!TextUtils.isEmpty(news.getLocal())) {
			mHolder.list_item_local.setVisibility(View.VISIBLE);
			mHolder.list_item_local.setText(news.getLocal());
		} else {
			mHolder.list_item_local.setVisibility(View.GONE);
		}
		// 最热评论
		if (!TextUtils.isEmpty(news.getComment())) {
			mHolder.comment_layout.setVisibility(View.GONE);
		} else {
			mHolder.comment_layout.setVisibility(View.GONE);
		}
		// 未读条目设为选中状态
		if (!news.getReadStatus()) {
			mHolder.item_layout.setSelected(true);
		} else {
			mHolder.item_layout.setSelected(false);
		}
		// A new listener is attached on every bind so that a recycled icon reports the position it
		// currently shows, not the one it was first created for.
		mHolder.popicon.setOnClickListener(new popAction(position));
		return convertView;
	}

	/**
	 * Maps a mark code to a badge drawable, or -1 when there is none; a collected item returns the
	 * favourite badge whatever its mark.
	 */
	public int getAltMarkResID(int mark, boolean isCollect) {
		int resid = -1;
		// The mark switch runs only when the item is not collected.
		if (isCollect != true) {
			switch (mark) {
			case Constants.mark_recom: // 推荐
				resid = R.drawable.ic_mark_recommend;
				break;
			case Constants.mark_hot: // 热点
				resid = R.drawable.ic_mark_hot;
				break;
			case Constants.mark_frist: // 首发
				resid = R.drawable.ic_mark_first;
				break;
			case Constants.mark_exclusive: // 独家
				resid = R.drawable.ic_mark_exclusive;
				break;
			case Constants.mark_favor:
				resid = R.drawable.ic_mark_favor;
				break;
			// Unknown mark codes yield -1, so no badge is drawn.
			default: // 无标记
				resid = -1;
				break;
			}
		} else {
			resid = R.drawable.ic_mark_favor;
		}
		return resid;
	}

	/**
	 * Caches a row's child views so recycled rows skip repeated findViewById lookups; getView
	 * fills every field when it inflates a new row.
	 */
	static class ViewHolder {
		TextView comment_content;
		TextView item_source;
		TextView item_title;
		TextView list_item_local;
		TextView comment_count;
		TextView tv_killed;
		TextView publish_time;
		TextView tv_NewsId;
		TextView tv_Refenced;
		TextView item_leavemessage;
		TextView tv_flg;
		TextView item_newsSummary;
		RelativeLayout item_layout;
		RelativeLayout comment_layout;
		ImageView alt_mark;
		ImageView right_image;
		ImageView item_image_0, item_image_1, item_image_2;
		ImageView large_image;
		ImageView popicon;
		LinearLayout item_image_layout, info_layout;
		View right_padding_view;
	}

	/**
	 * 弹出详情
	 * 
	 */
	@SuppressLint("InflateParams")
	private void initPopWindow() {
		// Inflated once; the size wraps its content, and the same content views are reused for
		// every item.
		View popUpView = LayoutInflater.from(mContext).inflate(R.layout.list_item_pop_up, null);
		popupWindow = new PopupWindow(popUpView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Giving the popup a background drawable lets outside touches dismiss it; a transparent
		// one keeps the layout's own look.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setAnimationStyle(R.style.PopMenuAnimation);

		// References are kept in fields so that showPop can fill them without searching the popup
		// again.
		btn_pop_close = (ImageView) popUpView.findViewById(R.id.btn_pop_close);
		tv_pop_gotNum = (TextView) popUpView.findViewById(R.id.tv_pop_gotNum);
		tv_pop_imgNum = (TextView) popUpView.findViewById(R.id.tv_pop_imgNum);
		tv_pop_videoNum = (TextView) popUpView.findViewById(R.id.tv_pop_videoNum);
	}

	/**
	 * 在指定位置显示详情弹窗
	 * 
	 * @param parent
	 * @param px
	 * @param py
	 * @param postion
	 */
	public void showPop(View parent, int px, int py, int postion) {
		// Shows the popup at absolute screen coordinates from the clicked icon; focus and
		// outside-touch are set after showing, and update applies them to the window already on
		// screen.
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, px, py);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.isShowing();
		int gotNum;
		int videoNum;
		int imgNum;
		// Reads three counts from the item at the given position; getItem returns null for an
		// empty list, and these calls need an item.
		gotNum = getItem(postion).getRefrencedCount();
		videoNum = getItem(postion).getVideoRefenced();
		imgNum = getItem(postion).getImgRefenced();
		// The counts are converted with "" concatenation before being written into the popup's
		// text views.
		tv_pop_imgNum.setText("" + imgNum);
		tv_pop_gotNum.setText("" + gotNum);
		tv_pop_videoNum.setText("" + videoNum);
		// The close listener is set again on each show; it only dismisses the shared popup.
		btn_pop_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Click listener for a row's popup icon that remembers the position it was created for.
	 */
	public class popAction implements OnClickListener {
		int position;

		public popAction(int postion) {
			position = postion;
		}

		@Override
		public void onClick(View v) {
			int[] pos = new int[2];
			// getLocationOnScreen fills pos with the view's top-left screen x and y, which showPop
			// uses as the popup's anchor point.
			v.getLocationOnScreen(pos);
			int px = pos[0];
			int py = pos[1];
			showPop(v, px, py, position);
		}
	}
}
