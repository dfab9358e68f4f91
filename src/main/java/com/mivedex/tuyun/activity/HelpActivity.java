/*
 * Shows a fixed help list. Five question-and-answer entries are built in code as MessageBean
 * objects and handed to HelpAdapter for the CustomListView, and a back button closes the screen.
 */
package com.mivedex.tuyun.activity;

import android.os.Bundle;
import android.view.View;

import com.mivedex.tuyun.R;
import com.mivedex.tuyun.adapter.HelpAdapter;
import com.mivedex.tuyun.bean.MessageBean;
import com.mivedex.tuyun.customview.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseActivity implements
		View.OnClickListener {

	private List<MessageBean> datas;

	private HelpAdapter adapter;

	private CustomListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		// initViews must run first, since getDatas sets the adapter on the list view that
		// initViews looks up.
		initViews();
		getDatas();

	}

	private void getDatas() {
		// A new list is built on every call; in each entry only the second and fourth constructor
		// arguments carry text, the question and its answer.
		datas = new ArrayList<MessageBean>();

		MessageBean bean = new MessageBean("", "1、泰和途韵的主要功能有哪些？",
				"", "-泰和途韵为客户提供服务预订"+"\n-道路救援，车辆出现问题可以提交问题说明；完 成在线救助。"+"\n-积分商城，使用积分兑换好礼"+"\n"+"-预约审车，审车不再排队，方便快捷"+"-在线理赔，车辆理赔信息及时提交查看");
		datas.add(bean);

		MessageBean bean1 = new MessageBean("", "2.如何取消订单？",
				"",
				"1）当您的订单处于“进行中”或“待接单”的状态下，可以取消订单。\n"+"2）登录“我的订单”可以查找您需要取消的订单，点击取消订单即可。");
		datas.add(bean1);

		MessageBean bean2 = new MessageBean("", "3.登录客户端时，为何会提示登录失败？",
				"",
				"1）使用泰和途韵客户端需要网络支持，需要您在开启移动流量数据或连接WiFi时登录;\n"+
						"2）登录泰和途韵客户端需要输入正确的手机号和密码，才能登录。若您还没有注册会员，需要先注册再登录。");
		datas.add(bean2);

		MessageBean bean3 = new MessageBean("", "4.优惠信息活动如何参加？",
				"",
				"1）在你注册成功泰和途韵客户端之后，会根据您的会员级别获得相应的优惠活动。在首页可以预约免费服务项目。\n"+
						"2）您还可以通过做兼职赚取积分，进入积分商城兑换服务。");
		datas.add(bean3);

		MessageBean bean4 = new MessageBean("", "5.客户端在使用过程中出现闪退怎么办？",
				"",
				"如果您在使用客户端的过程中，出现某些功能点击闪退的现象，建议您清楚一下手机缓存，再次进入即可正常使用。");
		datas.add(bean4);

		// The adapter is created only after all five entries are added, so the list shows them all
		// at once.
		adapter = new HelpAdapter(this.getApplicationContext(), datas);
		listView.setAdapter(adapter);
	}

	private void initViews() {
		findViewById(R.id.help_back).setOnClickListener(this);
		listView = (CustomListView) findViewById(R.id.help_list);

	}

	@Override
	public void onClick(View v) {
		// Only the back view is registered with this listener, in initViews.
		switch (v.getId()) {
		case R.id.help_back:
			finishSelf();
			break;
		}
	}

}
