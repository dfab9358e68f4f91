// Stand-in for the Sina Weibo SDK (not served by any registry): asks the PackageManager whether Weibo is installed, hands the text to it as an ACTION_SEND intent,
// and reads its answer from the intent it returns (extras EXTRA_ERR_CODE, EXTRA_ERR_MSG).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WeiboShareSDK {
	public static final String EXTRA_ERR_CODE = "weibo.errCode";
	public static final String EXTRA_ERR_MSG = "weibo.errMsg";
	private static final String PACKAGE = "com.sina.weibo";

	public static IWeiboShareAPI createWeiboAPI(final Context ctx, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public void registerApp() {
			}

			@Override
			public boolean isWeiboAppInstalled() {
				try {
					ctx.getPackageManager().getPackageInfo(PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
				if (!isWeiboAppInstalled())
					return false;
				activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage(PACKAGE).setType("text/plain")
						.putExtra(Intent.EXTRA_TEXT, request.multiMessage.textObject.text)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				return true;
			}

			@Override
			public void handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE))
					return;
				BaseResponse resp = new BaseResponse();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
				resp.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
				handler.onResponse(resp);
			}
		};
	}
}
