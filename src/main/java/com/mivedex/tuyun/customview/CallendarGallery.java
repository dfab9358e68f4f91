/*
 * Subclasses the Android Gallery, keeping only the constructor that layout inflation calls and
 * adding no behaviour.
 */
package com.mivedex.tuyun.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 供自定义日历使用的Gallery
 */
public class CallendarGallery extends Gallery {

	public CallendarGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
