/*
 * Gathers helpers used across the app: a lazily created singleton for the instance methods, plus
 * static helpers. They cover toasts and dialogs, input checks, formatted times, image loading, QR
 * encoding, list sizing, distance and filter options. Several depend on MyApplication: showMsg and
 * callPhone use its instance, and getPopDatas reads its last ADDRESS.
 */
package com.mivedex.tuyun.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lidroid.xutils.http.RequestParams;
import com.mivedex.tuyun.bean.ItemBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 常用工具：提示、校验、时间、图片、二维码、尺寸等
 */
public class Util {
	private static Util util;

	public static Util getInstance() {
		if (util == null) {
			util = new Util();
		}
		return util;
	}

	public interface YuYueCallBack {
		void callBack();
	}

	public void showMsg(String msg) {
		Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}

	/** 11位、1开头的手机号 */
	public boolean isPhone(String phone) {
		// matches needs the whole string to fit, e.g. 12345678901 passes, while a leading +86 or a
		// twelfth digit fails.
		return phone.matches("1\\d{10}");
	}

	/** 密码6-16位 */
	public boolean checkPasswordLength(String pwd) {
		// Counts chars with both ends included: a 6-char password passes and a 17-char one fails.
		return pwd.length() >= 6 && pwd.length() <= 16;
	}

	/** min 到 max 之间（含）的随机数 */
	public String getRandom(int min, int max) {
		// The nextInt bound is max-min+1, so max itself can occur, e.g. getRandom(1, 6) gives 1 to
		// 6; max below min makes the bound non-positive, and nextInt throws.
		return String.valueOf(min + new Random().nextInt(max - min + 1));
	}

	/** 用作文件名的时间 */
	public String getStringToday() {
		// Fourteen digits with no separators, so names made from it sort by time.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	public String nowTime() {
		// Local time to the second; used as the vtime and the default claim time.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** 年月日时分，与时间选择框同一格式 */
	public String nowTimeNYR() {
		return new SimpleDateFormat(DateTimePickDialogUtil.FORMAT).format(new Date());
	}

	/** 加载网络图片，地址由 MyApplication 的下载器换成 tuyun.server */
	public void loadImage(String url, ImageView img, int defaultImg) {
		// The same image is shown while loading, for an empty URL and on failure; the two-argument
		// overload passes 0.
		ImageLoader.getInstance().displayImage(url, img, new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultImg).showImageForEmptyUri(defaultImg).showImageOnFail(defaultImg)
				.cacheInMemory(true).build());
	}

	public void loadImage(String url, ImageView img) {
		loadImage(url, img, 0);
	}

	/** versionCode */
	public int getVersion(Context context) {
		try {
			// Any failure, including a missing package, yields 0.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/** versionName */
	public String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** 打开拨号界面 */
	public void callPhone(String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		// NEW_TASK is needed because the intent starts from the application context, not from an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		MyApplication.getInstance().startActivity(intent);
	}

	public Bitmap Create2DCode(String str, int width, int height) throws WriterException {
		BitMatrix matrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, width, height);
		// The bitmap takes its size from the matrix, which QRCodeWriter makes at least as large as
		// requested.
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Row-major fill: pixel (x, y) sits at y*w + x; set modules are black and the rest
				// white.
				pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	public void setListViewHeightBasedOnChildren(ListView listView) {
		setListViewHeightBasedOnChildren1(listView);
	}

	/** 按所有行的高度设置 ListView 的高度，并返回该高度 */
	public int setListViewHeightBasedOnChildren1(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return 0;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED, so each row reports its natural height.
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows, e.g. three rows of 50 with a divider of 2
		// give 154; an empty adapter gives 0.
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
		return params.height;
	}

	public int dip2px(Context context, int dp) {
		// Adding 0.5 rounds to the nearest pixel, e.g. 3 dp at density 1.5 gives 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public int getScreenWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	public static void showDialogMessage(String msg, Activity activity) {
		showDialogMessage(msg, activity, null);
	}

	/** 提示对话框；有回调时点确定执行回调，另有取消 */
	public static void showDialogMessage(String msg, Activity activity, final YuYueCallBack callBack) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(msg);
		if (callBack == null) {
			// Without a callback there is only an OK button, which just closes the dialog.
			builder.setPositiveButton("确定", null);
		} else {
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callBack.callBack();
				}
			}).setNegativeButton("取消", null);
		}
		builder.show();
	}

	/** 上传图片的参数，文件域名为 imgFile */
	public static RequestParams addFileParams(File file) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("imgFile", file);
		return params;
	}

	/** 三张图片并排，宽高相同 */
	public static void setImageSize(Activity activity, ImageView... imgs) {
		// All images get the same square side, the popup picture width from YingDaConfig.
		int size = YingDaConfig.getInstance(activity).getPopPicWidth(activity);
		for (ImageView img : imgs) {
			ViewGroup.LayoutParams params = img.getLayoutParams();
			params.width = size;
			params.height = size;
			img.setLayoutParams(params);
		}
	}

	/** 二维码内容：类型(1商城 2救助 3用车),cid,custpass,订单id */
	public static String getQRCodeMsg(Context context, String type, String id) {
		YingDaConfig config = YingDaConfig.getInstance(context);
		// Produces the four comma fields that MipcaActivityCapture splits, e.g. type 1 and id 9
		// give 1,cid,password,9.
		return type + "," + config.getUserInfo("cid") + "," + config.getUserInfo("password") + "," + id;
	}

	/** 两点间的距离（米） */
	public static double calculate(double lat1, double lon1, double lat2, double lon2) {
		double a = Math.toRadians(lat1);
		double b = Math.toRadians(lat2);
		double s = Math.pow(Math.sin((b - a) / 2), 2)
				+ Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
		// Haversine with a radius of 6378137 m: s is the squared half-chord, and 2R·asin(√s) is
		// the arc length; one degree of latitude gives about 111 km.
		return 2 * 6378137 * Math.asin(Math.sqrt(s));
	}

	/** 网点列表的筛选项：0 所在城市的区县，2 排序方式（id 即 querysort）；1 由网点类型接口提供 */
	public static List<ItemBean> getPopDatas(int type) {
		List<ItemBean> list = new ArrayList<ItemBean>();
		if (type == 0) {
			// Falls back to index 0 when no city name occurs in ADDRESS, which includes the time
			// before any address is known.
			int city = 0;
			for (int i = 0; i < Citys.citys.length; i++) {
				if (MyApplication.ADDRESS.contains(Citys.citys[i])) {
					city = i;
					break;
				}
			}
			for (String area : Citys.areas[city]) {
				// Each area entry is an id and a name separated by a comma.
				String[] s = area.split(",");
				list.add(new ItemBean(s[0], s[1]));
			}
		} else if (type == 2) {
			list.add(new ItemBean("1", "人气最高"));
			list.add(new ItemBean("2", "距离最近"));
		}
		return list;
	}
}
