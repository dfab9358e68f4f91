/*
 * A list view that adds nothing to CustomListView beyond its (Context, AttributeSet) constructor,
 * used when inflating from XML.
 */
package com.mivedex.tuyun.customview;

import android.content.Context;
import android.util.AttributeSet;

public class MyListView extends CustomListView {

	public MyListView(Context pContext, AttributeSet pAttrs) {
		super(pContext, pAttrs);
	}

	
}
