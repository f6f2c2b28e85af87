/*
 * Drives a tab screen the way a user would: it taps a tab in the indicator strip and finds the
 * fragment the pager created for that tab. It waits for the fragment's news list to finish
 * loading, then reads or taps rows by title. list chains select, fragment and the wait, so titles
 * and tap always work on a list that has loaded.
 */
package com.zalvalin;

import static org.junit.Assert.fail;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Map;
import java.util.List;

/** Acts on the tab screens (tab strip over a pager of fragments) as a user does. */
class TabPages {
	/** Taps tab i of the strip. */
	static void select(FragmentActivity a, int i) {
		((ViewGroup) ((ViewGroup) a.findViewById(R.id.test_indicator)).getChildAt(0)).getChildAt(i).performClick();
	}

	/**
	 * The tag is the one FragmentPagerAdapter gives the fragments it adds, built from the pager id
	 * and the page position; the lookup returns null until that page has been created.
	 */
	static Fragment fragment(FragmentActivity a, int i) {
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.test_pager + ":" + i);
	}

	/** Taps tab i and waits until its news list has loaded. */
	static ListView list(final FragmentActivity a, final int i) throws Exception {
		select(a, i);
		// The fragment, its view and the switcher showing child 0 are checked in that order,
		// because each exists only once the one before it does.
		Ui.waitFor(() -> fragment(a, i) != null && fragment(a, i).getView() != null
				&& ((ViewSwitcher) fragment(a, i).getView().findViewById(R.id.viewswitcher_test)).getDisplayedChild() == 0);
		return ((PullToRefreshListView) fragment(a, i).getView().findViewById(R.id.ptrlvNewsListView)).getRefreshableView();
	}

	/** Row titles in list order. */
	static List<String> titles(ListView list) {
		List<String> t = new ArrayList<String>();
		ListAdapter ad = list.getAdapter();
		// Items that are not maps are skipped, so an index in the returned list is not a list
		// position.
		for (int p = 0; p < ad.getCount(); p++)
			if (ad.getItem(p) instanceof Map)
				t.add((String) ((Map<?, ?>) ad.getItem(p)).get("title"));
		return t;
	}

	/** Taps the row with this title. */
	static void tap(ListView list, String title) {
		ListAdapter ad = list.getAdapter();
		for (int p = 0; p < ad.getCount(); p++)
			if (ad.getItem(p) instanceof Map && title.equals(((Map<?, ?>) ad.getItem(p)).get("title"))) {
				// When a ListView has header views, its adapter wraps them, so p already counts
				// the headers and is the list position performItemClick expects.
				list.performItemClick(null, p, p);
				return;
			}
		// fail throws, so this is reached only when no map row had the title.
		fail("no row " + title);
	}

}
