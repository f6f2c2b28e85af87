package com.zalvalin.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.almetia.core.slidingmenu.SlidingMenu;
import com.zalvalin.Active;
import com.zalvalin.BusinessChannel;
import com.zalvalin.CityPhoto;
import com.zalvalin.Community;
import com.zalvalin.DataPaper;
import com.zalvalin.LocalNewsInfo;
import com.zalvalin.Main;
import com.zalvalin.Navigation;
import com.zalvalin.NewsInformantion;
import com.zalvalin.NewsSubject;
import com.zalvalin.PersonService;
import com.zalvalin.QuXianMain;
import com.zalvalin.R;
import com.zalvalin.Rank;
import com.zalvalin.Subject;
import com.zalvalin.VrInfo;
import com.zalvalin.adapter.CustomAdapter;
import com.zalvalin.dispatch.LoginActivity;
import com.zalvalin.dispatch.MainActivity;
import com.zalvalin.dispatch.SettingsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 左侧频道菜单与右侧用户菜单；点击一行打开其页面并关闭当前页面
 */
public class DrawerView {
	/** 左侧频道菜单：名称与页面 */
	static final Object[][] CHANNELS = {
		{ "首页", Main.class },
		{ "新闻资讯", NewsInformantion.class },
		{ "本地新闻", LocalNewsInfo.class },
		{ "县区新闻", QuXianMain.class },
		{ "新闻专题", Subject.class },
		{ "专题网页", NewsSubject.class },
		{ "VR全景", VrInfo.class },
		{ "商业频道", BusinessChannel.class },
		{ "城市新图", CityPhoto.class },
		{ "互动社区", Community.class },
		{ "嘉兴日报", DataPaper.class },
		{ "便民服务", PersonService.class },
		{ "活动", Active.class },
		{ "排行", Rank.class },
		{ "地图", com.zalvalin.Map.class },
		{ "导航", Navigation.class },
	};
	/** 右侧用户菜单 */
	static final Object[][] USER_ITEMS = {
		{ "个人中心", LoginActivity.class },
		{ "我要爆料", MainActivity.class },
		{ "设置", SettingsActivity.class },
	};
	protected final Activity activity;

	public DrawerView(Activity activity) {
		this.activity = activity;
	}

	public SlidingMenu initSlidingMenu() {
		SlidingMenu localSlidingMenu = new SlidingMenu(activity);
		localSlidingMenu.setMenu(menuList(CHANNELS));
		localSlidingMenu.setSecondaryMenu(menuList(USER_ITEMS));
		return localSlidingMenu;
	}

	protected ListView menuList(final Object[][] items) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Object[] item : items) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("nav_itemname", item[0]);
			row.put("nav_img", R.drawable.nav_img);
			row.put("nav_img_red", R.drawable.nav_img_red);
			data.add(row);
		}
		ListView list = new ListView(activity);
		list.setBackgroundResource(R.color.menu_bg);
		list.setAdapter(new CustomAdapter(activity, data));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				activity.startActivity(new Intent(activity, (Class<?>) items[position][1]));
				activity.finish();
			}
		});
		return list;
	}
}
