// Stand-in for the Tencent XG push SDK (not served by any registry): plays the push server on the device;
// registration, tags and delivered messages reach the app's XGPushBaseReceiver as broadcasts of the actions below.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class XGPushManager {
	/** 透传消息 (kind "text") */
	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	/** 通知展示/点击/清除, 注册, 反注册, 标签的结果 */
	public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
	private static final String TOKEN = UUID.randomUUID().toString();
	private static String account; // null: 未注册
	private static final Set<String> tags = new HashSet<String>();

	public static void registerPush(Context ctx, String acc) {
		account = acc == null ? "" : acc;
		ctx.sendBroadcast(intent(ctx, ACTION_FEEDBACK, "register").putExtra("token", TOKEN));
	}

	public static void setTag(Context ctx, String tag) {
		tags.add(tag);
		ctx.sendBroadcast(intent(ctx, ACTION_FEEDBACK, "settag").putExtra("tag", tag));
	}

	public static void unregisterPush(Context ctx) {
		account = null;
		tags.clear();
		ctx.sendBroadcast(intent(ctx, ACTION_FEEDBACK, "unregister"));
	}

	/**
	 * 推送服务器下发一条消息: kind 为 "text"(透传), "show"(通知展示), "click"(通知被点击) 或 "clear"(通知被清除).
	 * 未注册 (或已反注册) 时不下发, 返回 false.
	 */
	public static boolean deliver(Context ctx, String kind, String title, String content, String customContent) {
		if (account == null)
			return false;
		ctx.sendBroadcast(intent(ctx, "text".equals(kind) ? ACTION_PUSH_MESSAGE : ACTION_FEEDBACK, kind)
				.putExtra("title", title).putExtra("content", content).putExtra("custom", customContent));
		return true;
	}

	private static Intent intent(Context ctx, String action, String kind) {
		return new Intent(action).setPackage(ctx.getPackageName()).putExtra("kind", kind);
	}
}
