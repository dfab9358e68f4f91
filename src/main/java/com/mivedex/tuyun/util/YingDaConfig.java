/*
 * Holds app constants and wraps three SharedPreferences files: user profile, login name and
 * password, and settings. It also maps JSON onto beans by reflection: every non-static String
 * field, inherited ones included, is set from the JSON key with the same name, and save writes
 * those fields back as preference strings. getInstance keeps one shared object.
 */
package com.mivedex.tuyun.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.mivedex.tuyun.R;
import com.mivedex.tuyun.bean.BaseBean;
import com.mivedex.tuyun.bean.JSONBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 配置常量，以及保存在 SharedPreferences 中的用户资料、登录信息和设置
 */
public class YingDaConfig {
	/** 用户资料（登录返回的各字段） */
	public static final String USERFILE = "UserInfo";
	public static final String TELNUM = "4000000000";
	/** 实名认证状态：待审核、已认证、认证失败 */
	public static final String[] RENZHENG_STATE = { "待审核", "已认证", "认证失败" };
	/** 网点订单状态：待使用、已完成（其余如已取消） */
	public static final String[] SERVICE_STATE = { "待使用", "已完成" };
	/** 救助/用车订单状态：待接单、已接单、已结束（其余如已取消） */
	public static final String[] SHUNFENG_STATE = { "待接单", "已接单", "已结束" };
	/** 理赔状态：待审核、已通过 */
	public static final String[] LIPEI_STATE = { "待审核", "已通过" };
	public static final String NET_ERROR_LOG = "网络连接异常，请稍后重试";
	/**
	 * Page size kept as text for request params.
	 */
	public static final String NUM_OF_PAGE = "10";
	/** 0 当前，1 历史 */
	public static final String CURRENT_OR_HISTORY = "0";
	/** 是否正在接单 */
	public static boolean STATE_ORDER = false;
	/** 首页服务类型图标是否已加载 */
	public static boolean ICON_IS_OK = false;
	public static final String PUSHMSG_BROADCASTRECEIVER = "com.mivedex.tuyun.PUSHMSG";
	public static final String MYSERVICE_BROADCASTRECEIVER = "com.mivedex.tuyun.MYSERVICE";
	public static final String SHARE_URL = "http://www.example.com/tuyun";
	public static final String WEIXIN_ID = "wx0000000000000000";
	public static final String WEIXIN_SHARE_TEXT = "我在用途运，洗车、保养、救援一键搞定，快来下载吧：" + SHARE_URL;
	/** 顺风车每公里价格 */
	public static final double SF_PRICE = 1.5;
	public static final int DEFORTIMG = R.drawable.ic_launcher;

	/**
	 * Private file names, so only the methods of this class touch these files.
	 */
	private static final String USERLOGIN = "UserLogin";
	private static final String SETTING = "Setting";
	private static final String PUSHMSG = "pubshmsgnum";

	private static YingDaConfig config;
	private Context context;

	/**
	 * Not synchronized. Each call rebinds the stored context to the application context of its
	 * argument, so no Activity is held.
	 */
	public static YingDaConfig getInstance(Context context) {
		if (config == null) {
			config = new YingDaConfig();
		}
		config.context = context.getApplicationContext();
		return config;
	}

	private SharedPreferences sp(String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** 解析外层 resultcode、reason、result */
	public boolean json(JSONBean bean, String json) {
		try {
			fill(bean, new JSONObject(json));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** 把 JSON 数组按字段名解析成 bean（bean.getNew() 得到新对象）加入 list；数组为空时返回 false */
	public boolean json(List list, String json, BaseBean bean) {
		try {
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				// getNew makes a separate object for each element; the bean passed in is only a
				// prototype and is never added.
				BaseBean item = bean.getNew();
				fill(item, arr.getJSONObject(i));
				list.add(item);
			}
			// Elements parsed before a failure stay in the list even though false is returned.
			return arr.length() > 0;
		} catch (Exception e) {
			// An empty array "[]" adds nothing and returns false, the same result as a parse
			// error.
			return false;
		}
	}

	/** 按字段名填入；缺少的字段为 "" ，JSON 的 null 为 "null" */
	private static void fill(Object bean, JSONObject obj) throws IllegalAccessException {
		for (Field f : fields(bean)) {
			// optString also turns numbers and booleans into text, so 5 becomes "5".
			f.set(bean, obj.optString(f.getName()));
		}
	}

	/** bean 及父类的非静态 String 字段 */
	private static List<Field> fields(Object bean) {
		List<Field> list = new ArrayList<Field>();
		// Stops before Object, so fields declared in superclasses are included.
		for (Class<?> c = bean.getClass(); c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				// Skips int and other non-String fields, as well as static constants.
				if (f.getType() == String.class && !Modifier.isStatic(f.getModifiers())) {
					// Allows private and package-private fields to be read and written.
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}

	/** 按字段名保存 bean 的各字段 */
	public void save(BaseBean bean, String name) {
		SharedPreferences.Editor ed = sp(name).edit();
		try {
			for (Field f : fields(bean)) {
				// Each field goes under its own name; a null value removes that key, since Android
				// treats putString with null as remove.
				ed.putString(f.getName(), (String) f.get(bean));
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		// commit writes synchronously before returning.
		ed.commit();
	}

	/** 用户资料的一项，没有时为 "" */
	public String getUserInfo(String key) {
		return sp(USERFILE).getString(key, "");
	}

	public void saveUserLogin(String name, String pwd) {
		sp(USERLOGIN).edit().putString("name", name).putString("pwd", pwd).commit();
	}

	public void getUserLogin(EditText name, EditText pwd) {
		name.setText(sp(USERLOGIN).getString("name", ""));
		pwd.setText(sp(USERLOGIN).getString("pwd", ""));
	}

	public void clearUserLogin() {
		sp(USERLOGIN).edit().clear().commit();
	}

	/** 清除用户资料和设置 */
	public void cleanSharedPreference(Context context) {
		// Clears profile and settings only; the saved login stays until clearUserLogin. Identity,
		// search history and the verification code reset with the settings.
		context.getSharedPreferences(USERFILE, Context.MODE_PRIVATE).edit().clear().commit();
		context.getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit().clear().commit();
	}

	/** 0 服务商和商户，1 服务商，2 商户，3 普通用户 */
	public void setUSER_IDENTITY(int identity) {
		sp(SETTING).edit().putInt("identity", identity).commit();
	}

	public int getUSER_IDENTITY() {
		// Gives 3 when never set or after the settings are cleared.
		return sp(SETTING).getInt("identity", 3);
	}

	/**
	 * The key comes from the caller, while putHasPushMsg always writes PUSHMSG; an unset key reads
	 * false.
	 */
	public boolean getHasPushMsg(String key) {
		return sp(SETTING).getBoolean(key, false);
	}

	public void putHasPushMsg(boolean has) {
		sp(SETTING).edit().putBoolean(PUSHMSG, has).commit();
	}

	/** 搜索历史，逗号分隔，新的在前 */
	public String getSearchHistory() {
		return sp(SETTING).getString("history", "");
	}

	public void addSearchHistory(String name) {
		// Prepends without checking for duplicates: an empty history becomes "a," and then "b,a,",
		// leaving a trailing comma.
		sp(SETTING).edit().putString("history", name + "," + getSearchHistory()).commit();
	}

	public void clearSearchHistory() {
		sp(SETTING).edit().remove("history").commit();
	}

	public String getYZM() {
		return sp(SETTING).getString("yzm", "");
	}

	public void setYZM(String yzm) {
		sp(SETTING).edit().putString("yzm", yzm).commit();
	}

	/** 弹窗中三张图片并排时每张的边长 */
	public int getPopPicWidth(Activity activity) {
		// Integer division: a 1080 px wide screen gives (1080 - 60) / 3 = 340 px.
		return (activity.getResources().getDisplayMetrics().widthPixels - 60) / 3;
	}
}
