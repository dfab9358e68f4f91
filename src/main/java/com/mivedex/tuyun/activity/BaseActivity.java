/*
 * Shared base for the app's screens. Each instance registers with the application on create and
 * unregisters on destroy. It also provides slide transitions, loading overlays built on first use,
 * a network check and a double-Back exit from the home screen. It also runs a camera or gallery,
 * crop and thumbnail flow. photoChoose records the target view and size mode, and the popup
 * handler starts the camera or gallery. onActivityResult turns that result into a crop request and
 * the crop result into setImageToView, which passes the old and new paths to the overridable
 * getImageUri. Target view, image name and crop Uri are single fields, so each new selection
 * replaces the previous one's state.
 */
package com.mivedex.tuyun.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.customview.SelectPicPopupWindow;
import com.mivedex.tuyun.util.FilePaths;
import com.mivedex.tuyun.util.MyApplication;
import com.mivedex.tuyun.util.MyLog;
import com.mivedex.tuyun.util.Util;
import com.mivedex.tuyun.util.YingDaConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity 的父类
 * 
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * Camera and gallery request codes; PHOTORESOULT and PHOTOURIRESOULT mark the two crop
	 * results, so all four values must stay distinct for onActivityResult to route them.
	 */
	private static final int CAMERA = 1;
	private static final int IMAGE = 2;
	
	/**
	 * Static, so every activity's onCreate reassigns it and all screens share the same instance.
	 */
	protected static YingDaConfig config;
	/**
	 * Loading dialog, built on first use by showDialogpb through initDialogPb.
	 */
	Dialog dialog;
	/**
	 * Progress overlay view, null until initpb adds it to the content.
	 */
	public View v;

	public HttpUtils httpUtils;

	private String filePath = "";

	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final int PHOTORESOULT = 3;// 结果 (截取Bitmap 小图)
	public static final int PHOTOURIRESOULT = 4;// 结果 (截取Uri 大图)
	/**
	 * File name inside IMAGE_TEMP_PATH, set on capture or pick; setImageToView falls back to it
	 * when mUri gives no path.
	 */
	private String imageName;
	SelectPicPopupWindow menuWindow;
	/**
	 * Crop output target, set by both crop starters and read when the crop returns.
	 */
	private Uri mUri = null;
	private boolean isClickHideInput = false;
	/**
	 * Passed unchanged to getImageUri; only the three-argument ImageView overload changes it.
	 */
	private int NUM_OF_PIC = 0;

	/**
	 * 是否 隐藏输入法 ， true为隐藏
	 */
	public boolean isClickHideInput() {
		return isClickHideInput;
	}

	/**
	 * 设置是否 隐藏输入法 ， true为隐藏 默认为false不隐藏
	 * 
	 * @param isClickHideInput
	 */
	public void setClickHideInput(boolean isClickHideInput) {
		this.isClickHideInput = isClickHideInput;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去除titleBar
		super.onCreate(savedInstanceState);
		// Must come before any content is set; subclasses call setContentView after super.onCreate
		// returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The argument is the connection timeout in milliseconds.
		httpUtils = new HttpUtils(5000);
		config = YingDaConfig.getInstance(getApplicationContext());
		((MyApplication) getApplication()).addActivity(BaseActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((MyApplication) getApplication()).removeActivity(BaseActivity.this);
	}

	/**
	 * Reverse of the startNewActivity slide; the transition has to be set right after finish to
	 * apply to this exit.
	 */
	public void finishSelf() {
		this.finish();
		overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
	}

	public void startNewActivity(Intent in) {
		startActivity(in);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	public void startNewActivityForResult(Intent in, int requestCode) {
		startActivityForResult(in, requestCode);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Adds a full-size overlay on top of the current content and hides it until showProgress makes
	 * it visible.
	 */
	public void initpb(Context context) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		v = LayoutInflater.from(context).inflate(R.layout.progress, null);
		ProgressBar pbar = (ProgressBar) v.findViewById(R.id.progress1);
		pbar.setIndeterminateDrawable(context.getResources().getDrawable(
				R.anim.loading_data));
		addContentView(v, lp);
		v.setVisibility(View.GONE);
	}

	public void initDialogPb(Context context, String str) {
		dialog = new Dialog(context, R.style.loading);
		View v = LayoutInflater.from(context).inflate(R.layout.progress, null);
		ProgressBar pbar = (ProgressBar) v.findViewById(R.id.progress1);
		pbar.setIndeterminateDrawable(getResources().getDrawable(
				R.anim.loading_data));
		TextView tv = (TextView) v.findViewById(R.id.loadstr);
		tv.setText(str);
		dialog.setContentView(v);
		dialog.setCancelable(true);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.format = 1;
		dialog.getWindow().setAttributes(params);
	}

	/**
	 * On first use it builds a dialog with empty text and calls itself once, and the second call
	 * finds the dialog set.
	 */
	public void showDialogpb() {
		if (dialog != null) {
			dialog.show();
		} else {
			initDialogPb(this, "");
			showDialogpb();
		}
	}

	public void dismisDialogPb() {
		if (dialog != null) {
			dialog.cancel();
		}
	}

	/**
	 * Same lazy pattern as showDialogpb: the overlay is created once, then shown by the recursive
	 * call.
	 */
	public void showProgress() {
		if (v != null) {
			v.setVisibility(View.VISIBLE);
		} else {
			initpb(this);
			showProgress();
		}
	}

	public void disMissProgress() {
		if (v != null) {
			v.setVisibility(View.GONE);
		}
	}

	/**
	 * 检测网络 是否连接 返回 true or false
	 */
	public boolean getNetStatement() {
		// Returns true at the first network reported CONNECTED or CONNECTING, or at the first loop
		// pass if Wi-Fi is connected. No listed networks or any exception gives false.
		try {
			ConnectivityManager conMan = (ConnectivityManager) getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifi = conMan
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (conMan != null) {
				NetworkInfo[] infos = conMan.getAllNetworkInfo();
				if (infos != null) {
					for (int i = 0; i < infos.length; i++) {
						if (infos[i].getState() == NetworkInfo.State.CONNECTED
								|| infos[i].getState() == NetworkInfo.State.CONNECTING
								|| (wifi != null && wifi.isConnected())) {
							return true;
						}
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/*
	 * 菜单键事件
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/*
	 * 菜单 item 点击事件
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Set by the first Back press on the home screen and cleared by a timer after 1500 ms; a
	 * second press while it is set exits.
	 */
	private boolean flag = false;

	/**
	 * 为手机上的返回键事件添加
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a first, non-repeated Back press is acted on; the home screen is matched by its
		// local class name.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if ("activity.HomeActivity".equals(getLocalClassName())) {// 如果在主界面,双击退出
				if (false == flag) {
					flag = true;
					Timer tExit = null;
					// A new Timer is made for each first press; its reset runs on the timer's own
					// thread.
					tExit = new Timer();
					tExit.schedule(new TimerTask() {
						@Override
						public void run() {
							flag = false;
						}
					}, 1500); // 1.5秒内没有再次按下返回键，则重置标志
					Toast.makeText(getApplication(), "再按一次将退出程序!",
							Toast.LENGTH_SHORT).show();
				} else {
					// Closes every activity registered through onCreate before the process is
					// ended.
					MyApplication.getInstance().finishAll();
					System.exit(0);
					finish();// 按退出键，则退出程序
				}
			} else {
				finishSelf();
			}
		}
		return false;
	}

	/**
	 * 选择图片成功后显示
	 * 
	 * @param imgView
	 *            ：显示图片
	 */
	public void photoChoose(ImageView imgView, boolean isSmall) {
		photoChoose(imgView, null, isSmall);
	}

	/**
	 * 选择图片成功后显示
	 * 
	 * @param imgView
	 * @param isSmall
	 *            true 压缩图片 false大图
	 * @param num
	 *            :上传图片个数
	 */
	public void photoChoose(ImageView imgView, boolean isSmall, int num) {
		NUM_OF_PIC = num;
		photoChoose(imgView, null, isSmall);
	}

	public void photoChoose(TextView tvView, boolean isSmall) {
		photoChoose(null, tvView, isSmall);
	}

	private ImageView mImageView = null;
	private TextView mTextView = null;
	boolean isSmall = true;

	/**
	 * Stores the target view and size mode for onActivityResult, then anchors the picker at
	 * whichever view was given.
	 */
	private void photoChoose(ImageView imgView, TextView tvView, boolean isSmall) {
		mImageView = imgView;
		mTextView = tvView;
		this.isSmall = isSmall;
		// 实例化SelectPicPopupWindow
		menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
		// 显示窗口
		menuWindow.showAtLocation(
				imgView == null ? mTextView : mImageView, // 要显示的父窗口控件
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	public View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			// Both capture output and crop output live under IMAGE_TEMP_PATH, so external storage
			// must be mounted before either starts.
			menuWindow.dismiss();
			String sdStatus = Environment.getExternalStorageState();
			if (!sdStatus.equals(android.os.Environment.MEDIA_MOUNTED)) {
				Util.getInstance().showMsg("SD卡存在异常");
			} else {
				File f = new File(FilePaths.IMAGE_TEMP_PATH);
				if (!f.exists()) {
					f.mkdirs();
				}
				try {
					switch (v.getId()) {
					case R.id.btn_take_photo:
						// The camera writes straight to this file, so onActivityResult can reopen
						// it by the same name.
						imageName = Util.getInstance().getStringToday() + ".jpg";
						Intent intentFromCapture = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						intentFromCapture.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(
										FilePaths.IMAGE_TEMP_PATH, imageName)));
						startActivityForResult(intentFromCapture,
								CAMERA);
						break;
					case R.id.btn_pick_photo:
						Intent intentFromGallery = new Intent(
								Intent.ACTION_PICK, null);
						intentFromGallery.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						startActivityForResult(intentFromGallery, IMAGE);
						break;
					default:
						break;
					}
				} catch (ActivityNotFoundException e) {
					Util.getInstance().showMsg("没有可用程序打开");
				}
			}
		}
	};
	int pos = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Each branch is checked on its own. A camera or gallery result starts a crop, and a
			// crop result ends in setImageToView; a cancelled camera or gallery result does
			// nothing. A NullPointerException, such as from a missing data Intent, is swallowed.
			if (requestCode == CAMERA && resultCode == RESULT_OK) {
				File picture = new File(FilePaths.IMAGE_TEMP_PATH,
						imageName);
				startPhotoZoom(Uri.fromFile(picture), isSmall);
			}
			if (requestCode == IMAGE && resultCode == RESULT_OK) {
				// The picked image gets a fresh name so setImageToView has a fallback path.
				imageName = Util.getInstance().getStringToday() + ".jpg";
				Uri newUri = data.getData();
				startPhotoZoom(newUri, isSmall);
			}
			// 处理结果
			if (requestCode == PHOTORESOULT) {
				// The small crop mode returns the bitmap in the "data" extra.
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					setImageToView(photo);
				} else {
					Toast.makeText(BaseActivity.this, "获取图片失败",
							Toast.LENGTH_SHORT).show();
				}

			}
			// The large crop mode writes to mUri, so the bitmap is read back from that file.
			if (requestCode == PHOTOURIRESOULT) {
				if (mUri != null) {
					Bitmap bitmap = decodeUriAsBitmap(mUri);
					setImageToView(bitmap);
				} else {
					Toast.makeText(BaseActivity.this, "获取图片失败",
							Toast.LENGTH_SHORT).show();
				}
			}

		} catch (NullPointerException e) {
		}
	}

	// Decode Uri to Bitmap
	private Bitmap decodeUriAsBitmap(Uri uri) {
		// Returns null when the stream cannot be opened; BitmapFactory also returns null for data
		// it cannot decode.
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver()
					.openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	@SuppressLint("NewApi")
	private void setImageToView(Bitmap bt) {
		if (bt == null) {
			return;
		}
		String path = null;
		// Prefers the crop output path and falls back to the temp directory plus imageName.
		if (mUri != null && mUri.getPath().length() > 0)
			path = mUri.getPath();
		else
			path = FilePaths.IMAGE_TEMP_PATH + "/" + imageName;
		if (mImageView != null) {
			// The view's tag holds the previous path, passed as the old path (empty on first
			// choice) before being replaced. The view then shows a 120 by 120 thumbnail.
			getImageUri(mImageView.getTag() == null ? "" : (String) mImageView
					.getTag(), path, NUM_OF_PIC);
			mImageView.setTag(path);
			mImageView.setImageBitmap(ThumbnailUtils
					.extractThumbnail(bt, 120, 120));
		} else if (mTextView != null) {
			getImageUri(mTextView.getTag() == null ? "" : (String) mTextView
					.getTag(), path, NUM_OF_PIC);
			mTextView.setTag(path);
			// setBackground needs API 16 or later; the annotation above suppresses the lint check
			// for it.
			mTextView.setBackground(new BitmapDrawable(ThumbnailUtils
					.extractThumbnail(bt, 120, 120)));
		}
	}

	/**
	 * 返回新的地址
	 * 
	 * @param oldPath
	 *            老地址
	 * @param newPath
	 *            新地址
	 */
	protected void getImageUri(String oldPath, String newPath, int count) {

	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri, boolean isSmall) {
		// true crops to a returned 150 by 150 bitmap; false crops to a file read back through
		// mUri.
		if (isSmall)
			startPhotoZoomBitmap(uri);
		else
			startPhotoZoomUri(uri);

	}

	/**
	 * 生成Uri 为图片 bitmap 压缩格式 150
	 * 
	 * @param uri
	 */
	public void startPhotoZoomBitmap(Uri uri) {
		// Asks the system cropper for a square 150 by 150 crop returned as data, and also points
		// EXTRA_OUTPUT at a new file kept in mUri.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		mUri = Uri.fromFile(new File(FilePaths.IMAGE_TEMP_PATH,
				Util.getInstance().getStringToday() + ".jpg"));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * 返回图片 Uri
	 * 
	 * @param uri
	 */
	public void startPhotoZoomUri(Uri uri) {
		// Returns no data, so the cropped image reaches the app only through the file at mUri.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("return-data", false);
		MyLog.e("存图地址", FilePaths.IMAGE_TEMP_PATH + "___"
				+ imageName);
		mUri = Uri.fromFile(new File(FilePaths.IMAGE_TEMP_PATH,
				Util.getInstance().getStringToday() + ".jpg"));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, PHOTOURIRESOULT);
	}

	/**
	 * Does nothing when no view has focus.
	 */
	public void hindeKeyBoard() {
		View focus = getCurrentFocus();
		if (focus != null)
			((android.view.inputmethod.InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}

	/**
	 * Shows the first image and resets pos to 0; each tap moves to the next image.
	 */
	public void showBigBitmap(final ImageView... array) {
		final Dialog big = new Dialog(this, R.style.loading);
		View v = LayoutInflater.from(this).inflate(R.layout.pop_bigimg, null);
		final ImageView img = (ImageView) v.findViewById(R.id.pop_bitimg_img);
		img.setImageDrawable(array[pos = 0].getDrawable());
		img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				changeIma(img, array);// 点击看下一张
			}
		});
		big.setContentView(v);
		big.show();
	}

	/**
	 * Finds the index equal to pos, advances it by one and wraps at the end; e.g. with 3 images
	 * pos 2 becomes 3, then 0, and the first image shows again.
	 */
	private void changeIma(ImageView imageView, ImageView[] img) {
		for (int i = 0; i < img.length; i++) {
			System.out.println("======" + i);
			if (pos != i) {
				continue;
			}
			pos = i + 1;
			if (pos == img.length)
				pos = 0;
			imageView.setImageDrawable(img[pos].getDrawable());
			break;
		}
	}
}
