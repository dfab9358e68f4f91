/*
 * Tests the home screen reached after login. It covers the slide-out menu and its rows, the head's
 * "+" popup, the update prompt, the outlet map with its type bar, and an outlet's detail popup
 * with its call, reserve, navigate and comment actions. home logs in and opens the screen that
 * login starts, and map waits for the three outlet markers. detail taps a marker and then its info
 * window to reach the outlet popup. HelpServiceActivityTest reuses home, map and latestPopup, and
 * reset clears the two static YingDaConfig flags before each test.
 */
package com.mivedex.tuyun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.mivedex.tuyun.AppRun;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.fragment.HomeRightBottomFragment;
import com.mivedex.tuyun.util.MyApplication;
import com.mivedex.tuyun.util.YingDaConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends AppRun {

	@Before
	public void reset() {
		YingDaConfig.STATE_ORDER = false;
		YingDaConfig.ICON_IS_OK = false;
	}

	@Test
	public void headerMenuAndUpdate() throws Exception {
		// Setting the push-message flag before home opens is what makes both new-message dots
		// visible below.
		YingDaConfig.getInstance(RuntimeEnvironment.getApplication()).putHasPushMsg(true);
		HomeActivity home = home("13900000002", "654321");
		assertEquals("13900000002", text(home, R.id.home_left_name));
		assertEquals("李四汽车服务", text(home, R.id.home_left_huiyuan).trim());
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_left_bottom_newmessgae).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_right_head_left_newmessage).getVisibility());
		// The face image counts as loaded once the ImageView holds a BitmapDrawable.
		waitFor(() -> ((ImageView) home.findViewById(R.id.home_left_faceimg)).getDrawable() instanceof BitmapDrawable);
		// the server's version 2 is newer than 1: update → its address
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// ll_yes is the update dialog's confirm area; accepting it starts a view of the version-2
		// package address.
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.ll_yes).performClick();
		assertEquals("http://www.example.com/tuyun/tuyun-2.apk", nextStarted(home).getDataString());

		home.findViewById(R.id.home_right_head_left).performClick();
		// While the menu is out, the same header button reads 返回, and a second tap slides the menu
		// back.
		assertTrue(home.xcSlideMenu.isSlideOut());
		assertEquals("返回", text(home, R.id.home_right_head_left));
		home.findViewById(R.id.home_right_head_left).performClick();
		assertFalse(home.xcSlideMenu.isSlideOut());
		// menu rows are numbered 996633 + their place in the menu
		int[] clicks = { 996633, 996634, 996636, 996637, 996638, 996639, 996642, R.id.home_left_head,
				R.id.home_left_bottom_setting, R.id.home_left_bottom_message };
		// clicks and screens are parallel arrays: entry i must open screens[i]. The last three
		// entries are the head and the bottom setting and message buttons rather than menu rows.
		Class<?>[] screens = { MyServiceActivity.class, Shops2Activity.class, ConfromServiceActivity.class,
				NianShenActivity.class, LiPeiActivity.class, RoudeHelpActivity.class, ShareActivity.class,
				MineInfoActivity.class, SettingActivity.class, MessageCenterActivity.class };
		for (int i = 0; i < clicks.length; i++) {
			home.findViewById(clicks[i]).performClick();
			assertEquals(screens[i].getName(), nextStarted(home).getComponent().getClassName());
		}
		// Row 996633 + 8, i.e. 996641, starts the dial intent; it is read from the application's
		// shadow rather than from home's.
		home.findViewById(996633 + 8).performClick();
		assertEquals("tel:" + YingDaConfig.TELNUM, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		// the head's "+" list
		home.findViewById(R.id.home_right_head_right).performClick();
		ListView pop = (ListView) latestPopup().getContentView();
		// The provider's "+" list has three items, and item 2 opens the help form.
		assertEquals(3, pop.getAdapter().getCount());
		pop.performItemClick(null, 2, 2);
		assertEquals(HelpServiceActivity.class.getName(), nextStarted(home).getComponent().getClassName());

		// a plain member has no service verification
		YingDaConfig.getInstance(home).putHasPushMsg(false);
		HomeActivity plain = home("13800000001", "123456");
		map(plain); // settled before the next test
		// 996633 + 3 is 996636, the row that opened ConfromServiceActivity for the provider; a
		// plain member gets no such row.
		assertNull(plain.findViewById(996633 + 3));
		assertEquals(View.GONE, plain.findViewById(R.id.home_left_bottom_newmessgae).getVisibility());
	}

	@Test
	public void laidOutHomeShowsTheMapTheTypeBarAndEachMenuRow() throws Exception {
		HomeActivity home = home("13900000002", "654321");
		map(home);
		assertTrue(home.findViewById(R.id.mapview).getHeight() > 0);
		// 996635 and 996640 are not checked; each listed row must have been laid out with a real
		// height.
		for (int row : new int[] { 996633, 996634, 996636, 996637, 996638, 996639, 996641, 996642 })
			assertTrue("row " + row, home.findViewById(row).getHeight() > 0);
		View bar = home.findViewById(R.id.home_right_bottom_ll);
		int[] at = new int[2];
		bar.getLocationInWindow(at);
		// The bar's top in the window plus its height must not pass the bottom of the decor view,
		// so the bar is wholly on screen.
		assertTrue(bar.getHeight() > 0 && at[1] + bar.getHeight() <= home.getWindow().getDecorView().getHeight());
	}

	@Test
	public void typesFilterTheMapAndButtonsMoveIt() throws Exception {
		HomeActivity home = home("13800000001", "123456");
		BaiduMap map = map(home);
		assertTrue(YingDaConfig.ICON_IS_OK);
		LinearLayout bar = (LinearLayout) home.findViewById(R.id.home_right_bottom_ll);
		// With 保养 at index 2 of the four children, clicking it leaves one marker, with zIndex 10,
		// whose info window names the outlet.
		assertEquals(4, bar.getChildCount());
		assertEquals("保养", text(bar.getChildAt(2), R.id.home_rb_title));
		bar.getChildAt(2).performClick();
		waitFor(() -> map.getMarkers().size() == 1);
		assertEquals(10, map.getMarkers().get(0).getZIndex());
		assertEquals("汽车保养中心", text(map.getInfoWindow().getView(), R.id.marker_title));

		assertEquals(36.65103, map.getLocationData().latitude, 1e-9);
		home.findViewById(R.id.mapdingwei).performClick();
		// The location button recentres the map on the current location, 36.65103.
		waitFor(() -> map.getMapStatus().target.latitude == 36.65103);
		assertEquals("正在定位...", ShadowToast.getTextOfLatestToast());
		float zoom = map.getMapStatus().zoom;
		home.findViewById(R.id.mapbig).performClick();
		// Zooming in adds one level and zooming out takes it back, within 0.01.
		assertEquals(zoom + 1, map.getMapStatus().zoom, 0.01);
		home.findViewById(R.id.mapsmall).performClick();
		assertEquals(zoom, map.getMapStatus().zoom, 0.01);
	}

	@Test
	public void mapIconsKeepTheTypesOrder() throws Exception {
		// 保养's and 维修's icons are at hand, 洗车's comes later: they arrive out of the bar's order
		DisplayImageOptions cached = new DisplayImageOptions.Builder().cacheInMemory(true).build();
		String pic = "http://203.0.113.25:2015/userfile/default/picture/";
		// assertSame below needs the very Bitmap objects that the memory cache will hand to the
		// fragment.
		Bitmap baoyang = ImageLoader.getInstance().loadImageSync(pic + "baoyang.png", cached);
		Bitmap weixiu = ImageLoader.getInstance().loadImageSync(pic + "weixiu.png", cached);
		HomeActivity home = home("13800000001", "123456");
		map(home);
		// icons is private in HomeRightBottomFragment, hence the reflection. Positions 1 and 2
		// must hold the 保养 and 维修 bitmaps, following the type order rather than the order in which
		// the icons arrived.
		Field icons = HomeRightBottomFragment.class.getDeclaredField("icons");
		icons.setAccessible(true);
		List<?> list = (List<?>) icons.get(home.home_right_bottom);
		assertSame(baoyang, list.get(1));
		assertSame(weixiu, list.get(2));
	}

	@Test
	public void movingAwayListsTheOutletsWhereTheUserIs() throws Exception {
		BaiduMap map = map(home("13800000001", "123456"));
		System.setProperty("tuyun.location", "39.91500,116.40400");
		try {
			MyApplication.getInstance().startLocation(); // the next fix, in Beijing
			// A single marker means the outlet list was reloaded for the new location.
			waitFor(() -> map.getMarkers().size() == 1);
			assertEquals("北京洗车中心", text(map.getInfoWindow().getView(), R.id.marker_title));
		} finally {
			System.setProperty("tuyun.location", "36.65103,117.12008");
		}
	}

	@Test
	public void closedHomeTakesNoMorePushBroadcasts() throws Exception {
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class,
				nextStarted(loginAs("13800000001", "123456"))).setup();
		map(c.get());
		Intent push = new Intent(YingDaConfig.PUSHMSG_BROADCASTRECEIVER);
		// HomeActivity.ReceiveBroadCast must be registered for the push action while the screen is
		// open and be gone after destroy.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(push).stream()
				.anyMatch(r -> r instanceof HomeActivity.ReceiveBroadCast));
		c.pause().stop().destroy();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(push).stream()
				.anyMatch(r -> r instanceof HomeActivity.ReceiveBroadCast));
	}

	@Test
	public void detailCallAndReserve() throws Exception {
		HomeActivity home = home("13800000001", "123456");
		View pop = detail(map(home), 10).getContentView();
		assertEquals("泉城免费洗车行", text(pop, R.id.pop_mapmarkt_title));
		assertEquals(4.5f, ((RatingBar) pop.findViewById(R.id.pop_mapmarkt_pingfen)).getRating(), 0.01);
		assertEquals("人气：12", text(pop, R.id.pop_mapmarkt_renqi));
		assertEquals("免费次数：3次", text(pop, R.id.pop_mapmarkt_cishu));
		assertEquals("济南市历下区泉城路88号", text(pop, R.id.pop_mapmarkt_dizhi));
		assertEquals("请提前10分钟到店", text(pop, R.id.pop_mapmarkt_xuzhi));
		pop.findViewById(R.id.pop_mapmarkt_call).performClick();
		// Like the service phone row, the call intent is read from the application's shadow.
		assertEquals("tel:053188880001", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

		pop.findViewById(R.id.pop_mapmarkt_yuyue).performClick();
		Intent next = nextStarted(home);
		assertEquals(MyServiceDetailActivity.class.getName(), next.getComponent().getClassName());
		// The reservation is a mallorders row with cid 1, vcid 2 and sid s1, in the 待使用 status.
		JSONObject order = backend.store.find("mallorders", "oraderid", next.getStringExtra("id"));
		assertEquals("1", order.getString("cid"));
		assertEquals("2", order.getString("vcid"));
		assertEquals("s1", order.getString("sid"));
		assertEquals("待使用", order.getString("status"));
		Activity detail = open(next);
		// myservice1_time is filled after the detail screen opens, so the test waits for the text.
		waitFor(() -> text(detail, R.id.myservice1_time).equals("剩余 30天"));
	}

	@Test
	public void noFreeUseLeftBooksNothing() throws Exception {
		// A completed isservice order by member 1 at outlet s2 is added first, and the popup
		// behind zIndex 11 then shows 0次.
		backend.store.table("mallorders").add(new JSONObject().put("cid", "1").put("sid", "s2")
				.put("isservice", "1").put("status", "已完成"));
		int orders = backend.store.table("mallorders").size();
		HomeActivity home = home("13800000001", "123456");
		View pop = detail(map(home), 11).getContentView();
		assertEquals("免费次数：0次", text(pop, R.id.pop_mapmarkt_cishu));
		pop.findViewById(R.id.pop_mapmarkt_yuyue).performClick();
		assertEquals("速度有点慢，机会都让别人抢去了", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
		// No started activity and an unchanged order count show that the refusal booked nothing.
		assertEquals(orders, backend.store.table("mallorders").size());
	}

	@Test
	public void navigateShowsTheRouteToTheOutlet() throws Exception {
		HomeActivity home = home("13800000001", "123456");
		detail(map(home), 10).getContentView().findViewById(R.id.pop_mapmarkt_daohang).performClick();
		Intent guide = nextStarted(home);
		assertEquals(BNDemoGuideActivity.class.getName(), guide.getComponent().getClassName());
		Activity a = open(guide);
		// The guide screen's first content child is a TextView that lists the start coordinates
		// and then, after the arrow, the outlet's address and coordinates.
		String route = ((TextView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
		assertTrue(route, route.startsWith("N36.65103 E117.12008 N36.65103 E117.12008\n→ 济南市历下区泉城路88号 N36.66200 E117.12500"));
	}

	@Test
	public void commentsListTheOutletsRatings() throws Exception {
		HomeActivity home = home("13800000001", "123456");
		detail(map(home), 10).getContentView().findViewById(R.id.pop_mapmarkt_pinglun_ll).performClick();
		Intent in = nextStarted(home);
		assertEquals("s1", in.getStringExtra("id"));
		assertEquals("2", in.getStringExtra("num"));
		Activity pj = open(in);
		ListView list = (ListView) pj.findViewById(R.id.pingjia_list);
		// More than two children means the header plus the two comments read at positions 1 and 2.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 2);
		assertEquals("4.5", text(pj, R.id.pingjia_code));
		assertEquals("排队有点久", text(list.getChildAt(1), R.id.pingjia_context));
		assertEquals("洗得很干净", text(list.getChildAt(2), R.id.pingjia_context));
	}

	@Test
	public void closedHomeIsLetGo() throws Exception {
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, nextStarted(loginAs("13800000001", "123456"))).setup();
		map(c.get());
		MyApplication app = (MyApplication) c.get().getApplication();
		assertEquals(c.get(), app.getHomeActivity());
		// finish comes before destroy, as when the screen is really closed; the application must
		// then drop its reference to the activity.
		c.get().finish();
		c.pause().stop().destroy();
		assertNull(app.getHomeActivity());
	}

	/** Logs in and opens the home screen that login leads to. */
	public static HomeActivity home(String phone, String pwd) throws Exception {
		return (HomeActivity) open(nextStarted(loginAs(phone, pwd)));
	}

	/** The home map, once the three nearby outlets are on it. */
	public static BaiduMap map(HomeActivity home) throws Exception {
		BaiduMap map = ((MapView) home.findViewById(R.id.mapview)).getMap();
		// Three markers are the nearby outlets; reaching that count is the sign that the map has
		// finished loading them.
		waitFor(() -> map.getMarkers().size() == 3);
		return map;
	}

	/** Taps the marker of that zIndex, then its info window: the outlet's detail popup. */
	static PopupWindow detail(BaiduMap map, int zIndex) throws Exception {
		// Every marker with that zIndex is clicked, so the info window tapped next belongs to the
		// last one clicked.
		for (Marker m : map.getMarkers())
			if (m.getZIndex() == zIndex)
				map.performMarkerClick(m);
		map.getInfoWindow().getView().performClick();
		// The wait covers a popup that appears only after the tap returns.
		waitFor(() -> latestPopup() != null);
		return latestPopup();
	}

	static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}
