// Stand-in for the Sina Weibo SDK (not served by any registry): the shared message.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
}
