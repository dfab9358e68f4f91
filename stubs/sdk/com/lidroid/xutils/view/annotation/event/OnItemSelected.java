// Stand-in for xUtils 2 (not served by any registry): ViewUtils.inject makes the method the AdapterView.OnItemSelectedListener of these views.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnItemSelected {
	int[] value();
}
