// Stand-in for the Tencent XG push SDK (not served by any registry): a notification clicked (0) or cleared (2).
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushClickedResult extends PushMessage {
	private final long actionType;

	XGPushClickedResult(Intent in) {
		super(in);
		actionType = "clear".equals(in.getStringExtra("kind")) ? 2 : 0;
	}

	public long getActionType() {
		return actionType;
	}

	/** 点击通知的动作: 1 打开 activity */
	public int getNotificationActionType() {
		// Fixed at 1 here, whatever action the notification set.
		return 1;
	}
}
