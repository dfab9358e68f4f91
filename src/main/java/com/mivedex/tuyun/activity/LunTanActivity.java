/*
 * Shows a fixed web page in an in-app WebView with JavaScript enabled, taking the header title
 * from an optional "title" intent extra. Links open inside the same WebView, and the back key
 * walks back through its history before it closes the screen.
 */
package com.mivedex.tuyun.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mivedex.tuyun.R;

public class LunTanActivity extends BaseActivity implements View.OnClickListener {
	private WebView webview;
	private TextView title;
	private String url="http://buluo.qq.com/mobile/barindex.html?_wv=1027&_bid=128&from=pc&bid=255866";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_luntan);
		initpb(this);
		initViews();
	}

	private void initViews() {
		findViewById(R.id.luntan_back).setOnClickListener(this);
		webview = (WebView) findViewById(R.id.luntan_webview);
		title = (TextView) findViewById(R.id.head_title);
		if (getIntent().getStringExtra("title")!=null) {
			title.setText(getIntent().getStringExtra("title"));
		}
		if (url==null) {
			url="http://www.baidu.com/";
		}
		webview.loadUrl(url);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.luntan_back:
			finishSelf();
			break;

		default:
			break;
		}
	}

	/**
	 * The back key is always consumed: it goes back one page while history remains and finishes
	 * the screen once none is left; other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 表示按返回键
			if (webview.canGoBack()) {
				webview.goBack();
			} else {
				finishSelf();
			}

		}else {
			return super.onKeyDown(keyCode, event);
		}

		return true;

	}
}
