/*
 * Builds xUtils request params from alternating key and value strings.
 */
package com.mivedex.tuyun.http;

import com.lidroid.xutils.http.RequestParams;

public class MyHttpParams {

	/** 按 键,值,键,值... 组成请求参数 */
	public static RequestParams setParams(String... keyValues) {
		RequestParams params = new RequestParams();
		// Stepping by two drops a trailing key that has no value.
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			params.addBodyParameter(keyValues[i], keyValues[i + 1]);
		}
		return params;
	}
}
