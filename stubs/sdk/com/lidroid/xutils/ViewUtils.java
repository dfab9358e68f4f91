// Stand-in for xUtils 2 (not served by any registry): injects @ViewInject fields and binds the event annotations by reflection.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnItemSelected;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	/** handler 的注解字段和方法绑定到 root 中的 view, 沿父类直到 android/java 的类 */
	public static void inject(Object handler, View root) {
		for (Class<?> c = handler.getClass(); c != null && !c.getName().startsWith("android.")
				&& !c.getName().startsWith("java."); c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				ViewInject vi = f.getAnnotation(ViewInject.class);
				if (vi != null) {
					f.setAccessible(true);
					try {
						f.set(handler, root.findViewById(vi.value()));
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			}
			for (Method m : c.getDeclaredMethods()) {
				Listener l = new Listener(handler, m);
				OnClick a = m.getAnnotation(OnClick.class);
				if (a != null)
					bind(root, a.value(), 0, l);
				OnItemClick b = m.getAnnotation(OnItemClick.class);
				if (b != null)
					bind(root, b.value(), 1, l);
				OnItemSelected s = m.getAnnotation(OnItemSelected.class);
				if (s != null)
					bind(root, s.value(), 2, l);
				OnRadioGroupCheckedChange r = m.getAnnotation(OnRadioGroupCheckedChange.class);
				if (r != null)
					bind(root, r.value(), 3, l);
			}
		}
	}

	private static void bind(View root, int[] ids, int kind, Listener l) {
		l.m.setAccessible(true);
		for (int id : ids) {
			View v = root.findViewById(id);
			if (v == null)
				continue;
			switch (kind) {
			case 0:
				v.setOnClickListener(l);
				break;
			case 1:
				((AdapterView<?>) v).setOnItemClickListener(l);
				break;
			case 2:
				((AdapterView<?>) v).setOnItemSelectedListener(l);
				break;
			default:
				((RadioGroup) v).setOnCheckedChangeListener(l);
			}
		}
	}

	/** 以监听器的参数调用注解的方法 */
	private static class Listener implements View.OnClickListener, AdapterView.OnItemClickListener,
			AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener {
		final Object handler;
		final Method m;

		Listener(Object handler, Method m) {
			this.handler = handler;
			this.m = m;
		}

		private void call(Object... args) {
			try {
				m.invoke(handler, args);
			} catch (InvocationTargetException e) {
				// 监听方法不声明受检异常, 原样抛出
				Throwable t = e.getCause();
				if (t instanceof Error)
					throw (Error) t;
				throw (RuntimeException) t;
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public void onClick(View v) {
			call(v);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			call(parent, view, position, id);
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			call(parent, view, position, id);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			call(group, checkedId);
		}
	}
}
