/*
 * An activity showing a tab strip of eight district titles over a ViewPager whose pages are empty
 * fragments, so the tabs act only as a picker. Selecting any tab other than the first opens
 * QuXianNews with a short channel code and finishes this activity. The left title button goes to
 * Main, the menu button toggles the side menu, and the back key opens Navigation.
 */
package com.zalvalin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almetia.core.slidingmenu.SlidingMenu;
import com.zalvalin.utils.StartChkVer;
import com.zalvalin.widget.DrawerViewSecond;
import com.viewpagerindicator.TabPageIndicator;

public class QuXianMain extends FragmentActivity implements View.OnClickListener {

	/**
	 * The array order sets the tab positions. onPageSelected maps positions by title text, and the
	 * first entry at position 0 has no branch, so selecting it opens nothing.
	 */
	private static final String[] TITLE = new String[] {"嘉兴", "南湖", "秀洲", "嘉善", "平湖", "桐乡", "海盐", "海宁"};

	protected SlidingMenu side_drawer;
	private TextView title_content;
	private LinearLayout title_left_btn,title_left_menu;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.quxian_main);
	
		initSlidingMenu();
		initController();
	}
	
	protected void initSlidingMenu() {
		side_drawer = new DrawerViewSecond(QuXianMain.this).initSlidingMenu();
	}
	
	private void initController() {
		//返回菜单
		title_left_menu = (LinearLayout) findViewById(R.id.title_left_menu);
		title_left_menu.setVisibility(View.VISIBLE);
		title_left_menu.setOnClickListener(this);
		
		title_left_btn = (LinearLayout) findViewById(R.id.title_left_btn);
		title_left_btn.setVisibility(View.VISIBLE);
		title_left_btn.setOnClickListener(this);
		
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText("县区新闻");
		
		// The pager gets its adapter before the indicator is bound to it, because the indicator
		// reads its tab titles from that adapter.
		FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(
				getSupportFragmentManager());

		ViewPager pager = (ViewPager) findViewById(R.id.quxian_pager);
		pager.setAdapter(adapter);
		
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.quxian_indicator);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// For example, selecting position 3 gives "嘉善" and opens QuXianNews with channel
				// "js".
				String s = TITLE[arg0];
				
				if (s.equals("南湖")) {
					changeIntent("nh");
				}
				else if (s.equals("秀洲")) {
					changeIntent("xz");
				}
				else if (s.equals("嘉善")) {
					changeIntent("js");
				}
				else if (s.equals("平湖")) {
					changeIntent("ph");
				}
				else if (s.equals("桐乡")) {
					changeIntent("tx");
				}
				else if (s.equals("海盐")) {
					changeIntent("hy");
				}
				else if (s.equals("海宁")) {
					changeIntent("hn");
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
					
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	/**
	 * Finishing right after startActivity removes this screen from the back stack.
	 */
	public void changeIntent(String channel){
		Intent i = new Intent(this, QuXianNews.class);
		Bundle bundle=new Bundle();  
		bundle.putString("channel", channel);  
		i.putExtras(bundle);  
		startActivity(i);
		finish();
	}

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.title_left_btn) {
			Intent i = new Intent(this, Main.class);
			startActivity(i);
			finish();
		}
		else if (arg0.getId() == R.id.title_left_menu) {
			// Toggles the side menu: it closes if open and opens if closed.
			if (side_drawer.isMenuShowing()) {
				side_drawer.showContent();
			}
			else {
				side_drawer.showMenu();
			}
		}
	}
	
	@Override
	protected void onRestart() {
		
		// The version check runs each time the activity restarts from the stopped state.
		new StartChkVer().starChkVer(this, 1);
		
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens Navigation, while the left title button opens Main.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(this, Navigation.class);
			startActivity(i);
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each tab gets a blank Fragment; district content is shown by QuXianNews instead.
			return new Fragment();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside TITLE for any non-negative position.
			return TITLE[position % TITLE.length];
		}

		@Override
		public int getCount() {
			return TITLE.length;
		}
	}
}
