/*
 * Shows the comment screen, filling its fields from the activity_comment layout through xUtils
 * annotation injection once the view is set; the only handled event is the back control.
 */
package com.mivedex.tuyun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.adapter.HelpAdapter;
import com.mivedex.tuyun.bean.MessageBean;
import com.mivedex.tuyun.customview.CustomListView;

import java.util.List;

public class CommentActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.comment_list)
	private CustomListView listView;
	private HelpAdapter adapter;
	private List<MessageBean> datas;
	@ViewInject(R.id.comment_code)
	TextView code;
	@ViewInject(R.id.comment_title)
	TextView title;
	@ViewInject(R.id.comment_ratingbar)
	RatingBar bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		// Must follow setContentView, since injection looks the annotated ids up in the inflated
		// layout; it also binds the @OnClick handler below.
		ViewUtils.inject(this);
	}

	/**
	 * Clicks on comment_back reach this method through injection rather than an explicit
	 * setOnClickListener call; any other id falls to default and is ignored.
	 */
	@OnClick({ R.id.comment_back })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_back:
			finishSelf();
			break;
		default:
			break;
		}
	}
}
