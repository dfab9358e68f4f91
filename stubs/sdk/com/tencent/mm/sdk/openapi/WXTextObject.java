// Stand-in for the WeChat SDK (not served by any registry): shared text.
package com.tencent.mm.sdk.openapi;

public class WXTextObject {
	public String text;
}
