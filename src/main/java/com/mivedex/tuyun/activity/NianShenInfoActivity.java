/*
 * Shows one inspection site's details, passed in as a serialized NianShenBean extra, and lets the
 * user call its phone or start Baidu turn-by-turn navigation to it. onCreate first prepares the
 * navigation folder and SDK through initMap, then fills the text views. Tapping the address checks
 * the site's coordinates, shows a progress dialog and plans a route from the app's stored current
 * position to the site. The route listener then opens the guidance screen. The isdaohang flag
 * blocks further route requests until planning fails or until a few seconds after guidance starts.
 */
package com.mivedex.tuyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.bean.NianShenBean;
import com.mivedex.tuyun.util.FilePaths;
import com.mivedex.tuyun.util.MyApplication;
import com.mivedex.tuyun.util.MyLog;
import com.mivedex.tuyun.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NianShenInfoActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.niansheninfo_tel)
	TextView tel;
	@ViewInject(R.id.niansheninfo_address)
	TextView address;
	@ViewInject(R.id.niansheninfo_code)
	TextView code;
	@ViewInject(R.id.niansheninfo_worktime)
	TextView workTime;
	@ViewInject(R.id.niansheninfo_ziliao)
	TextView ziLiao;
	@ViewInject(R.id.niansheninfo_linkman)
	TextView linkman;
	@ViewInject(R.id.niansheninfo_name)
	TextView checkName;
	NianShenBean bean;
	/**
	 * True while a new route request may start. Each request clears it, and the route listener
	 * sets it back.
	 */
	boolean isdaohang = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_niansheninfo);
		ViewUtils.inject(this);
		initMap();
		getDatas();
	}

	private void initMap() {
		// initDirs must run before initNavi because it sets mSDCardPath, which initNavi uses for
		// both the native library path and the SDK folder.
		if (initDirs()) {
			initNavi();
		}
	}

	private void getDatas() {
		bean = (NianShenBean) getIntent().getExtras().getSerializable("bean");
		code.setText(bean.no);
		checkName.setText(bean.checkName);
		tel.setText(bean.checkTel);
		address.setText(bean.address);
		// 联系人只显示第一个字，其余用*代替
		if(bean.linkedman.length()>2){
			char[] chars=bean.linkedman.toCharArray();
			String lxr=""+chars[0];
			for(int i=1;i<chars.length;i++){
				lxr+="*";
			}
			bean.linkedman=lxr;
		}
		linkman.setText(bean.linkedman);
		workTime.setText(bean.workTime);
		ziLiao.setText(bean.ziLiao);
	    
	}

	@Override
	@OnClick({ R.id.niansheninfo_back, R.id.niansheninfo_tel,
			R.id.niansheninfo_address })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.niansheninfo_back:
			finishSelf();
			break;
		case R.id.niansheninfo_tel:
			Util.getInstance().callPhone(bean.checkTel);
			break;
		case R.id.niansheninfo_address:
			// Coordinates arrive as strings, and an empty value or the literal text "null" means
			// there are none. Checking here keeps those values away from Double.parseDouble in
			// routeplanToNavi.
			if(bean.lat.length()==0||bean.lat.equals("null")||bean.lon.length()==0||bean.lon.equals("null")){
				Util.getInstance().showMsg("审核地址经纬度获取失败");
				return;
			}
			// If the SDK has not finished initializing, or a request is already running, the tap
			// does nothing.
			if (BaiduNaviManager.isNaviInited()&&isdaohang) {
				isdaohang=false;
				showDialogpb();
				routeplanToNavi(BNRoutePlanNode.CoordinateType.GCJ02,bean);
			}
			break;

		default:
			break;
		}

	}

	private void routeplanToNavi(
			final com.baidu.navisdk.adapter.BNRoutePlanNode.CoordinateType coType,NianShenBean bean) {
		// The start point is the position held in MyApplication and the end point is the site.
		// Both nodes take longitude as the first argument and latitude as the second.
		BNRoutePlanNode sNode = new BNRoutePlanNode(MyApplication.LON,
				MyApplication.LAT, MyApplication.ADDRESS, null, coType);
		BNRoutePlanNode eNode = new BNRoutePlanNode(Double.parseDouble(bean.lon),
				Double.parseDouble(bean.lat), bean.address, null, coType);

		if (sNode != null && eNode != null) {
			List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
			list.add(sNode);
			list.add(eNode);
			BaiduNaviManager.getInstance().launchNavigator(this, list, 1, true,
					new DemoRoutePlanListener(sNode));
		}
	}

	public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

		private BNRoutePlanNode mBNRoutePlanNode = null;

		public DemoRoutePlanListener(BNRoutePlanNode node) {
			mBNRoutePlanNode = node;
		}

		@Override
		public void onJumpToNavigator() {
			dismisDialogPb();
			MyLog.e("路线规划", "成功");
			Intent intent = new Intent(NianShenInfoActivity.this,
					BNDemoGuideActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("routePlanNode", mBNRoutePlanNode);
			intent.putExtras(bundle);
			startActivity(intent);

			// Routing is allowed again four seconds after guidance opens, so a quick second tap
			// while the next screen appears does not plan another route. The timer cancels itself
			// after its single run.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					isdaohang = true;
					timer.cancel();
				}
			}, 4000);
		}

		// 路线规划失败
		@Override
		public void onRoutePlanFailed() {
			Util.getInstance().showMsg("路径规划失败");
			dismisDialogPb();
			// Resetting the flag here lets the user tap the address again to retry.
			isdaohang = true;
		}
	}

	private void initNavi() {

		BaiduNaviManager.getInstance().setNativeLibraryPath(
				mSDCardPath + "/BaiduNaviSDK_SO");
		BaiduNaviManager.getInstance().init(this, mSDCardPath, "bdnv",
				new BaiduNaviManager.NaviInitListener() {
					@Override
					public void onAuthResult(int status, String msg) {

					}

					@Override
					public void initSuccess() {

					}

					@Override
					public void initStart() {

					}

					@Override
					public void initFailed() {

					}
				}, null);

	}

	private String mSDCardPath = null;

	private boolean initDirs() {
		mSDCardPath = FilePaths.BDNV_PATH;
		// Creates a "bdnv" folder under the base path. Only an exception from mkdir makes this
		// method return false, which skips navigation setup.
		File f = new File(mSDCardPath, "bdnv");
		if (!f.exists()) {
			try {
				f.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
}
