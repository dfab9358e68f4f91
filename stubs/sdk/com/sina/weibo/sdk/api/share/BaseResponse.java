// Stand-in for the Sina Weibo SDK (not served by any registry): the answer of the Weibo app (errCode 0 ok, 1 canceled, 2 failed).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
	public String errMsg;
}
