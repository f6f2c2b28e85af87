package com.zalvalin.widget;

import android.app.Activity;

import com.almetia.core.slidingmenu.SlidingMenu;

/**
 * 只有左侧频道菜单
 */
public class DrawerViewSecond extends DrawerView {

	public DrawerViewSecond(Activity activity) {
		super(activity);
	}

	@Override
	public SlidingMenu initSlidingMenu() {
		SlidingMenu localSlidingMenu = new SlidingMenu(activity);
		localSlidingMenu.setMenu(menuList(CHANNELS));
		return localSlidingMenu;
	}
}
