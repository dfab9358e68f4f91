/*
 * Collects a roadside-help request (car plate, contact name and phone, location, service type and
 * scene photos) and posts it as an addhelporder call. On view creation it fills known fields from
 * stored user data and asks the server for the service type list, which handler parses into the
 * spinner. Photos are held by the host activity and shown through a PhotoFragment found in the
 * activity's layout. Submitting runs checkInput then commit; isclick, cleared before posting and
 * reset in handler, blocks a second post while one is pending.
 */
package com.mivedex.tuyun.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.activity.HelpServiceActivity;
import com.mivedex.tuyun.activity.MyServiceDetail2Activity;
import com.mivedex.tuyun.adapter.SpinnerAdapter;
import com.mivedex.tuyun.bean.ItemBean;
import com.mivedex.tuyun.bean.JSONBean;
import com.mivedex.tuyun.bean.PhotoUIBean;
import com.mivedex.tuyun.http.MyHttpParams;
import com.mivedex.tuyun.http.MyHttpPost;
import com.mivedex.tuyun.util.Code;
import com.mivedex.tuyun.util.DataItem;
import com.mivedex.tuyun.util.MyApplication;
import com.mivedex.tuyun.util.MyLog;
import com.mivedex.tuyun.util.Util;
import com.mivedex.tuyun.util.YingDaConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpServiceHelpFragment extends Fragment {
	HelpServiceActivity activity;
	/**
	 * Looked up in onActivityCreated from the activity's fragment manager, so it is null before
	 * then.
	 */
	PhotoFragment help_photo_fragment;
	@ViewInject(R.id.help_service_help_servertype)
	private Spinner type;
	@ViewInject(R.id.help_service_help_carno)
	private EditText carCode;
	@ViewInject(R.id.help_service_help_person)
	private EditText linkedMan;
	@ViewInject(R.id.help_service_help_personphone)
	private EditText telphone;
	@ViewInject(R.id.help_service_help_mylocation)
	private EditText location;
	@ViewInject(R.id.help_server_help_starthelp)
	TextView help_server_help_starthelp;
	/**
	 * Service types from the authrule reply; null until that reply is parsed, which checkInput
	 * treats as no type chosen.
	 */
	private List<ItemBean> datas;
	private SpinnerAdapter adapter;
	List<PhotoUIBean> list;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (HelpServiceActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating through a cloned inflater wrapped in the platform light no-title theme applies
		// that theme to this layout's views.
		Context contextThemeWrapper = new ContextThemeWrapper(activity,
				android.R.style.Theme_Light_NoTitleBar);
		LayoutInflater localInflater = inflater
				.cloneInContext(contextThemeWrapper);
		View view = localInflater.inflate(
				R.layout.fragment_help_service_help, null);
		ViewUtils.inject(this, view);
		// The type request starts before the view is returned; the spinner stays empty until
		// handler gets the reply.
		requestSpinnerDatas();
		initEdit();
		return view;
	}

	/**
	 * 自动填充一些已知的量
	 */
	private void initEdit() {
		location.setText(MyApplication.ADDRESS);
		telphone.setText(MyApplication.getInstance()
				.getSharedPreferences("UserLogin", Context.MODE_PRIVATE).getString("name", ""));
		// Contact name and plate come from saved user info, the phone from the login name kept in
		// shared preferences.
		linkedMan.setText(YingDaConfig.getInstance(activity.getApplicationContext()).getUserInfo(
				"realname"));
		carCode.setText(YingDaConfig.getInstance(activity).getUserInfo(
				"licenseno"));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The photo list and hint are handed to the photo fragment; the same setSetting call is
		// repeated after a successful submit to reset it.
		list = DataItem.getInstance().getPhoto1();
		help_photo_fragment = (PhotoFragment) getActivity()
				.getSupportFragmentManager().findFragmentById(
						R.id.help_photo_fragment);
		help_photo_fragment.setSetting(getActivity().getResources().getString(
				R.string.help_server_help_photo_hint), list);
	}

	@OnClick({ R.id.help_server_help_starthelp })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.help_server_help_starthelp:
			MyLog.e("URI", activity.getPhotoname().toString() + "");
			checkInput();
			break;
		default:
			break;
		}
	}

	private void checkInput() {
		String carcodeStr = carCode.getText().toString().trim();
		String nameStr = linkedMan.getText().toString().trim();
		String telStr = telphone.getText().toString().trim();
		String locationStr = location.getText().toString().trim();
		if (carcodeStr.equals("")) {
			Util.getInstance().showMsg("请输入车牌号码");
		} else if (nameStr.length() == 0 || nameStr.length() > 6) {
			Util.getInstance().showMsg("请输入准确的联系人姓名");
		} else if (!Util.getInstance().isPhone(telStr)) {
			Util.getInstance().showMsg("请输入正确的联系电话");
		} else if(locationStr.equals("")){
			Util.getInstance().showMsg("请输入我的位置");
		} else if (datas == null || datas.size() == 0) {
			Util.getInstance().showMsg("请选择服务类型");
		} else if (activity.getPhotoname() == null
				|| activity.getPhotoname().length <= 0) {
			Util.getInstance().showMsg("请上传事故现场图片");
		} else {
			commit(carcodeStr, nameStr, telStr,locationStr);
		}

	}

	private boolean isclick = true;

	private void commit(String carcodeStr, String nameStr, String telStr,String locationStr) {
		// This check returns before isclick is cleared, so the submit button stays usable
		// afterwards.
		if (activity.getPhotoname(0) == null
				&& activity.getPhotoname(1) == null
				&& activity.getPhotoname(2) == null) {
			Util.getInstance().showMsg("还没有上传图片哦");
			return;
		}
		/**
		 * 提交数据
		 */
		if (isclick) {
			isclick = false;
			activity.showProgress();
			// htime is the moment of submission and the coordinates are the app's current
			// position, not the typed location text. htype is the id of the selected spinner
			// entry, which matches datas because the adapter is built from that list.
			RequestParams params = MyHttpParams.setParams(new String[] {
					"method",
					"addhelporder",
					"cid",
					YingDaConfig.getInstance(activity).getUserInfo("cid"),
					"custpass",
					YingDaConfig.getInstance(activity).getUserInfo("password"),
					"custname", nameStr, "custphone", telStr, "hcar",
					carcodeStr, "htime", Util.getInstance().nowTime(),
					"haddress", locationStr, "hlongitude",
					MyApplication.LON + "", "hlatitude",
					MyApplication.LAT + "", "himage1",
					activity.getPhotoname(0),"himage2", activity.getPhotoname(1),"himage3", activity.getPhotoname(2),"htype",
					datas.get(type.getSelectedItemPosition()).id });
			MyHttpPost.getHttp(activity, handler, "http://203.0.113.25:2016/tuyun_api/map",
					params, Code.HOME_SERVICE_HELP);
		}
	}

	/**
	 * 清空输入数据
	 */
	private void initInput() {
		carCode.setText("");
		linkedMan.setText("");
		telphone.setText("");
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message, including the type list reply, so the progress shown by
			// requestSpinnerDatas is also closed here.
			activity.disMissProgress();
			isclick = true;
			switch (msg.what) {
			case Code.HOME_SERVICE_HELP:// 提交救助请求 网络通信成功
				String json = (String) msg.obj;
				JSONBean bean = new JSONBean();
				if (YingDaConfig.getInstance(activity).json(bean, json)) {
					Util.getInstance().showMsg(
							bean.getReason() + "");
					// On success the activity's photos are cleared and the photo fragment reset
					// while the text fields are kept; a result longer than four characters is
					// opened as the new order id.
					if (bean.getResultcode().startsWith("1")) {
						activity.clearPhotoname();
						help_photo_fragment.setSetting(getActivity().getResources().getString(
								R.string.help_server_help_photo_hint), list);
						// 返回的订单ID
						if (bean.getResult().length()>4) {
							activity.startNewActivity(new Intent(activity,
									MyServiceDetail2Activity.class).putExtra(
											"id", bean.getResult()));
						}
					}
				}
				break;
			case Code.SUCCEED:// 服务类型列表
				try {
					// The list arrives as a JSON string in the message Bundle under result: an
					// object whose result array holds entries with id and name.
					JSONObject o = new JSONObject(msg.getData().getString(
							"result"));
					JSONArray arr = o.getJSONArray("result");
					// datas is replaced before parsing; if a JSONException is thrown, the adapter
					// is not rebuilt.
					datas = new ArrayList<ItemBean>();
					for (int i = 0; i < arr.length(); i++) {
						JSONObject obj = arr.getJSONObject(i);
						ItemBean item = new ItemBean(obj.getString("id"), obj
								.getString("name"));
						datas.add(item);
					}
					adapter = new SpinnerAdapter(getActivity()
							.getApplicationContext(), datas);
					type.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Needs cid and password from saved user info; the reply is read in handler's Code.SUCCEED
	 * branch.
	 */
	private void requestSpinnerDatas() {
		activity.showProgress();
		RequestParams params = MyHttpParams.setParams(new String[] { "method",
				"authrule", "cid",
				YingDaConfig.getInstance(activity.getApplicationContext()).getUserInfo("cid"),
				"custpass",
				YingDaConfig.getInstance(activity.getApplicationContext()).getUserInfo(
						"password") });
		MyHttpPost.postHttp(activity, handler, "http://203.0.113.25:2016/tuyun_api/system", params,
				false);
	}
}
