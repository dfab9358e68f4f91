// Stand-in for the Tencent XG push SDK (not served by any registry): there is no SDK log to switch.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

	/**
	 * Does nothing here; the SDK switches its debug logging.
	 */
	public static void enableDebug(Context ctx, boolean debug) {
	}
}
