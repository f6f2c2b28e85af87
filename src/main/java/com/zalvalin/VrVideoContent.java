/*
 * Video variant of the panorama screen. play installs a video-plugin listener and plays the URL as
 * a panorama video, and the lifecycle methods reach the running VideoPlugin through video to start
 * and pause it. A finished video is replayed through a main-thread Handler, whose pending posts
 * are cleared on destroy.
 */
package com.zalvalin;

import android.os.Handler;
import android.widget.Toast;

import com.player.panoplayer.IPanoPlayerVideoPluginListener;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.PanoPlayerUrl;
import com.player.panoplayer.plugin.VideoPlugin;

/**
 * 全景视频显示页: plays the "vrurl" extra as a panorama video; it pauses and resumes with the
 * screen and starts again from the beginning when it ends.
 */
public class VrVideoContent extends VrContent
{
	/**
	 * Created with the activity on the main thread, so posted runs execute there.
	 */
	private Handler handler = new Handler();

	@Override
	protected void play(String vrurl)
	{
		// The video plugin takes the listener when the scene is set, so it is set before Play.
		player.setVideoPluginListener(new IPanoPlayerVideoPluginListener()
		{
			@Override
			public void PluginVideoOnInit()
			{
			}

			@Override
			public void PluginVideoOnStatusChanged(PanoPlayer.PanoVideoPluginStatus status)
			{
				if (status == PanoPlayer.PanoVideoPluginStatus.VIDEO_STATUS_FINISH)
				{
					// Replayed after the player's completion call has returned.
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							player.rePlay();
						}
					});
				}
			}

			@Override
			public void PluginVideoOnProgressChanged(int currentMs, int bufferedMs, int durationMs)
			{
			}

			@Override
			public void PluginVideOnPlayerError(PanoPlayer.PanoPlayerErrorStatus status, final String message)
			{
				// runOnUiThread shows the toast on the UI thread, whichever thread makes the
				// callback.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(VrVideoContent.this, message, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		PanoPlayerUrl url = new PanoPlayerUrl();
		url.SetVideoUrlImage(vrurl, "");
		player.Play(url);
	}

	private VideoPlugin video()
	{
		// Returns null until the player exists and its current plugin is a VideoPlugin, so callers
		// test the result before use.
		if (player != null && player.getCurPlugin() instanceof VideoPlugin)
			return (VideoPlugin) player.getCurPlugin();
		return null;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs after super.onResume has resumed the surface view.
		if (video() != null)
			video().start();
	}

	@Override
	protected void onPause()
	{
		if (video() != null)
			video().pause();
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// Dropped before super.onDestroy releases the player, so a queued replay never runs on a
		// released player.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
