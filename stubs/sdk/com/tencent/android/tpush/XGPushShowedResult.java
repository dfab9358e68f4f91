// Stand-in for the Tencent XG push SDK (not served by any registry): 已展示的通知.
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushShowedResult extends PushMessage {

	XGPushShowedResult(Intent in) {
		super(in);
	}
}
