/*
 * Storage paths for the app, all under a "yingda" folder on external storage, evaluated once when
 * the interface is initialized.
 */
package com.mivedex.tuyun.util;

import android.os.Environment;

public interface FilePaths {
	String BASEFILEDRE = Environment.getExternalStorageDirectory().getAbsolutePath()+"/yingda";
	String IMAGE_TEMP_PATH = BASEFILEDRE+"/image";
	String APK_PATH = BASEFILEDRE+"/apk";
	String BDNV_PATH = BASEFILEDRE+"/bdnv";
}
