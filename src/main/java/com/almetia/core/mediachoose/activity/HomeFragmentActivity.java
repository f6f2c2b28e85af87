/*
 * Lets the user pick several images and videos found under the public Pictures, DCIM and Movies
 * directories, then broadcasts the chosen paths. onCreate wires the header buttons and the grid,
 * then runs loadMedia at once or after the permission reply. loadMedia fills mFiles by walking the
 * directories recursively, and the adapter draws one thumbnail per entry. Taps toggle paths in
 * mSelected, which the adapter reads to draw check marks. done splits the selection by extension
 * and sends one broadcast for each non-empty group before closing.
 */
package com.almetia.core.mediachoose.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.almetia.core.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择设备上的图片和视频（公共Pictures、DCIM、Movies目录下的文件），可多选；
 * 完成后以广播lNc_imageSelectedAction、lNc_videoSelectedAction发出所选文件路径（extra "list"）
 */
public class HomeFragmentActivity extends Activity {
	/**
	 * Lower-case extensions; extension() lower-cases file names before the lookup, so JPG matches
	 * too.
	 */
	private static final List<String> IMAGE_EXT = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
	private static final List<String> VIDEO_EXT = Arrays.asList("mp4", "3gp", "avi", "wmv");

	/**
	 * Every listed path, all images first and then all videos; grid positions index into this
	 * list.
	 */
	private final ArrayList<String> mFiles = new ArrayList<String>();
	/**
	 * Chosen paths in tap order, never duplicated, since a second tap removes the path.
	 */
	private final ArrayList<String> mSelected = new ArrayList<String>();
	private GridView mGridView;
	private MediaAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_media_chooser);
		findViewById(R.id.backArrowImageViewFromMediaChooserHeaderView).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.doneImageViewFromMediaChooserHeaderView).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				done();
			}
		});
		mGridView = (GridView) findViewById(R.id.gridViewFromMediaChooser);
		mAdapter = new MediaAdapter();
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = mFiles.get(position);
				// remove returns false when the path was not selected, so one tap selects and the
				// next deselects.
				if (!mSelected.remove(path))
					mSelected.add(path);
				mAdapter.notifyDataSetChanged();
			}
		});
		String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
				? new String[] { Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO }
				: new String[] { Manifest.permission.READ_EXTERNAL_STORAGE };
		// Only the first permission decides: on newer systems a missing image permission triggers
		// the request for both.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(permissions[0]) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(permissions, 1);
		} else {
			loadMedia();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Loads whatever the outcome; directories that cannot be listed are skipped by scan, so a
		// refusal ends in the empty-list toast.
		loadMedia();
	}

	private void loadMedia() {
		// Cleared first so a second load does not duplicate entries.
		mFiles.clear();
		ArrayList<String> videos = new ArrayList<String>();
		String[] dirs = { Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM, Environment.DIRECTORY_MOVIES };
		for (String dir : dirs) {
			scan(Environment.getExternalStoragePublicDirectory(dir), mFiles, videos);
		}
		mFiles.addAll(videos);
		mAdapter.notifyDataSetChanged();
		if (mFiles.isEmpty())
			Toast.makeText(this, R.string.no_media_file_available, Toast.LENGTH_SHORT).show();
	}

	private void scan(File dir, List<String> images, List<String> videos) {
		// listFiles gives null for a missing or unreadable directory, which ends this branch.
		File[] files = dir.listFiles();
		if (files == null)
			return;
		// Files compare by pathname, so each directory lists in name order and subdirectories are
		// walked where they fall in that order.
		Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory()) {
				scan(f, images, videos);
			} else if (IMAGE_EXT.contains(extension(f))) {
				images.add(f.getAbsolutePath());
			} else if (VIDEO_EXT.contains(extension(f))) {
				videos.add(f.getAbsolutePath());
			}
		}
	}

	private static String extension(File f) {
		String name = f.getName();
		// With no dot lastIndexOf is -1 and the whole name is taken, e.g. README gives readme,
		// which matches neither list.
		return name.substring(name.lastIndexOf('.') + 1).toLowerCase();
	}

	private static boolean isVideo(String path) {
		return VIDEO_EXT.contains(extension(new File(path)));
	}

	private void done() {
		if (mSelected.isEmpty()) {
			Toast.makeText(this, R.string.plaese_select_file, Toast.LENGTH_SHORT).show();
			return;
		}
		ArrayList<String> images = new ArrayList<String>();
		ArrayList<String> videos = new ArrayList<String>();
		// Anything that is not a known video extension counts as an image.
		for (String path : mSelected) {
			(isVideo(path) ? videos : images).add(path);
		}
		if (!images.isEmpty())
			send("lNc_imageSelectedAction", images);
		if (!videos.isEmpty())
			send("lNc_videoSelectedAction", videos);
		finish();
	}

	private void send(String action, ArrayList<String> list) {
		Intent intent = new Intent(action);
		// Limits delivery to receivers in this app's own package.
		intent.setPackage(getPackageName());
		intent.putStringArrayListExtra("list", list);
		sendBroadcast(intent);
	}

	private class MediaAdapter extends BaseAdapter {

		public int getCount() {
			return mFiles.size();
		}

		public Object getItem(int position) {
			return mFiles.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(HomeFragmentActivity.this).inflate(
						R.layout.view_grid_item_media_chooser, parent, false);
			String path = mFiles.get(position);
			ImageView image = (ImageView) convertView.findViewById(R.id.imageViewFromMediaChooserGridItemRowView);
			// Videos get a system micro thumbnail and images a downsampled decode; either may be
			// null.
			Bitmap bitmap = isVideo(path)
					? ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND)
					: decodeSmall(path);
			// A null image bitmap still clears the recycled view's old picture; a video without a
			// thumbnail falls back to an icon.
			if (bitmap == null && isVideo(path))
				image.setImageResource(R.drawable.ic_video_purple);
			else
				image.setImageBitmap(bitmap);
			convertView.findViewById(R.id.checkTextViewFromMediaChooserGridItemRowView).setBackgroundResource(
					mSelected.contains(path) ? R.drawable.ic_check_selected : R.drawable.ic_check_unselected);
			return convertView;
		}

		private Bitmap decodeSmall(String path) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			// Samples so that the longer side comes out near 120 pixels: 4000x3000 gives 33, which
			// the decoder rounds down to 32, about 125x93. When the bounds cannot be read,
			// outWidth is negative and the max keeps the value at 1.
			options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 120);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(path, options);
		}
	}
}
