/*
 * Fetches one message's details by the "id" extra that MessageCenterActivity passes, then fills
 * the title, time and body views. The body is rendered as HTML; a result code not starting with
 * "1" shows the server's reason in the body instead, and a network error shows the stored error
 * text there.
 */
package com.mivedex.tuyun.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.http.MyHttpParams;
import com.mivedex.tuyun.http.MyHttpPost;
import com.mivedex.tuyun.util.Code;
import com.mivedex.tuyun.util.YingDaConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageInfo extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.messageinfo_title)
	private TextView title;
	@ViewInject(R.id.messageinfo_time)
	private TextView time;
	@ViewInject(R.id.messageinfo_context)
	private TextView context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_messageinfo);
		ViewUtils.inject(this);
		getDatas();
	}

	private void getDatas() {
		showProgress();
		// The request carries the saved cid and password together with the message id being
		// opened.
		RequestParams params = MyHttpParams.setParams("method", "msgdetails", "cid", YingDaConfig.getInstance(this).getUserInfo("cid"), "custpass", YingDaConfig.getInstance(this).getUserInfo("password"), "msgid", getIntent().getStringExtra("id"));
		MyHttpPost.postHttp(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				disMissProgress();
				switch (msg.what) {
				case Code.SUCCEED:
					try {

						JSONObject obj = new JSONObject(msg.getData().getString("result"));
						if (obj.getString("resultcode").startsWith("1")) {
							// Only the first element of the result array is shown.
							JSONObject obj2 = obj.getJSONArray("result").getJSONObject(0);
							title.setText(obj2.getString("msgtitle"));
							time.setText(obj2.getString("msgtime"));
							context.setText(Html.fromHtml(obj2.getString("msgremark")));
						} else {
							// Title and time stay empty here; only the body reports the reason.
							context.setText(obj.getString("reason"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case Code.INTENT_ERROR:
					context.setText(YingDaConfig.NET_ERROR_LOG);
				default:
					break;
				}
			}

		}, "http://203.0.113.10:2016/tuyun_api/other", params, false);
	}

	@OnClick({ R.id.messageinfo_back })
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.messageinfo_back:
			finishSelf();
			break;

		default:
			break;
		}
	}
}
