/*
 * Shares a fixed text in several ways: to WeChat friends or timeline through the WeChat SDK, to
 * Weibo through its SDK, to SMS or QQ by launching a matching installed app directly, or through
 * the system share chooser. init registers both SDK clients, draws a QR code of the share URL and
 * caches the installed apps that accept ACTION_SEND, which canShare later searches. Weibo reports
 * its result by reopening this activity. onNewIntent passes that intent to the Weibo client, which
 * calls back onResponse to show a toast.
 */
package com.mivedex.tuyun.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.util.Util;
import com.mivedex.tuyun.util.YingDaConfig;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends BaseActivity implements View.OnClickListener, IWeiboHandler.Response {
	/**
	 * WeChat client, created and registered in init and used by friendsShare.
	 */
	private IWXAPI api;
	@ViewInject(R.id.share_tel)
	private TextView tel;
	/**
	 * Content that is encoded into the QR code.
	 */
	private String url = YingDaConfig.SHARE_URL;
	@ViewInject(R.id.share_qrcode)
	private ImageView qrCode;
	/**
	 * Weibo client, used to send in xinLangShare and to decode replies in onNewIntent.
	 */
	private IWeiboShareAPI mWeiboShareAPI;
	/**
	 * Filled once in init and never refreshed, so an app installed while this screen is open is
	 * not found.
	 */
	private List<ResolveInfo> lists;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		ViewUtils.inject(this);

		// Runs after injection because it sets the qrCode view's image.
		init();
	}

	private void init() {
		api = WXAPIFactory.createWXAPI(getApplicationContext(), YingDaConfig.WEIXIN_ID, true);
		api.registerApp(YingDaConfig.WEIXIN_ID);
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		try {
			// Renders a 400×400 bitmap; on WriterException the image view keeps its layout
			// default.
			qrCode.setImageBitmap(Util.getInstance().Create2DCode(url, 400, 400));
		} catch (WriterException e) {
			e.printStackTrace();
		}
		lists = new ArrayList<ResolveInfo>();
		// Replaces the empty list created on the line above with the PackageManager result.
		lists = getShareApps();
	}

	@OnClick({ R.id.share_back, R.id.share_1, R.id.share_2, R.id.share_3, R.id.share_4, R.id.share_5, R.id.share_6 })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_back:
			finishSelf();
			break;
		case R.id.share_1:
			// Scene 0 sends to a WeChat friend and scene 1 to the timeline; see friendsShare.
			friendsShare(0);
			break;
		case R.id.share_2:
			friendsShare(1);
			break;
		case R.id.share_3:
			canShare("com.android.mms");
			break;
		case R.id.share_4:
			xinLangShare();
			break;
		case R.id.share_5:
			canShare("com.tencent.mobileqq");
			break;
		case R.id.share_6:
			startShare();
			break;
		}
	}

	/**
	 * Linear search over the cached apps by substring of package name, and the first match is
	 * launched. For example, "com.android.mms" matches any package whose name contains it. With no
	 * match it shows the not-installed message.
	 */
	private void canShare(String name) {
		for (int i = 0; i < lists.size(); i++) {
			if (lists.get(i).activityInfo.packageName.contains(name)) {
				share(lists.get(i));
				return;
			}
		}
		Util.getInstance().showMsg("未安装该应用");
	}

	/**
	 * No component is set, so the system lets the user pick the receiving app.
	 */
	private void startShare() {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/*");
		sendIntent.putExtra(Intent.EXTRA_TEXT, YingDaConfig.WEIXIN_SHARE_TEXT);
		startActivity(sendIntent);
	}

	public List<ResolveInfo> getShareApps() {
		List<ResolveInfo> shareApps = new ArrayList<ResolveInfo>();
		Intent intent = new Intent(Intent.ACTION_SEND, null);

		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("audio/*");
		PackageManager pManager = getApplicationContext().getPackageManager();
		return pManager.queryIntentActivities(intent, 0);
	}

	/**
	 * @param appInfo 要分享到的应用
	 */
	public void share(ResolveInfo appInfo) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		// The explicit component taken from the resolved entry opens that app's activity directly,
		// without a chooser.
		shareIntent.setComponent(new ComponentName(appInfo.activityInfo.packageName, appInfo.activityInfo.name));
		shareIntent.setType("text/plain");
		shareIntent.setType("text/*"); // 设置更多类型
		shareIntent.putExtra(Intent.EXTRA_TEXT, YingDaConfig.WEIXIN_SHARE_TEXT);
		// NEW_TASK makes the target activity start in its own task.
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(shareIntent);
	}

	// 分享给朋友或朋友圈
	private void friendsShare(int scene) {
		if (!api.isWXAppInstalled()) {
			Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
		} else {
			// 初始化一个 WXTextObject 对象
			WXTextObject textObj = new WXTextObject();
			textObj.text = YingDaConfig.WEIXIN_SHARE_TEXT;
			// 用 WXTextObject 对象初始化一个 WXMediaMessage 对象
			WXMediaMessage msg = new WXMediaMessage(textObj);
			msg.mediaObject = textObj;
			msg.description = YingDaConfig.WEIXIN_SHARE_TEXT;
			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds gives each request its own transaction id.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;

			// Any scene value other than 0 or 1 leaves req.scene at the SDK's default.
			if (scene == 1) { // 分享到朋友圈
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			} else if (scene == 0) { // 分享给好友
				req.scene = SendMessageToWX.Req.WXSceneSession;
			}
			api.sendReq(req);
		}
	}

	private void xinLangShare() {
		if (!mWeiboShareAPI.isWeiboAppInstalled()) {
			Util.getInstance().showMsg("未安装该应用");
		} else {
			WeiboMultiMessage weiboMessage = new WeiboMultiMessage();// 初始化微博的分享消息

			TextObject textObject = new TextObject();
			textObject.text = YingDaConfig.WEIXIN_SHARE_TEXT;
			weiboMessage.textObject = textObject;

			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = weiboMessage;

			// The boolean only reports whether the request was handed over. The actual outcome
			// arrives later through onNewIntent and onResponse.
			boolean sent = mWeiboShareAPI.sendRequest(this, request);
			System.out.println("微博发送结果：" + sent);
		}
	}

	// 分享回调
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Error code 0 means success, 1 means cancelled and 2 means failure with errMsg appended.
		// Any other code shows nothing.
		switch (baseResp.errCode) {
		case 0:
			Toast.makeText(this, "Share to Weibo Success！", Toast.LENGTH_LONG).show();
			break;
		case 1:
			Toast.makeText(this, "Share is Canceled！", Toast.LENGTH_LONG).show();
			break;
		case 2:
			Toast.makeText(this, "Share to Weibo Failure！" + "Error Message: " + baseResp.errMsg, Toast.LENGTH_LONG).show();
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The Weibo client returns here with a new intent. handleWeiboResponse parses it and calls
		// onResponse on this activity.
		super.onNewIntent(intent);
		// 来接收微博客户端返回的数据
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

}
