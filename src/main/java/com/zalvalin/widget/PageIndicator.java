package com.zalvalin.widget;

import android.support.v4.view.ViewPager;

/**
 * Contract for a view that follows a ViewPager's current page while also accepting a separate
 * page-change listener.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

	void setViewPager(ViewPager viewPager);

	void setViewPager(ViewPager viewPager, int initialPosition);

	void setCurrentItem(int item);

	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	void notifyDataSetChanged();
}
