// Stand-in for xUtils 2 (not served by any registry): holds the body parameters (text and files) and builds the multipart body with httpmime.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.File;

public class RequestParams {
	private static final ContentType TEXT = ContentType.create("text/plain", "UTF-8");
	private final MultipartEntityBuilder builder = MultipartEntityBuilder.create();

	public void addBodyParameter(String name, String value) {
		builder.addTextBody(name, value == null ? "" : value, TEXT);
	}

	/** 文件以二进制发送, 带文件名 */
	public void addBodyParameter(String name, File file) {
		builder.addBinaryBody(name, file);
	}

	/** multipart/form-data, 按加入的顺序 */
	public HttpEntity getEntity() {
		return builder.build();
	}
}
