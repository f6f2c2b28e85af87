/*
 * Spinner adapter over news-type entities that only passes its context up to
 * AbstractSpinerAdapter.
 */
package com.zalvalin.adapter;

import android.content.Context;

import com.zalvalin.model.NewsTypeEntity;

public class NormalSpinerAdapter extends AbstractSpinerAdapter<NewsTypeEntity> {
	public NormalSpinerAdapter(Context context) {
		super(context);
	}
}
