/*
 * Builds the power-claim form inside LiPeiServiceActivity and prefills the contact and location
 * fields. It adds one photo tile per entry of the photo list, and the picked images are stored in
 * the activity's imgFileName from index 3. The claim types are loaded from the server into the
 * spinner. On commit the fields are checked in order and the types are reloaded if none arrived;
 * the claim is then posted with the selected type id, the stored image names, the coordinates and
 * the shown time. The activity owns the progress indicator and the photo picker, and it passes map
 * results back through setLocalData.
 */
package com.mivedex.tuyun.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.activity.LiPeiServiceActivity;
import com.mivedex.tuyun.activity.MapGetGeoActivity;
import com.mivedex.tuyun.adapter.SpinnerAdapter;
import com.mivedex.tuyun.bean.ItemBean;
import com.mivedex.tuyun.bean.PhotoUIBean;
import com.mivedex.tuyun.http.MyHttpParams;
import com.mivedex.tuyun.http.MyHttpPost;
import com.mivedex.tuyun.util.Code;
import com.mivedex.tuyun.util.DataItem;
import com.mivedex.tuyun.util.MyApplication;
import com.mivedex.tuyun.util.Util;
import com.mivedex.tuyun.util.YingDaConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用电理赔（LiPeiServiceActivity 的第二页），图片存在 activity.imgFileName[3..5]
 */
public class YongDianFragment extends Fragment {

	@ViewInject(R.id.yongdian_carcode)
	private EditText carCode;// 用电编号

	@ViewInject(R.id.yongdian_type)
	private Spinner type;

	@ViewInject(R.id.yongdian_linkedman)
	private EditText linkedman;

	@ViewInject(R.id.yongdian_telnum)
	private EditText telnum;

	@ViewInject(R.id.yongdian_location)
	private TextView location;

	@ViewInject(R.id.yongdian_time)
	private TextView time;

	@ViewInject(R.id.yongdianpics)
	private LinearLayout photo_ll;

	/**
	 * Start from the application's last fix; setLocalData replaces them with the point picked on
	 * the map.
	 */
	double LON = MyApplication.LON;
	double LAT = MyApplication.LAT;

	/**
	 * Margin in pixels around each photo tile; the width formula also uses it.
	 */
	final int MARGIN = 10;

	/**
	 * Claim types from the server. It stays null until the first reply parses, and checkInput
	 * requests the types again while it is null or empty.
	 */
	private List<ItemBean> datas;

	LiPeiServiceActivity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast limits this fragment to LiPeiServiceActivity; any other host throws
		// ClassCastException on attach.
		this.activity = (LiPeiServiceActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.item_yongdian, null);
		ViewUtils.inject(this, view);
		location.setText(MyApplication.ADDRESS);
		// Prefills the phone field with the login name saved under UserLogin.
		telnum.setText(MyApplication.getInstance().getSharedPreferences("UserLogin", Context.MODE_PRIVATE).getString("name", ""));
		linkedman.setText(YingDaConfig.getInstance(activity.getApplicationContext()).getUserInfo("realname"));
		initPics(inflater);
		requestSpinnerDatas();
		return view;
	}

	// 三张图片，点击选图，上传结果存在 imgFileName[3..5]
	private void initPics(LayoutInflater inflater) {
		List<PhotoUIBean> list = DataItem.getInstance().getPhoto1();
		int screenWidth = Util.getInstance().getScreenWidth(activity);
		// Splits the width into equal square tiles, e.g. a 720 px width with three photos gives
		// (720-20)/3-20 = 213 px; a non-positive width falls back to 480.
		int viewWidth = ((screenWidth <= 0 ? 480 : screenWidth) - 2 * MARGIN) / list.size() - 2 * MARGIN;
		// One LayoutParams object is shared by all tiles, so all tiles get the same size and
		// margins.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewWidth, viewWidth);
		params.setMargins(MARGIN, MARGIN, MARGIN, 0);
		for (int i = 0; i < list.size(); i++) {
			// j is final per iteration, so each click handler keeps its own slot: 3 for the first
			// tile, 4 for the next, and so on.
			final int j = i + 3;
			View v = inflater.inflate(R.layout.photo_item, null);
			ImageView img = (ImageView) v.findViewById(R.id.photo_item_img);
			img.setImageResource(list.get(i).getImg());
			img.setLayoutParams(params);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View iv) {
					activity.photoChoose((ImageView) iv, false, j);
				}
			});
			((TextView) v.findViewById(R.id.photo_item_title)).setText(list.get(i).getName());
			photo_ll.addView(v);
		}
	}

	@OnClick({ R.id.yongdian_location, R.id.yongdian_commit })
	public void onClick(View v) {
		if (v.getId() == R.id.yongdian_location)
			activity.startActivityForResult(new Intent(activity, MapGetGeoActivity.class).putExtra("type", "start"), 1002);
		else
			checkInput();
	}

	private void requestSpinnerDatas() {
		time.setText(Util.getInstance().nowTime());
		// The reply handler hides the progress before it checks the result, so a network error
		// also dismisses it.
		activity.showProgress();
		RequestParams params = MyHttpParams.setParams(
				"method", "claimstype",
				"cid", YingDaConfig.getInstance(activity).getUserInfo("cid"),
				"custpass", YingDaConfig.getInstance(activity).getUserInfo("password"),
				"flag", "2");
		MyHttpPost.postHttp(activity, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				activity.disMissProgress();
				if (msg.what != Code.SUCCEED)
					return;
				try {
					// Expects {"result":[{"id":..,"sname":..},...]}; the entries become ItemBeans
					// in reply order, so spinner positions index datas directly.
					JSONArray arr = new JSONObject(msg.getData().getString("result")).getJSONArray("result");
					datas = new ArrayList<ItemBean>();
					for (int i = 0; i < arr.length(); i++) {
						JSONObject obj = arr.getJSONObject(i);
						datas.add(new ItemBean(obj.getString("id"), obj.getString("sname")));
					}
					type.setAdapter(new SpinnerAdapter(activity.getApplicationContext(), datas));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, "http://203.0.113.10:2016/tuyun_api/system", params, false);
	}

	/*
	 * 填写数据检查
	 */
	private void checkInput() {
		String carCodeStr = carCode.getText().toString().trim();
		String linkedManStr = linkedman.getText().toString().trim();
		String telStr = telnum.getText().toString().trim();
		String locationStr = location.getText().toString().trim();

		// The checks run in field order, and only the first empty field is reported.
		if (carCodeStr.equals("")) {
			Util.getInstance().showMsg("请输入用电编号");
		} else if (linkedManStr.equals("")) {
			Util.getInstance().showMsg("请输入联系人");
		} else if (telStr.equals("")) {
			Util.getInstance().showMsg("请输入联系电话");
		} else if (locationStr.equals("")) {
			Util.getInstance().showMsg("请输入出险位置");
		} else if (datas == null || datas.isEmpty()) {
			requestSpinnerDatas();
		} else {
			// The spinner position indexes datas, the list the spinner adapter was built from.
			commitMsg(carCodeStr, datas.get(type.getSelectedItemPosition()).id,
					linkedManStr, telStr, locationStr);
		}
	}

	private void commitMsg(String carnum, String type, String linkedMan,
			String tel, String location) {
		activity.showProgress();
		RequestParams params = MyHttpParams.setParams(
				"method", "claimsadd",
				"cid", YingDaConfig.getInstance(activity).getUserInfo("cid"),
				"custpass", YingDaConfig.getInstance(activity).getUserInfo("password"),
				"cltype", "2",
				"ctype", type,
				"cltag", carnum,
				"cname", linkedMan,
				"cphone", tel,
				"cpic1", activity.imgFileName[3],
				"cpic2", activity.imgFileName[4],
				"cpic3", activity.imgFileName[5],
				"caddress", location,
				"clongitude", LON + "",
				"clatitude", LAT + "",
				"ctime", time.getText().toString().trim());
		MyHttpPost.postHttp(activity, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				activity.disMissProgress();
				if (msg.what != Code.SUCCEED)
					return;
				try {
					JSONObject obj = new JSONObject(msg.getData().getString("result"));
					Util.getInstance().showMsg(obj.getString("reason"));
					// On success only the three text fields are cleared; the location, type, time
					// and pictures stay.
					if (obj.getString("resultcode").startsWith("1")) {
						carCode.setText("");
						linkedman.setText("");
						telnum.setText("");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, "http://203.0.113.10:2016/tuyun_api/business", params, false);
	}

	/**
	 * Expects the extras lat, lon and address; it changes only this page's coordinates, not
	 * MyApplication's.
	 */
	public void setLocalData(Intent data) {
		Bundle bd = data.getExtras();
		LAT = bd.getDouble("lat");
		LON = bd.getDouble("lon");
		location.setText(bd.getString("address"));
	}
}
