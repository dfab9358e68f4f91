/*
 * Collects a real name, an ID number and two ID photos, then submits them to the member endpoint
 * with the realname method. A PhotoFragment provides photo picking. Each picked image is uploaded
 * at once to the file endpoint, and the server's file name is stored in fileName1 for index 0 or
 * fileName2 for any other index. Submitting checks the text fields, then that two image paths are
 * held, then that both upload names are set.
 */
package com.mivedex.tuyun.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.bean.PhotoUIBean;
import com.mivedex.tuyun.fragment.PhotoFragment;
import com.mivedex.tuyun.http.MyHttpParams;
import com.mivedex.tuyun.http.MyHttpPost;
import com.mivedex.tuyun.util.Code;
import com.mivedex.tuyun.util.DataItem;
import com.mivedex.tuyun.util.Util;
import com.mivedex.tuyun.util.YingDaConfig;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MineShiMingRenZhengActivity extends BaseActivity {

	@ViewInject(R.id.head_left)
	ImageView head_left;

	@ViewInject(R.id.head_title)
	TextView head_title;

	@ViewInject(R.id.shimingrenzheng_renzheng)
	TextView shimingrenzheng_renzheng;

	@ViewInject(R.id.shimingrenzheng_name)
	EditText name;
	@ViewInject(R.id.shimingrenzheng_id)
	EditText id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_shimingrenzheng);
		ViewUtils.inject(this);

		init();
	}

	private void init() {
		head_left.setVisibility(View.VISIBLE);
		head_title.setText(R.string.shimingrenzheng);
		// The fragment comes from the layout, not from a transaction, so it exists as soon as
		// setContentView has returned.
		shimingrenzheng_fm = (PhotoFragment) getSupportFragmentManager().findFragmentById(R.id.shimingrenzheng_fm);
		list = DataItem.getInstance().getPhoto2();
		// The photo slots come from DataItem's getPhoto2, together with the hint text.
		shimingrenzheng_fm.setSetting(getResources().getString(R.string.shimingrenzheng_photo_hint), list);
	}

	@OnClick({R.id.head_left, R.id.shimingrenzheng_renzheng})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.head_left:
				finishSelf();
				break;
			case R.id.shimingrenzheng_renzheng:
				checkMsg();
				break;
			default:
				break;
		}
	}

	private void checkMsg() {
		// Both inputs are trimmed, so input made only of spaces counts as empty.
		String nameStr = name.getText().toString().trim();
		String idStr = id.getText().toString().trim();
		if (nameStr.equals("")) {
			Util.getInstance().showMsg("请输入真实姓名");
			return;
		}
		if (idStr.equals("")) {
			Util.getInstance().showMsg("请输入身份证号");
			return;
		}
		// Exactly two held image paths are needed. getImageUri swaps a replaced path for its new
		// one, so picking the same slot again keeps the count unchanged.
		if (list_imguri.size() == 2) {
			try {
				commitMsg(nameStr, idStr);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			Util.getInstance().showMsg("请上传身份证照片");
		}

	}

	/**
	 * 上传信息 name:姓名 id:身份证号
	 */
	private void commitMsg(String name, String id) throws UnsupportedEncodingException {
		// A path can be held while its upload failed or is still running. The stored name is what
		// the server receives, so both names must be set.
		if (fileName1 == null) {
			Util.getInstance().showMsg("正面图片上传失败，请重新选择正面图片");
			return;
		}
		if (fileName2 == null) {
			Util.getInstance().showMsg("背面图片上传失败，请重新选择背面图片");
			return;
		}
		showProgress();
		RequestParams params = MyHttpParams.setParams(
				"method", "realname",
				"cid", YingDaConfig.getInstance(MineShiMingRenZhengActivity.this).getUserInfo("cid"),
				"custpass", YingDaConfig.getInstance(MineShiMingRenZhengActivity.this).getUserInfo("password"),
				"cardno", id,
				"cardname", name,
				"positive", fileName1,
				"negative", fileName2);

		MyHttpPost.postHttp(MineShiMingRenZhengActivity.this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				disMissProgress();
				switch (msg.what) {
					case Code.SUCCEED:
						try {
							JSONObject obj = new JSONObject(msg.getData().getString("result"));
							String reason = obj.getString("reason");
							Util.getInstance().showMsg(reason);
							// Only a resultcode starting with "1" closes the screen. The reason
							// text is shown whatever the result.
							if (obj.getString("resultcode").startsWith("1")) {
								finishSelf();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
				}
			}
		}, "http://203.0.113.10:2016/tuyun_api/member", params, false);
	}

	/**
	 * 照片选择器
	 */
	PhotoFragment shimingrenzheng_fm;

	List<PhotoUIBean> list;

	private List<String> list_imguri = new ArrayList<String>();

	@Override
	protected void getImageUri(String olduri, String newuri, int index) {
		super.getImageUri(olduri, newuri, index);
		if (list_imguri == null) {
			list_imguri = new ArrayList<String>();
		}
		// When a photo is replaced, its old path is removed first, so the list keeps one path per
		// slot. For example, [a] with a replaced by b becomes [b], not [a, b]. An empty olduri
		// means a first pick, and nothing is removed.
		if (olduri.length() > 0 && list_imguri.contains(olduri)) {
			list_imguri.remove(olduri);
		}
		list_imguri.add(newuri);
		// The upload starts as soon as the image is picked; the slot index decides which file name
		// field the result fills.
		commitPic(newuri, index);
	}

	/**
	 * Server-side name of the front image (index 0), set only by a successful upload and cleared
	 * when an upload fails.
	 */
	private String fileName1;
	/**
	 * Server-side name of the image for any non-zero index, kept by the same rules as fileName1.
	 */
	private String fileName2;

	private void commitPic(String newuri, final int position) {
		RequestParams pa = Util.addFileParams(new File(newuri));
		showProgress();
		MyHttpPost.postHttp(getApplicationContext(), new Handler() {
			@Override
			public void handleMessage(Message msg) {
				disMissProgress();
				switch (msg.what) {
					case Code.SUCCEED:
						try {
							JSONObject obj = new JSONObject(msg.getData().getString("result"));
							String code = obj.getString("resultcode");
							// A resultcode starting with "2" clears the slot's name and returns,
							// so commitMsg refuses to submit until that slot is picked again.
							if (code.startsWith("2")) {
								if (position == 0) {
									fileName1 = null;
								} else {
									fileName2 = null;
								}
								Util.getInstance().showMsg("上传失败了,请重新选择图片");
								return;
							}
							// A code starting with anything other than "1" or "2" leaves the
							// stored name as it was.
							if (code.startsWith("1")) {
								if (position == 0) {
									fileName1 = obj.getString("result");
								} else {
									fileName2 = obj.getString("result");
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case Code.INTENT_ERROR:
						// On a network error the slot's name is cleared, but its path stays in
						// list_imguri; commitMsg then stops on the missing name.
						Util.getInstance().showMsg("网络连接异常,请重新选择图片");
						if (position == 0) {
							fileName1 = null;
						} else {
							fileName2 = null;
						}
						break;
				}
			}
		}, "http://203.0.113.10:2016/tuyun_api/file/upload", pa, false);
	}

}
