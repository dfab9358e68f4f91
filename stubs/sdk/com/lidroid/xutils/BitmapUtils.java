// Stand-in for xUtils 2 (not served by any registry): loads images through universal-image-loader (set up by MyApplication).
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BitmapUtils {

	public BitmapUtils(Context context) {
	}

	public void display(ImageView view, String uri, BitmapDisplayConfig config) {
		ImageLoader.getInstance().displayImage(uri, view,
				new DisplayImageOptions.Builder().showImageOnFail(config.getLoadFailedDrawable()).build());
	}
}
