package com.zalvalin.utils;

import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * 滑块移动动画：从起点平移到终点并停在终点
 */
public class MoveBg {

	public static void moveFrontBg(View v, int startX, int toX, int startY, int toY) {
		TranslateAnimation anim = new TranslateAnimation(startX, toX, startY, toY);
		anim.setDuration(200);
		anim.setFillAfter(true);
		v.startAnimation(anim);
	}
}
