// Stand-in for the Tencent XG push SDK (not served by any registry): turns the broadcasts of XGPushManager into the callbacks.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Calls one callback per broadcast, chosen by its kind extra, and ignores any other kind; unlike
 * the XG SDK, no path here ever calls onDeleteTagResult.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		String kind = intent.getStringExtra("kind");
		// 本地的推送服务总是成功 (错误码 0)
		if ("text".equals(kind))
			onTextMessage(context, new XGPushTextMessage(intent));
		else if ("show".equals(kind))
			onNotifactionShowedResult(context, new XGPushShowedResult(intent));
		else if ("click".equals(kind) || "clear".equals(kind))
			onNotifactionClickedResult(context, new XGPushClickedResult(intent));
		else if ("register".equals(kind))
			onRegisterResult(context, 0, new XGPushRegisterResult(intent.getStringExtra("token")));
		else if ("unregister".equals(kind))
			onUnregisterResult(context, 0);
		else if ("settag".equals(kind))
			onSetTagResult(context, 0, intent.getStringExtra("tag"));
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);
}
