/*
 * Collects a ride request (start and end places, time, head count and a message) and posts it to
 * the server as an addrideorder call. The start place is prefilled from the application's current
 * address and coordinates. Tapping either place field opens a map picker through the host
 * activity, and setLocalData takes the picked point back and refreshes the estimate line.
 * Submitting runs checkInput, then commit, whose reply comes back through handler; the isclick
 * flag, cleared in commit and set again in handler, keeps only one request in flight.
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
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.activity.HelpServiceActivity;
import com.mivedex.tuyun.activity.MapGetGeoActivity;
import com.mivedex.tuyun.activity.MyServiceDetail3Activity;
import com.mivedex.tuyun.bean.JSONBean;
import com.mivedex.tuyun.http.MyHttpParams;
import com.mivedex.tuyun.http.MyHttpPost;
import com.mivedex.tuyun.util.Code;
import com.mivedex.tuyun.util.DateTimePickDialogUtil;
import com.mivedex.tuyun.util.MyApplication;
import com.mivedex.tuyun.util.Util;
import com.mivedex.tuyun.util.YingDaConfig;

public class HelpServiceCarFragment extends Fragment{
HelpServiceActivity activity;
@ViewInject(R.id.car_startloc)
EditText car_startloc;
@ViewInject(R.id.car_endloc)
EditText car_endloc;
@ViewInject(R.id.car_changelocation)
ImageView car_changelocation;
@ViewInject(R.id.car_time)
EditText car_time;
@ViewInject(R.id.car_personnum)
EditText car_personnum;
@ViewInject(R.id.car_liuyan)
EditText car_liuyan;
@ViewInject(R.id.car_fabu)
TextView car_fabu;
@ViewInject(R.id.car_price)
TextView car_price;
/**
 * Coordinates of the two places; a value of 0 means not yet chosen, so setLocalData computes a
 * distance only once all four are nonzero.
 */
private double start_lat=0,start_lon=0,end_lat=0,end_lon=0;
/**
 * Per-kilometre rate used in the label text and in the expectcost sent by commit.
 */
double price=1.5;//运费
/**
 * Set by commit from the current coordinates just before posting; setLocalData uses its own local
 * variable of the same name instead.
 */
double distance=0;//长
/**
 * True while no submit request is outstanding; commit clears it and every message reaching handler
 * sets it back.
 */
private boolean isclick=true;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast ties this fragment to HelpServiceActivity, whose progress, activity-start and
		// result-forwarding methods it relies on.
		this.activity=(HelpServiceActivity)activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_help_service_car, null);
		ViewUtils.inject(this, view);
		// Start place defaults to the app's current address and position, so a ride can be sent
		// after picking only the destination.
		car_startloc.setText(MyApplication.ADDRESS);
		start_lat=MyApplication.LAT;
		start_lon=MyApplication.LON;
		car_time.setText(Util.getInstance().nowTimeNYR());
		return view;
	}
	@OnClick({R.id.car_changelocation,R.id.car_time,R.id.car_fabu,R.id.car_startloc,R.id.car_endloc})
	public void onMyClick(View v){
		switch (v.getId()) {
		case R.id.car_changelocation:
			//出发地目的地互换
			String strlocstr=car_startloc.getText().toString().trim();
			car_startloc.setText(car_endloc.getText().toString().trim());
			car_endloc.setText(strlocstr);
			double lat=start_lat,lon=start_lon;
			start_lat=end_lat;
			start_lon=end_lon;
			end_lat=lat;
			end_lon=lon;
			break;
		case R.id.car_startloc:
			//去百度地图选择定位地点
			activity.startActivityForResult(new Intent(activity, MapGetGeoActivity.class).putExtra("type", "start"),1);
			break;
		case R.id.car_endloc:
			//去百度地图选择定位地点
			activity.startActivityForResult(new Intent(activity, MapGetGeoActivity.class).putExtra("type", "end"), 1);
			break;
		case R.id.car_time:
			// The dialog opens at the time already in the field and writes the chosen value back
			// into car_time.
			DateTimePickDialogUtil dateTimePicKDialog=new DateTimePickDialogUtil(activity,car_time.getText().toString()+"");
			dateTimePicKDialog.dateTimePicKDialog(car_time);
			break;
		case R.id.car_fabu:
			checkInput();
			break;
		default:
			break;
		}
	}
	/**
	 * Expects a Bundle with type (start or end), lat, lon and address; any other type fills no
	 * place but the estimate is still recomputed.
	 */
	public void setLocalData(Intent data){
		Bundle bd=data.getExtras();
		if(bd.getString("type").equals("start")){
			//起点
			start_lat=bd.getDouble("lat");
			start_lon=bd.getDouble("lon");
			car_startloc.setText(bd.getString("address"));
		}else if(bd.getString("type").equals("end")){
			//终点
			end_lat=bd.getDouble("lat");
			end_lon=bd.getDouble("lon");
			car_endloc.setText(bd.getString("address"));
		}
		//求取距离
		if(start_lat!=0&&start_lon!=0&&end_lat!=0&&end_lon!=0){
			//可以求距离
			LatLng startlatLng = new LatLng(start_lat,start_lon);
	        LatLng endlatLng = new LatLng(end_lat,end_lon);
	        double distance=DistanceUtil.getDistance(startlatLng, endlatLng);
	        // Metres become kilometres with one added, so the later int cast rounds up: 2500 m
	        // gives (2500+1)/1000+1 = 3.501, shown as 3 km.
	        distance=(distance+1)/1000.0+1;//加1用于进位
	        if(distance==0)distance=1;
	        // The estimate uses YingDaConfig.SF_PRICE and drops the fraction, while the rate text
	        // in the label comes from price.
	        double price2=YingDaConfig.SF_PRICE*distance;
	        String priceStr=(int)price2+"";
	        car_price.setText(price+"元/km，"+"距离"+(int)distance+"km，预计≈"+priceStr);
		}
	}
	/**
	 * Shows a message for the first empty field in order; the message field may be empty, and
	 * coordinates are not checked.
	 */
	private void checkInput() {
		String startStr=car_startloc.getText().toString().trim();
		String endStr=car_endloc.getText().toString().trim();
		String timeStr=car_time.getText().toString().trim();
		String peoNumStr=car_personnum.getText().toString().trim();
		String msgStr=car_liuyan.getText().toString().trim();
		if(startStr.equals("")){
			Util.getInstance().showMsg("请输入起点位置");
		}else if(endStr.equals("")){
			
			Util.getInstance().showMsg("请输入到达终点位置");
		}else if(timeStr.equals("")){
			Util.getInstance().showMsg("请输入时间");
		}else if(peoNumStr.equals("")){
			Util.getInstance().showMsg("请输入用车人数");
		}else{
			commit(startStr,endStr,timeStr,peoNumStr,msgStr);
		}
	}
	private void commit(String startStr, String endStr, String timeStr,
			String peoNumStr, String msgStr) {
		if(isclick){
			isclick=false;
			// Recomputed with the same rule as setLocalData; expectkm and expectcost are both
			// truncated, e.g. 3.501 km sends 3 and (int)(3.501*1.5) = 5.
			distance=(DistanceUtil.getDistance(new LatLng(start_lat,start_lon), new LatLng(end_lat,end_lon))+1)/1000.0+1;
			activity.showProgress();
			// Parameters are alternating name and value strings; the phone comes from the stored
			// login name.
			RequestParams params=MyHttpParams.setParams(new String[]{
					"method","addrideorder","cid",YingDaConfig.getInstance(activity).getUserInfo("cid"),"custpass",YingDaConfig.getInstance(activity).getUserInfo("password")
					,"custname",YingDaConfig.getInstance(activity).getUserInfo("realname"),"custphone",MyApplication.getInstance().getSharedPreferences("UserLogin", Context.MODE_PRIVATE).getString("name", "")
					,"rrenshu",peoNumStr,"rcartime",timeStr
					,"rsaddress",startStr,"rslongitude",start_lon+"","rslatitude",start_lat+""
					,"readdress",endStr,"relongitude",end_lon+"","relatitude",end_lat+""
					,"rmessage",msgStr
					,"expectkm",(int)distance+"","expectcost",(int)(distance*price)+""
					});
			MyHttpPost.getHttp(activity, handler, "http://203.0.113.25:2016/tuyun_api/map", params, Code.HOME_SERVICE_RIDE);
		}
	}
	/**
	 * 成功后清空数据
	 */
	private void initInput(){
		// Only the text fields are cleared; the stored coordinates keep their values.
		car_startloc.setText("");
		car_endloc.setText("");
		car_time.setText("");
		car_personnum.setText("");
		car_liuyan.setText("");
	}
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Progress and isclick are reset for every message, whatever its what code, so a
			// failed request also re-enables submit.
			activity.disMissProgress();
			isclick=true;
			switch (msg.what) {
			case Code.HOME_SERVICE_RIDE://提交用车请求 网络通信成功
				String json=(String) msg.obj;
				JSONBean bean=new JSONBean();
				if(YingDaConfig.getInstance(activity).json(bean, json)){
					Util.getInstance().showMsg(bean.getReason());
					// A result code starting with 1 counts as success; only then are fields
					// cleared, and a result longer than four characters is opened as the new order
					// id.
					if(bean.getResultcode().startsWith("1")){
						initInput();
						//返回的订单ID
						if(bean.getResult().length()>4){
							activity.startNewActivity(new Intent(activity, MyServiceDetail3Activity.class).putExtra("id", bean.getResult()));
						}
					}
				}
				break;

			default:
				break;
			}
		};
	};
	
}
