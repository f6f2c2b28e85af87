/*
 * Declares a single callback, onclick, which takes no arguments and returns nothing, for
 * implementers to supply.
 */
package com.zalvalin.widget;

public interface CButtonClickListener {
	
	void onclick();

}
