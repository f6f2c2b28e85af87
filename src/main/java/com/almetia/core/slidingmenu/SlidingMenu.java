/*
 * Wraps the activity's existing content in a frame that also holds up to two hidden menu views,
 * one pinned left and one right, and toggles their visibility so that at most one shows at a time.
 * The constructor must run after the activity's content is set, because it moves only the children
 * present at that moment.
 */
package com.almetia.core.slidingmenu;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the activity's content view with a menu on the left and an optional secondary menu on the
 * right, each shown over the content on demand.
 */
public class SlidingMenu extends FrameLayout {
	private View mMenu;
	private View mSecondaryMenu;

	/**
	 * Moves the activity's content view into this layout.
	 */
	public SlidingMenu(Activity activity) {
		super(activity);
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// Always taking index 0 keeps the children in their original order.
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			addView(child);
		}
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View v) {
		mMenu = addMenu(v, Gravity.LEFT);
	}

	public void setSecondaryMenu(View v) {
		mSecondaryMenu = addMenu(v, Gravity.RIGHT);
	}

	private View addMenu(View v, int gravity) {
		// Menus take three quarters of the display width, e.g. 810 of 1080 pixels.
		int width = getResources().getDisplayMetrics().widthPixels * 3 / 4;
		v.setVisibility(View.GONE);
		addView(v, new LayoutParams(width, LayoutParams.MATCH_PARENT, gravity));
		return v;
	}

	public boolean isMenuShowing() {
		return mMenu != null && mMenu.getVisibility() == View.VISIBLE;
	}

	public boolean isSecondaryMenuShowing() {
		return mSecondaryMenu != null && mSecondaryMenu.getVisibility() == View.VISIBLE;
	}

	public void showMenu() {
		show(mMenu);
	}

	public void showSecondaryMenu() {
		show(mSecondaryMenu);
	}

	public void showContent() {
		show(null);
	}

	private void show(View menu) {
		// show(null) hides both menus; a menu that was never set is ignored.
		if (mMenu != null)
			mMenu.setVisibility(menu == mMenu ? View.VISIBLE : View.GONE);
		if (mSecondaryMenu != null)
			mSecondaryMenu.setVisibility(menu == mSecondaryMenu ? View.VISIBLE : View.GONE);
	}
}
