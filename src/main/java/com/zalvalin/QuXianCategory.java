/*
 * An activity that only shows the quxian_main layout and adds no behaviour of its own.
 */
package com.zalvalin;

import android.app.Activity;
import android.os.Bundle;

public class QuXianCategory extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quxian_main);
	}
}
