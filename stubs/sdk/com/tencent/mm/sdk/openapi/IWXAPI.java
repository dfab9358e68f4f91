// Stand-in for the WeChat SDK (not served by any registry): what ShareActivity calls on the WeChat API.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	void registerApp(String appId);

	boolean isWXAppInstalled();

	boolean sendReq(SendMessageToWX.Req req);
}
