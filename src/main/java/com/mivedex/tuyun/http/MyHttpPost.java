/*
 * Sends form requests on a new thread per call and hands the reply back to a Handler. Every call
 * goes through post. post rewrites the URL with url and writes the RequestParams entity as the
 * body with its content type. It then reads the whole answer as UTF-8 and delivers it both as
 * msg.obj and under the result key. Any exception leaves the message with what set to
 * Code.INTENT_ERROR and no data. The connection is closed before the message is sent, whether or
 * not the request failed.
 */
package com.mivedex.tuyun.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.http.RequestParams;
import com.mivedex.tuyun.util.Code;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 在后台线程 POST，把返回的文字交给 handler；网络出错时 what 为 Code.INTENT_ERROR
 */
public class MyHttpPost {
	/**
	 * Matches the scheme, host and port prefix that url replaces.
	 */
	private static final Pattern HOST = Pattern.compile("http://203\\.0\\.113\\.\\d+:\\d+");

	/** 地址中的服务器换成系统属性 tuyun.server（host:port）；未设置时不连接 */
	public static String url(String url) throws IOException {
		Matcher m = HOST.matcher(url);
		// lookingAt tests only the start of the string, so a URL without this prefix passes
		// through unchanged.
		if (!m.lookingAt())
			return url;
		String server = System.getProperty("tuyun.server");
		if (server == null)
			throw new IOException("tuyun.server not set");
		return "http://" + server + url.substring(m.end());
	}

	/** 返回文字在 msg.obj，msg.what 为 what */
	public static void getHttp(Context context, Handler handler, String url, RequestParams params, int what) {
		post(handler, url, params, what);
	}

	/** 返回文字在 msg.getData().getString("result")，msg.what 为 Code.SUCCEED */
	public static void postHttp(Context context, Handler handler, String url, RequestParams params) {
		post(handler, url, params, Code.SUCCEED);
	}

	/** 调用处都传 false，不起作用 */
	public static void postHttp(Context context, Handler handler, String url, RequestParams params, boolean b) {
		post(handler, url, params, Code.SUCCEED);
	}

	private static void post(final Handler handler, final String url, final RequestParams params, final int what) {
		new Thread() {
			@Override
			public void run() {
				// Obtained up front with the error code, so any failure below still sends a
				// message that the handler can tell apart.
				Message msg = handler.obtainMessage(Code.INTENT_ERROR);
				HttpURLConnection conn = null;
				try {
					// When the property is unset, url throws, and that lands in the catch like a
					// network error.
					conn = (HttpURLConnection) new URL(url(url)).openConnection();
					HttpEntity entity = params.getEntity();
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
					OutputStream out = conn.getOutputStream();
					entity.writeTo(out);
					out.close();
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					byte[] b = new byte[4096];
					// Collects the body in memory until read stops returning bytes.
					for (int n; (n = in.read(b)) > 0;) {
						buf.write(b, 0, n);
					}
					in.close();
					String result = buf.toString("UTF-8");
					Bundle data = new Bundle();
					data.putString("result", result);
					msg.setData(data);
					msg.obj = result;
					msg.what = what;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (conn != null)
						conn.disconnect();
				}
				// Sent from this background thread; handleMessage runs on the looper of the
				// Handler's thread.
				handler.sendMessage(msg);
			}
		}.start();
	}
}
