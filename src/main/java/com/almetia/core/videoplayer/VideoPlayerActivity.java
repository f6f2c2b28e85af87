/*
 * Plays a list of videos passed in the intent and drives a control bar laid over the bottom of the
 * VideoView. play switches to an entry and restarts a once-a-second progress loop on the
 * main-thread handler. onPrepared supplies the duration and the MediaPlayer that muting needs. The
 * seek bar works in milliseconds both ways: the loop moves it, and user drags seek the video.
 */
package com.almetia.core.videoplayer;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.almetia.core.R;

import java.util.ArrayList;

/**
 * 视频播放：播放 videoPathArray 中第 videoIndex 个视频（本地路径或 http 地址），
 * 带播放/暂停、进度条、已播放与总时长、上一个/下一个、静音和退出
 */
public class VideoPlayerActivity extends Activity implements View.OnClickListener {
	private VideoView vv;
	private SeekBar seekbar;
	private TextView has_played, duration;
	private ImageButton btn_play, btn_sound;
	private ArrayList<String> videoPathArray;
	private int videoIndex = 0;
	private MediaPlayer mediaPlayer;
	private boolean mute = false;
	/**
	 * Created on the thread that builds the activity, so the progress loop runs there too.
	 */
	private final Handler handler = new Handler();

	private final Runnable progress = new Runnable() {
		public void run() {
			int pos = vv.getCurrentPosition();
			seekbar.setProgress(pos);
			has_played.setText(formatTime(pos));
			// Reposts itself, so a single post keeps the loop running until its callbacks are
			// removed.
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_video);
		addContentView(getLayoutInflater().inflate(R.layout.controler, null), new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		vv = (VideoView) findViewById(R.id.vv);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		has_played = (TextView) findViewById(R.id.has_played);
		duration = (TextView) findViewById(R.id.duration);
		btn_play = (ImageButton) findViewById(R.id.button3);
		btn_sound = (ImageButton) findViewById(R.id.button5);
		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.button2).setOnClickListener(this);
		btn_play.setOnClickListener(this);
		findViewById(R.id.button4).setOnClickListener(this);
		btn_sound.setOnClickListener(this);

		vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				// Kept so setVolume can reach the player, and applied right away so each new video
				// starts with the current mute state.
				mediaPlayer = mp;
				setVolume();
				seekbar.setMax(vv.getDuration());
				duration.setText(formatTime(vv.getDuration()));
			}
		});
		vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				btn_play.setImageResource(R.drawable.play);
			}
		});
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				if (fromUser) {
					vv.seekTo(progress);
					has_played.setText(formatTime(progress));
				}
			}

			public void onStartTrackingTouch(SeekBar bar) {
			}

			public void onStopTrackingTouch(SeekBar bar) {
			}
		});

		// The intent must carry the list and an index inside it; play reads both without checks.
		videoPathArray = getIntent().getStringArrayListExtra("videoPathArray");
		videoIndex = getIntent().getIntExtra("videoIndex", 0);
		play(videoIndex);
	}

	private void play(int index) {
		videoIndex = index;
		// Cleared until the new video prepares, so a mute toggle in between only changes the icon
		// and onPrepared applies it later.
		mediaPlayer = null;
		String path = videoPathArray.get(index);
		// This is a prefix test, so https addresses take this branch as well.
		if (path.startsWith("http")) {
			vv.setVideoURI(Uri.parse(path));
		} else {
			vv.setVideoPath(path);
		}
		seekbar.setProgress(0);
		has_played.setText(formatTime(0));
		vv.start();
		btn_play.setImageResource(R.drawable.pause);
		// Removing first keeps a single loop alive when play is called again.
		handler.removeCallbacks(progress);
		handler.post(progress);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.button1) {
			finish();
		} else if (id == R.id.button2) {
			// Previous and next stop at the ends of the list instead of wrapping.
			if (videoIndex > 0)
				play(videoIndex - 1);
		} else if (id == R.id.button3) {
			if (vv.isPlaying()) {
				vv.pause();
				btn_play.setImageResource(R.drawable.play);
			} else {
				vv.start();
				btn_play.setImageResource(R.drawable.pause);
			}
		} else if (id == R.id.button4) {
			if (videoIndex < videoPathArray.size() - 1)
				play(videoIndex + 1);
		} else if (id == R.id.button5) {
			mute = !mute;
			setVolume();
		}
	}

	private void setVolume() {
		btn_sound.setImageResource(mute ? R.drawable.sounddisable : R.drawable.soundenable);
		if (mediaPlayer != null) {
			float volume = mute ? 0f : 1f;
			mediaPlayer.setVolume(volume, volume);
		}
	}

	static String formatTime(int ms) {
		// Whole seconds, truncated: 3,725,000 ms gives 01:02:05 and 125,000 ms gives 02:05; hours
		// appear only from one hour up.
		int s = ms / 1000;
		if (s >= 3600)
			return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
		return String.format("%02d:%02d", s / 60, s % 60);
	}

	@Override
	protected void onPause() {
		super.onPause();
		vv.pause();
		btn_play.setImageResource(R.drawable.play);
	}

	@Override
	protected void onDestroy() {
		// The loop is stopped before playback ends so it no longer reads the view after
		// destruction.
		handler.removeCallbacks(progress);
		vv.stopPlayback();
		super.onDestroy();
	}
}
