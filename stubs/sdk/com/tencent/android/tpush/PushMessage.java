// Stand-in for the Tencent XG push SDK (not served by any registry): title, content and custom content of a delivered message.
package com.tencent.android.tpush;

import android.content.Intent;

class PushMessage {
	private final String title, content, customContent;

	PushMessage(Intent in) {
		title = in.getStringExtra("title");
		content = in.getStringExtra("content");
		customContent = in.getStringExtra("custom");
	}

	public String getTitle() {
		return title;
	}

	public String getCustomContent() {
		return customContent;
	}

	@Override
	public String toString() {
		return "title=" + title + ", content=" + content + ", customContent=" + customContent;
	}
}
