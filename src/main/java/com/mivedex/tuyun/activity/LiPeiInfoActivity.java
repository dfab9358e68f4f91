/*
 * Shows the details of one record handed over in the launching Intent, and lets the user leave or
 * open any of its three photos. onCreate inflates the layout and binds the annotated view fields
 * through xUtils ViewUtils, then getDatas copies the record's fields into the labels and starts
 * image loads. initState marks how far along the record is by colouring the step markers from its
 * progress value. Taps on the back button and photos reach onClick through the @OnClick
 * annotation.
 */
package com.mivedex.tuyun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.bean.LiPeiBean;
import com.mivedex.tuyun.util.Util;

public class LiPeiInfoActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.lipeiinfo_nextimg1)
	private ImageView nextImg1;
	@ViewInject(R.id.lipeiinfo_nextimg2)
	private ImageView nextImg2;
	@ViewInject(R.id.lipeiinfo_step1)
	private TextView step1;
	@ViewInject(R.id.lipeiinfo_step2)
	private TextView step2;
	@ViewInject(R.id.lipeiinfo_money)
	private TextView money;
	@ViewInject(R.id.lipeiinfo_money_linear)
	private LinearLayout moneyLinear;
	
	@ViewInject(R.id.lipeiinfo_carcode)
	private TextView carCode;
	@ViewInject(R.id.lipeiinfo_chuxiantype)
	private TextView chuXian;
	@ViewInject(R.id.lipeiinfo_address)
	private TextView address;
	@ViewInject(R.id.lipeiinfo_time)
	private TextView time;
	@ViewInject(R.id.lipeiinfo_baoan)
	private TextView baoAn;
	@ViewInject(R.id.lipeiinfo_img1)
	private ImageView img1;
	@ViewInject(R.id.lipeiinfo_img2)
	private ImageView img2;
	@ViewInject(R.id.lipeiinfo_img3)
	private ImageView img3;
	@ViewInject(R.id.lipeiinfo_linkedman)
	private TextView linkName;
	@ViewInject(R.id.lipeiinfo_tel)
	private TextView tel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lipeiinfo);
		// Injection has to run before getDatas, because every annotated field stays null until it
		// does.
		ViewUtils.inject(this);
		getDatas();
	}

	private void getDatas(){
		// The Intent must carry extras with a LiPeiBean stored under the key "bean". Every string
		// field read below must be non-null, since each is dereferenced or compared directly.
		LiPeiBean bean = (LiPeiBean)getIntent().getExtras().getSerializable("bean");
		initState(bean);
		
		// Only the two listed category values get the first label prefix; any other category,
		// including an unexpected one, gets the second.
		if(bean.chuXianType.equals("用车无忧") || bean.chuXianType.equals("道路救援"))
			carCode.setText("车牌号："+bean.carCode);
		else
			carCode.setText("用电编号："+bean.carCode);
		chuXian.setText("出险类别："+bean.chuXianType);
		baoAn.setText("报案类型："+bean.type);
		address.setText("出险地点："+bean.location);
		time.setText("出险时间："+bean.time);
		linkName.setText("联系人："+bean.linkmanName);
		tel.setText("联系电话："+bean.tel);
		
		// An empty file name skips the load, so that view keeps whatever image the layout gives
		// it.
		if(!bean.img1.equals(""))
			Util.getInstance().loadImage("http://203.0.113.10:2015/userfile/default/picture/" + bean.img1, img1, R.drawable.helpservice_img_bg);
		if(!bean.img2.equals(""))
			Util.getInstance().loadImage("http://203.0.113.10:2015/userfile/default/picture/" + bean.img2, img2, R.drawable.helpservice_img_bg);
		if(!bean.img3.equals(""))
			Util.getInstance().loadImage("http://203.0.113.10:2015/userfile/default/picture/" + bean.img3, img3, R.drawable.helpservice_img_bg);
		// Sizing applies to all three views, whether or not an image was loaded.
		Util.setImageSize(this, img1, img2, img3);
	}
	
	@OnClick({R.id.lipeiinfo_back,R.id.lipeiinfo_img1,R.id.lipeiinfo_img2,R.id.lipeiinfo_img3})
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.lipeiinfo_back:
			finishSelf();
			break;
		case R.id.lipeiinfo_img1:
			// Each case passes the tapped image first and the other two after it in rotating
			// order, so tapping img2 passes img2, img3, img1.
			showBigBitmap(img1, img2, img3);
			break;
		case R.id.lipeiinfo_img2:
			showBigBitmap(img2, img3, img1);
			break;
		case R.id.lipeiinfo_img3:
			showBigBitmap(img3, img1, img2);
			break;

		default:
			break;
		}
	}
	
	private void initState(LiPeiBean bean){
		// The first progress value lights step one only. The second lights both steps and shows
		// the amount line. Any other value leaves the layout's default look.
		if(bean.progress.equals("待审核")){
			nextImg1.setImageResource(R.drawable.lipeiinfo_next_ok);
			step1.setTextColor(getResources().getColor(R.color.lv1));
		}else if(bean.progress.equals("已通过")){
			nextImg1.setImageResource(R.drawable.lipeiinfo_next_ok);
			nextImg2.setImageResource(R.drawable.lipeiinfo_next_ok);
			step1.setTextColor(getResources().getColor(R.color.lv1));
			step2.setTextColor(getResources().getColor(R.color.lv1));
			
			moneyLinear.setVisibility(View.VISIBLE);
			money.setText(bean.money+"元");
		}
	}
}
