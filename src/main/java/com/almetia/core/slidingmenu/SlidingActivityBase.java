package com.almetia.core.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

/**
 * The basic interface for a SlidingActivity.
 */
public interface SlidingActivityBase {

	/**
	 * Sets the slid behind content view.
	 * 
	 * @param resId
	 *            the resource id of the behind view
	 */
	public void setBehindContentView(int resId);

	/**
	 * Sets the slid behind content view.
	 * 
	 * @param view
	 *            The desired content to display.
	 */
	public void setBehindContentView(View view);

	/**
	 * Sets the slid behind content ViewGroup.
	 * 
	 * @param view
	 *            The desired content to display.
	 * @param layoutParams
	 *            Layout parameters for the view.
	 */
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

	/**
	 * Gets the SlidingMenu associated with this activity.
	 * 
	 * @return the SlidingMenu associated with this activity.
	 */
	public SlidingMenu getSlidingMenu();

	/**
	 * Toggle the SlidingMenu.
	 */
	public void toggle();

	/**
	 * Close the SlidingMenu and show the content view.
	 */
	public void showContent();

	/**
	 * Open the SlidingMenu and show the menu view.
	 */
	public void showMenu();

	/**
	 * Open the SlidingMenu and show the secondary menu view.
	 */
	public void showSecondaryMenu();

	/**
	 * Enable or disable interaction with all ActionBar views.
	 * 
	 * @param b
	 *            true to enable interaction, false to disable interaction
	 */
	public void setSlidingActionBarEnabled(boolean b);
}
