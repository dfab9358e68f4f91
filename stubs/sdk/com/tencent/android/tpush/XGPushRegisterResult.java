// Stand-in for the Tencent XG push SDK (not served by any registry): the device token given on registration.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
	private final String token;

	XGPushRegisterResult(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	@Override
	public String toString() {
		return "token=" + token;
	}
}
