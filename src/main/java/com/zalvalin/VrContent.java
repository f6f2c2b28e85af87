/*
 * Screen that shows one panorama from the intent extras. onCreate fills the title bar and
 * captions, and leaves at once with a toast when the URL is empty. Otherwise it builds a
 * PanoPlayer on the surface view and hotspot layout, attaches listeners and calls play. play is
 * overridable, which is how the video screen reuses this setup. The surface view follows the
 * activity's resume and pause, and onDestroy releases the player; both stay null after the early
 * exit.
 */
package com.zalvalin;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.player.data.panoramas.Hotspot;
import com.player.data.panoramas.PanoramaData;
import com.player.panoplayer.IPanoPlayerHotpotListener;
import com.player.panoplayer.IPanoPlayerListener;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.PanoPlayerUrl;
import com.player.renderer.PanoPlayerSurfaceView;

/**
 * 全景图片显示页: plays the "vrurl" extra, a panorama picture or an .xml scene file with its
 * hotspots, under the "title" and "date" extras.
 */
public class VrContent extends Activity implements View.OnClickListener
{
	private LinearLayout title_left_btn;
	private TextView title_content;
	private PanoPlayerSurfaceView pano_view;

	PanoPlayer player;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vrcontent);

		Bundle bu = getIntent().getExtras();
		String vrurl = bu.getString("vrurl");

		title_left_btn = (LinearLayout) findViewById(R.id.title_left_btn);
		title_left_btn.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText("VR全景");
		((TextView) findViewById(R.id.tv_vr_title)).setText(bu.getString("title"));
		((TextView) findViewById(R.id.tv_vr_date)).setText(bu.getString("date"));

		// The rows pass getVrpicurl() + "", so an item without a panorama gives "" or "null".
		if (TextUtils.isEmpty(vrurl) || vrurl.equals("null"))
		{
			Toast.makeText(this, "暂无全景内容", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		pano_view = (PanoPlayerSurfaceView) findViewById(R.id.pano_view);
		player = new PanoPlayer(pano_view, this, (RelativeLayout) findViewById(R.id.hot_layout));
		player.setListener(new IPanoPlayerListener()
		{
			@Override
			public void PanoPlayOnLoading()
			{
			}

			@Override
			public void PanoPlayOnEnter(PanoramaData data)
			{
			}

			@Override
			public void PanoPlayOnLoaded()
			{
			}

			@Override
			public void PanoPlayOnError(PanoPlayer.PanoPlayerErrorCode errorCode)
			{
				// Only a load error reaches the user; the other player events are ignored.
				Toast.makeText(VrContent.this, "全景加载失败", Toast.LENGTH_SHORT).show();
			}
		});
		// Hotspots call this listener when they fire; a link hotspot loads its scene by itself.
		player.setHotpotListener(new IPanoPlayerHotpotListener()
		{
			@Override
			public void PanoPlayOnTapBeforeHotPot(Hotspot hotspot)
			{
			}

			@Override
			public void PanoPlayOnTapAfterHotPot(Hotspot hotspot)
			{
			}
		});
		// Called last, after both listeners are attached, so the first events reach them.
		play(vrurl);
	}

	protected void play(String vrurl)
	{
		PanoPlayerUrl url = new PanoPlayerUrl();
		// Names ending in .xml are scene files; anything else is loaded as a single sphere image.
		if (vrurl.endsWith(".xml"))
			url.setXmlUrl(vrurl);
		else
			url.SetSphereUrlImage(vrurl, "");
		player.Play(url);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// pano_view is still null when onCreate finished early, so it is checked here.
		if (pano_view != null)
			pano_view.onResume();
	}

	@Override
	protected void onPause()
	{
		// The surface is paused before the activity's own pause.
		if (pano_view != null)
			pano_view.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		if (player != null)
		{
			// player is null after the early exit in onCreate, hence the check above.
			player.release();
			// Scene music is otherwise released only when the next scene loads.
			if (player.getBackmp3() != null)
				player.getBackmp3().release();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		// The title bar's left button closes the screen.
		if (v.getId() == R.id.title_left_btn)
			finish();
	}
}
