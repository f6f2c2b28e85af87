/*
 * Lets the user edit the title and description of one image or video before returning them.
 * initView reads path, title, desc, type and poitison from the intent extras and shows a preview.
 * An image is loaded from a URL through ImageLoader or decoded from a local file. For a video, a
 * thumbnail of the file is shown. Both buttons return the edited texts with the original type and
 * poitison: confirm with result 30, cancel with RESULT_CANCELED.
 */
package com.zalvalin.dispatch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalvalin.R;
import com.zalvalin.common.BitmapThumbnail;
import com.zalvalin.common.MyOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class ImageVideoEdit extends Activity implements View.OnClickListener {

	private Button positiveButton_iv, negativeButton_iv;
	private EditText et_imgvideo_title, et_imgvideo_desc;
	String path = "";
	String title = "";
	String desc = "";
	int type = 0;
	/**
	 * Index passed in by the caller and returned as-is so the result can be matched to its item.
	 */
	int poitison = 0;
	private ImageView imgvideo_image;
	/**
	 * Produces the small frame shown for video files.
	 */
	public BitmapThumbnail bitmapThumbnail = new BitmapThumbnail();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.imgvideoedit);
		initView();

	}

	public void initView() {
		// 获取id
		Bundle bundle = getIntent().getExtras();
		path = bundle.getString("path");
		title = bundle.getString("title");
		desc = bundle.getString("desc");
		type = bundle.getInt("type");
		poitison = bundle.getInt("poitison");
		imgvideo_image = (ImageView) findViewById(R.id.imgvideo_image);
		et_imgvideo_title = (EditText) findViewById(R.id.et_imgvideo_title);
		et_imgvideo_desc = (EditText) findViewById(R.id.et_imgvideo_desc);

		positiveButton_iv = (Button) findViewById(R.id.positiveButton_iv);
		positiveButton_iv.setOnClickListener(this);
		negativeButton_iv = (Button) findViewById(R.id.negativeButton_iv);
		negativeButton_iv.setOnClickListener(this);
		et_imgvideo_title.setText(title);
		et_imgvideo_desc.setText(desc);
		if (type == 0) { // image
			// Any path containing "http" counts as remote and is loaded asynchronously with the
			// shared list options.
			if (path.contains("http")) {
				ImageLoader imageLoader = ImageLoader.getInstance();
				DisplayImageOptions options = MyOptions.getListOptions();
				imageLoader.displayImage(path, imgvideo_image, options);
			} else {
				// 如果是图片的话显示缩略图
				BitmapFactory.Options options = new BitmapFactory.Options();
				/**
				 * 最关键在此，把options.inPurgeable = true;
				 * 按机子最新的API来讲，options.inPurgeable = true;
				 * 这样BitmapFactory创建的bitmap用于存储Pixel的内存空间在系统内存不足时可以被回收
				 */

				options.inPurgeable = true;
				// width，hight设为原来的二分一
				options.inSampleSize = 2;
				// inSampleSize 2 halves each side, e.g. a 4000x3000 photo decodes to 2000x1500, a
				// quarter of the pixels.
				Bitmap pngBM = BitmapFactory.decodeFile(path, options);
				imgvideo_image.setImageBitmap(pngBM);
			}

		} else {
			File mediaFile = new File(path);
			// If the file does not exist, no preview is set.
			if (mediaFile.exists()) {
				// The match is a substring anywhere in the path, not only the extension, e.g.
				// "/sdcard/mp4clips/a.jpg" also passes.
				if ((mediaFile.getPath().contains("mp4"))
						|| (mediaFile.getPath().contains("wmv"))
						|| (mediaFile.getPath().contains("avi"))
						|| (mediaFile.getPath().contains("3gp"))) {
					imgvideo_image.setImageBitmap(null);
					// Both branches set the same ic_video background, so every API level shows the
					// icon behind the thumbnail.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						imgvideo_image.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.ic_video));
					} else {
						imgvideo_image.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.ic_video));
					}
					// Requests a 60x60 MICRO_KIND thumbnail from the video file.
					imgvideo_image.setImageBitmap(bitmapThumbnail
							.getVideoThumbnail(path, 60, 60,
									MediaStore.Video.Thumbnails.MICRO_KIND));

				}

			}
		}

	}

	@Override
	public void onClick(View arg0) {
		// Result 30 marks a confirmed edit.
		if (arg0.getId() == R.id.positiveButton_iv) {
			Intent data = new Intent();
			String eTitle = et_imgvideo_title.getText().toString();
			String edesc = et_imgvideo_desc.getText().toString();
			data.putExtra("title", eTitle);
			data.putExtra("desc", edesc);
			data.putExtra("type", type);
			data.putExtra("poitison", poitison);
			setResult(30, data);
			finish();
		} else if (arg0.getId() == R.id.negativeButton_iv) {
			Intent data = new Intent();
			String eTitle = et_imgvideo_title.getText().toString();
			String edesc = et_imgvideo_desc.getText().toString();
			data.putExtra("title", eTitle);
			data.putExtra("desc", edesc);
			data.putExtra("type", type);
			data.putExtra("poitison", poitison);
			setResult(RESULT_CANCELED, data);
			finish();
		}
	}
}
