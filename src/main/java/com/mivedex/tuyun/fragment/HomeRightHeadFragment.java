/*
 * Drives the home screen's top bar. The left icon opens the slide menu and, through callBack,
 * switches between a back label and the menu icon. The title opens the search screen, and the
 * right button drops down a popup menu built from DataItem's pop list. A popup entry with a class
 * launches that activity, while an entry without one posts a start or stop order-taking request.
 * The handler shows the server's reason, and on result code 11000 or 11001 it flips
 * YingDaConfig.STATE_ORDER, rebuilds the list and asks the activity to refresh orders.
 */
package com.mivedex.tuyun.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.activity.HomeActivity;
import com.mivedex.tuyun.activity.HomeSearchActivity;
import com.mivedex.tuyun.adapter.HomeRightPopAdapter;
import com.mivedex.tuyun.bean.HomeRightPopBean;
import com.mivedex.tuyun.bean.JSONBean;
import com.mivedex.tuyun.customview.XCSlideMenu;
import com.mivedex.tuyun.http.MyHttpParams;
import com.mivedex.tuyun.http.MyHttpPost;
import com.mivedex.tuyun.util.Code;
import com.mivedex.tuyun.util.DataItem;
import com.mivedex.tuyun.util.Util;
import com.mivedex.tuyun.util.YingDaConfig;

import java.util.List;

public class HomeRightHeadFragment extends Fragment implements XCSlideMenu.SwitchMenuCallback{
	@ViewInject(R.id.home_right_head_left)
	public TextView leftIcon;//侧边栏偏划切换，左上角图标变
	@ViewInject(R.id.home_right_head_title)
	public TextView searchText;//搜索栏
	@ViewInject(R.id.home_right_head_left_newmessage)
	ImageView home_right_head_left_newmessage;//有新消息提醒图标
	@ViewInject(R.id.home_right_head_right)
	TextView home_right_head_right;//右边的设置
	private PopupWindow popWindow;
	private View popView;
	private HomeActivity activity;
	private List<HomeRightPopBean> list;
	private HomeRightPopAdapter adapter;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Every action goes through this cast reference, so the fragment must be attached to a
		// HomeActivity; any other host makes the cast throw ClassCastException.
		this.activity=(HomeActivity) activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.fragment_home_right_head, null);
		ViewUtils.inject(this, v);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The list is still null on the first call; the list that getPopListData returns becomes
		// the backing data for the popup adapter.
		list=DataItem.getInstance().getPopListData(list);
		initPopWindow();
	}
	
	private void initPopWindow() {
	    popView = LayoutInflater.from(activity).inflate(R.layout.home_right_head_pop, null);
	    ListView listView=(ListView) popView.findViewById(R.id.home_right_head_pop_lv);
	    adapter=new HomeRightPopAdapter(list,activity);
	    listView.setAdapter(adapter);
	    // The width is two fifths of the screen, and the division comes first. For example, 1080/5
	    // = 216, and 216*2 = 432 px.
	    popWindow = new PopupWindow(popView, Util.getInstance().getScreenWidth(activity)/5*2, ViewGroup.LayoutParams.WRAP_CONTENT);
	    // Because the window is focusable and outside-touchable, a tap outside it or the back key
	    // closes it.
	    popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.home_right_setting_bg));
	    popWindow.setOutsideTouchable(true);
	    popWindow.setFocusable(true);
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
		    	// Entries that carry an activity class are plain navigation, and a null class
		    	// marks the order-taking toggle.
		    	Class mClass=list.get(position).getmClass();
		    	if (mClass!=null&&mClass instanceof Class) {
					activity.startNewActivity(new Intent(activity, mClass));
				}else if(mClass==null){
					// True means orders are currently being taken, so choosing the entry stops
					// them. The flag only changes later, in changeAdapter, after the server
					// accepts.
					if(YingDaConfig.STATE_ORDER){//如果为true,需停止
						stopOrder();
				    }else{//开始接单
				    	startOrder();
				    }
				}
		    	// The popup closes after every selection, even while a request is still pending.
		    	if(popWindow!=null){
		    		popWindow.dismiss();
		    	}
			}
		});
	}

	/**
	 * 停止接单
	 */
	private void stopOrder(){
		requestOrder("stopservice");
	}
	/**
	 * 开始接单
	 */
	private void startOrder() {
		requestOrder("startservice");
	}
	/**
	 * 设置消息的提醒
	 * @param hasNewMsg
	 */
	public void newMessage(boolean hasNewMsg){
		if(hasNewMsg){
			home_right_head_left_newmessage.setVisibility(View.VISIBLE);
		}else{
			home_right_head_left_newmessage.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows the progress dialog and sends the method with the stored cid and password. The reply
	 * arrives in handler tagged Code.HOME_ORDER, which is where the progress is dismissed.
	 */
	private void requestOrder(String method){
		activity.showProgress();
		RequestParams params=MyHttpParams.setParams("method",method,"cid",YingDaConfig.getInstance(activity).getUserInfo("cid"),"custpass",YingDaConfig.getInstance(activity).getUserInfo("password"));
		MyHttpPost.getHttp(activity, handler, "http://203.0.113.25:2016/tuyun_api/map", params, Code.HOME_ORDER);
	}
	//切换接单状态并刷新弹出菜单
	private void changeAdapter(){
		// The order state is flipped only here, after a successful server reply, so the menu text
		// always follows the confirmed state.
		YingDaConfig.STATE_ORDER=!YingDaConfig.STATE_ORDER;
		list=DataItem.getInstance().getPopListData(list);
		adapter.notifyDataSetChanged();
		activity.getOrder();
	}
	@OnClick({R.id.home_right_head_left,R.id.home_right_head_title,R.id.home_right_head_right})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.home_right_head_left:
			activity.onMenuClick();
			break;
		case R.id.home_right_head_title://地址栏的搜索按钮-跳转
			Intent in=new Intent(activity, HomeSearchActivity.class);
			activity.startActivity(in);
			break;
		case R.id.home_right_head_right:
			// Any open instance is closed before the popup is shown again, anchored below the
			// right button.
			if(popWindow!=null){
				popWindow.dismiss();
			}
			popWindow.showAsDropDown(home_right_head_right);
			break;

		default:
			break;
		}
	}
	@Override
	public void callBack(boolean isSlideOut) {
			if(isSlideOut){
				leftIcon.setText("返回");
				Drawable left=getResources().getDrawable(R.drawable.myback);
				// setCompoundDrawables needs explicit bounds, so the back icon is scaled to 80%.
				// For example, a 40x40 minimum size gives 32x32.
				left.setBounds(0,0, (int)(left.getMinimumWidth()*0.8),(int)(left.getMinimumHeight()*0.8));//设置大小
				leftIcon.setCompoundDrawables(left,null, null, null);
			}else{
				leftIcon.setText("");
				Drawable left=getResources().getDrawable(R.drawable.home_lefticon);
				// The menu icon keeps its intrinsic size, so no bounds are set by hand.
				leftIcon.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
			}
	}
	
	Handler handler=new Handler(){
	    	public void handleMessage(Message msg) {
	    		super.handleMessage(msg);
	    		// The progress dialog is dismissed for every message, before what is checked.
	    		activity.disMissProgress();
	    		switch (msg.what) {
	    		case Code.HOME_ORDER://开启-关闭接单服务
	    			String json=(String) msg.obj;
	    			JSONBean bean=new JSONBean();
	    			// json fills the bean and reports whether parsing succeeded. The reason is
	    			// shown only then, and the result code decides whether the state toggles.
	    			if(YingDaConfig.getInstance(activity).json(bean, json)){
	    				Util.getInstance().showMsg(bean.getReason()+"");
	    				if(bean.getResultcode().equals("11000")||bean.getResultcode().equals("11001")){
	    					changeAdapter();
	    				}
	    			}
	    			break;
	    		default:
	    			break;
	    		}
	    	};
		};
}
