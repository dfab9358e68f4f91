// Stand-in for xUtils 2 (not served by any registry): BaseActivity only constructs it; the requests go through MyHttpPost.
package com.lidroid.xutils;

public class HttpUtils {

	/**
	 * The timeout is ignored here, unlike xUtils.
	 */
	public HttpUtils(int connTimeout) {
	}
}
