// Stand-in for the Sina Weibo SDK (not served by any registry): what ShareActivity calls on the Weibo share API.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {

	void registerApp();

	boolean isWeiboAppInstalled();

	boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);

	void handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
