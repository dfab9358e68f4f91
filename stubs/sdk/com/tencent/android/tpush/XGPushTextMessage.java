// Stand-in for the Tencent XG push SDK (not served by any registry): 透传消息.
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushTextMessage extends PushMessage {

	XGPushTextMessage(Intent in) {
		super(in);
	}
}
