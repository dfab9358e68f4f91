/*
 * Drives HelpServiceActivity and the home map in provider order mode. A member asks for help with
 * a photo or offers a ride, invalid forms are refused, and a provider takes help and ride orders
 * from map markers. Outcomes are read back from the backend.store tables helporders and
 * rideorders. toggle flips order mode from the head's "+" popup, order opens an order's popup from
 * its marker, and pick returns a point from MapGetGeoActivity to the form. Tests that move the
 * location through the tuyun.location property restore it in a finally block.
 */
package com.mivedex.tuyun.activity;

import static com.mivedex.tuyun.activity.HomeActivityTest.latestPopup;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.mivedex.tuyun.AppRun;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.customview.MarkerOrderHelpPopWindow;
import com.mivedex.tuyun.customview.MarkerOrderRidePopWindow;
import com.mivedex.tuyun.util.MyApplication;
import com.mivedex.tuyun.util.YingDaConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HelpServiceActivityTest extends AppRun {

	/**
	 * STATE_ORDER and ICON_IS_OK are static, so a test that turns on order mode or loads icons
	 * would carry them into the next test; clearing them before and after makes every test start
	 * with both false.
	 */
	@Before
	@After
	public void reset() {
		YingDaConfig.STATE_ORDER = false;
		YingDaConfig.ICON_IS_OK = false;
	}

	@Test
	public void askForHelpWithAPhoto() throws Exception {
		HomeActivity home = HomeActivityTest.home("13800000001", "123456");
		HomeActivityTest.map(home);
		// The head's "+" button opens a popup list whose item 0 leads to the help form.
		home.findViewById(R.id.home_right_head_right).performClick();
		((ListView) latestPopup().getContentView()).performItemClick(null, 0, 0);
		HelpServiceActivity a = (HelpServiceActivity) open(nextStarted(home));
		Spinner types = a.findViewById(R.id.help_service_help_servertype);
		// The type spinner receives its adapter only once the types have loaded, so
		// setSelection(3) must wait for it.
		waitFor(() -> types.getAdapter() != null);
		// Plate, phone and location are filled in from the logged-in member and the current
		// location.
		assertEquals("鲁A12345 13800000001 N36.65103 E117.12008", text(a, R.id.help_service_help_carno) + " "
				+ text(a, R.id.help_service_help_personphone) + " " + text(a, R.id.help_service_help_mylocation));
		types.setSelection(3);
		type(a, R.id.help_service_help_person, "张三");
		// The photo goes into the second slot of photo_ll (child 1) and ends up in the order's
		// hpic2 field, which is checked at the end.
		pickPhoto(a, ((ViewGroup) a.findViewById(R.id.photo_ll)).getChildAt(1).findViewById(R.id.photo_item_img));
		a.findViewById(R.id.help_server_help_starthelp).performClick();
		Intent next = nextStarted(a);
		assertEquals(MyServiceDetail2Activity.class.getName(), next.getComponent().getClassName());
		JSONObject o = backend.store.find("helporders", "helpid", next.getStringExtra("id"));
		assertEquals("道路救援 张三 13800000001 鲁A12345 待接单", o.getString("helptype") + " " + o.getString("custname")
				+ " " + o.getString("custphone") + " " + o.getString("licenceno") + " " + o.getString("status"));
		assertNotNull(backend.store.file(o.getString("hpic2")));
	}

	@Test
	public void refusedHelpRequestSendsNothing() throws Exception {
		nextStarted(loginAs("13800000001", "123456"));
		HelpServiceActivity a = Robolectric.setupActivity(HelpServiceActivity.class);
		waitFor(() -> ((Spinner) a.findViewById(R.id.help_service_help_servertype)).getAdapter() != null);
		int orders = backend.store.table("helporders").size();
		// Each row of mistakes breaks one field, in the order plate, name, phone, location, and
		// said holds the toast expected for that row. Row i must therefore fail on field i, even
		// though the fields before it are valid.
		String[][] mistakes = { { "", "张三", "13800000001", "济南" }, { "鲁A1", "欧阳司马东方朔", "13800000001", "济南" },
				{ "鲁A1", "张三", "1380000", "济南" }, { "鲁A1", "张三", "13800000001", " " } };
		String[] said = { "请输入车牌号码", "请输入准确的联系人姓名", "请输入正确的联系电话", "请输入我的位置" };
		int[] ids = { R.id.help_service_help_carno, R.id.help_service_help_person, R.id.help_service_help_personphone,
				R.id.help_service_help_mylocation };
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++)
				type(a, ids[j], mistakes[i][j]);
			a.findViewById(R.id.help_server_help_starthelp).performClick();
			assertEquals(said[i], ShadowToast.getTextOfLatestToast());
		}
		// Running pending main-looper work lets any queued request reach the backend before the
		// order count is compared.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(orders, backend.store.table("helporders").size());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void offerARide() throws Exception {
		nextStarted(loginAs("13800000001", "123456"));
		HelpServiceActivity a = Robolectric.setupActivity(HelpServiceActivity.class);
		a.findViewById(R.id.help_service_car).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.help_service_car_ll).getVisibility());
		// pick drags the end point to 36.705, 117.005, and car_changelocation then swaps start and
		// end, which is why startpoint reads N36.70500 E117.00500.
		pick(a, R.id.car_startloc, new LatLng(36.651, 117.12));
		pick(a, R.id.car_endloc, new LatLng(36.7, 117.0));
		assertEquals("1.5元/km，距离12km，预计≈19", text(a, R.id.car_price));
		a.findViewById(R.id.car_changelocation).performClick();
		a.findViewById(R.id.car_time).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((TimePicker) d.findViewById(R.id.timepicker)).setCurrentHour(9);
		((TimePicker) d.findViewById(R.id.timepicker)).setCurrentMinute(30);
		// The positive button sets 09:30, the time later found at the end of spendtime.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		type(a, R.id.car_personnum, "2");
		type(a, R.id.car_liuyan, "有两个行李箱");
		a.findViewById(R.id.car_fabu).performClick();
		Intent next = nextStarted(a);
		assertEquals(MyServiceDetail3Activity.class.getName(), next.getComponent().getClassName());
		JSONObject o = backend.store.find("rideorders", "rideid", next.getStringExtra("id"));
		assertEquals("N36.70500 E117.00500 → N36.65100 E117.12000 2 有两个行李箱 张三 待接单", o.getString("startpoint") + " → "
				+ o.getString("endpoint") + " " + o.get("quantity") + " " + o.getString("rmessae") + " "
				+ o.getString("custname") + " " + o.getString("status"));
		assertTrue(o.getString("spendtime").endsWith(" 09:30"));
	}

	@Test
	public void providerTakesAHelpRequestAndARide() throws Exception {
		// Both orders are put at the head of their tables with an empty vcid and the waiting
		// status, so the provider has them to take.
		backend.store.table("helporders").add(0, new JSONObject("{helpid:'10666',cid:'1',vcid:'',status:'待接单',custname:'王五',"
				+ "custphone:'13700000003',place:'经十路88号',hpic1:'ms_hpic1.png',hpic2:'ms_hpic2.png',hlatitude:36.66,hlongitude:117.13}"));
		backend.store.table("rideorders").add(0, new JSONObject("{rideid:'10777',cid:'1',vcid:'',status:'待接单',startpoint:'济南站',"
				+ "endpoint:'泰安',quantity:3,rmessae:'带宠物',rslatitude:36.67,rslongitude:117.12}"));
		HomeActivity home = HomeActivityTest.home("13900000002", "654321");
		BaiduMap map = HomeActivityTest.map(home);
		// HomeActivity is registered as the top running task with the shadow ActivityManager
		// before order mode starts.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(home, HomeActivity.class);
		shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(top));
		toggle(home, "开始接单");
		waitFor(() -> map.getMarkers().stream().anyMatch(m -> m.getZIndex() == 10000));
		// In order mode the bottom type bar layout is hidden.
		assertEquals(View.GONE, home.findViewById(R.id.home_right_bottom_layout).getVisibility());

		View help = order(map, 1000).getContentView();
		assertEquals("王五 13700000003 经十路88号", text(help, R.id.marker_order_help_personname) + " "
				+ text(help, R.id.marker_order_help_phone) + " " + text(help, R.id.marker_order_help_address));
		// The help order carries two pictures, hpic1 and hpic2, and so the popup shows two
		// children.
		assertEquals(2, ((ViewGroup) help.findViewById(R.id.marker_order_help_pic_ll)).getChildCount());
		help.findViewById(R.id.marker_order_help_order).performClick();
		assertEquals("10666", nextStarted(home).getStringExtra("id"));
		Thread.sleep(1000); // the map takes one tap a second
		View ride = order(map, 10000).getContentView();
		assertEquals("济南站 泰安 3 带宠物", text(ride, R.id.marker_order_ride_qidian) + " " + text(ride, R.id.marker_order_ride_zhongdian)
				+ " " + text(ride, R.id.marker_order_ride_personnum) + " " + text(ride, R.id.marker_order_ride_marker));
		ride.findViewById(R.id.marker_order_ride_order).performClick();
		Intent next = nextStarted(home);
		assertEquals(MyServiceDetail3Activity.class.getName() + " 10777", next.getComponent().getClassName() + " " + next.getStringExtra("id"));
		// Both orders now carry the provider's vcid 2 and the status 已接单.
		for (String[] o : new String[][] { { "helporders", "helpid", "10666" }, { "rideorders", "rideid", "10777" } })
			assertEquals("2 已接单", backend.store.find(o[0], o[1], o[2]).getString("vcid") + " " + backend.store.find(o[0], o[1], o[2]).getString("status"));

		toggle(home, "取消接单");
		assertFalse(YingDaConfig.STATE_ORDER);
		// Leaving order mode must bring back the three outlet markers that map waits for.
		HomeActivityTest.map(home);
	}

	@Test
	public void providerSeesTheOrdersWhereHeIs() throws Exception {
		backend.store.table("helporders").add(0, new JSONObject("{helpid:'10888',cid:'1',vcid:'',status:'待接单',custname:'赵六',"
				+ "custphone:'13700000004',place:'长安街1号',hpic1:'',hpic2:'',hpic3:'',hlatitude:39.915,hlongitude:116.404}"));
		// The next location is set to the new order's own coordinates, so the order sits where the
		// provider is.
		System.setProperty("tuyun.location", "39.91500,116.40400");
		try {
			HomeActivity home = HomeActivityTest.home("13900000002", "654321");
			BaiduMap map = ((MapView) home.findViewById(R.id.mapview)).getMap();
			waitFor(() -> YingDaConfig.ICON_IS_OK && !map.getMarkers().isEmpty());
			ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
			top.topActivity = new ComponentName(home, HomeActivity.class);
			shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(top));
			toggle(home, "开始接单");
			waitFor(() -> map.getMarkers().stream().anyMatch(m -> m.getZIndex() == 1000));
			assertEquals("赵六", text(order(map, 1000).getContentView(), R.id.marker_order_help_personname));
			toggle(home, "取消接单");
		} finally {
			// The restored value is the location the other tests expect, 36.65103, 117.12008.
			System.setProperty("tuyun.location", "36.65103,117.12008");
		}
	}

	@Test
	public void closedMapPickerGetsNoMoreFixes() throws Exception {
		ActivityController<MapGetGeoActivity> c = Robolectric.buildActivity(MapGetGeoActivity.class,
				new Intent().putExtra("type", "start")).setup();
		BaiduMap map = ((MapView) c.get().findViewById(R.id.mapview)).getMap();
		waitFor(() -> map.getLocationData() != null);
		// The picker is destroyed before the next location arrives, so the application's latitude
		// moves to 39.915 while the map keeps 36.65103.
		c.pause().stop().destroy();
		System.setProperty("tuyun.location", "39.91500,116.40400");
		try {
			MyApplication.getInstance().startLocation(); // the next fix, in Beijing
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(39.915, MyApplication.LAT, 1e-9);
			assertEquals(36.65103, map.getLocationData().latitude, 1e-9);
		} finally {
			System.setProperty("tuyun.location", "36.65103,117.12008");
		}
	}

	/** Taps the "+" popup's order item, which shows that text, and waits for the mode to change. */
	private static void toggle(HomeActivity home, String label) throws Exception {
		// Remembering the old flag lets the wait work in either direction, on or off.
		boolean was = YingDaConfig.STATE_ORDER;
		home.findViewById(R.id.home_right_head_right).performClick();
		ListView pop = (ListView) latestPopup().getContentView();
		// Popup row 1 is the order-mode item; its label shows which way the tap will switch.
		assertTrue(shows(pop.getAdapter().getView(1, null, pop), label));
		pop.performItemClick(null, 1, 1);
		waitFor(() -> YingDaConfig.STATE_ORDER != was);
	}

	/** Taps the order marker of that zIndex, then its info window: the order's popup. */
	private static android.widget.PopupWindow order(BaiduMap map, int zIndex) throws Exception {
		// Every marker with that zIndex is clicked, so the info window tapped next belongs to the
		// last one clicked.
		for (Marker m : map.getMarkers())
			if (m.getZIndex() == zIndex)
				map.performMarkerClick(m);
		map.getInfoWindow().getView().performClick();
		// Help order markers use a zIndex below 10000 and ride markers use 10000, so 1000 waits
		// for a MarkerOrderHelpPopWindow and 10000 for a MarkerOrderRidePopWindow.
		Class<?> kind = zIndex < 10000 ? MarkerOrderHelpPopWindow.class : MarkerOrderRidePopWindow.class;
		waitFor(() -> kind.isInstance(latestPopup()));
		return latestPopup();
	}

	/** Picks a point on MapGetGeoActivity (the end point: dragged a little further) and returns it to the form. */
	private static void pick(HelpServiceActivity a, int field, LatLng at) throws Exception {
		a.findViewById(field).performClick();
		Intent geo = nextStarted(a);
		// The picker is built from the same intent the form started, so its extras match the
		// request.
		MapGetGeoActivity g = (MapGetGeoActivity) Robolectric.buildActivity(MapGetGeoActivity.class, geo).setup().get();
		BaiduMap map = ((MapView) g.findViewById(R.id.mapview)).getMap();
		map.performMapClick(at);
		// Only the end point is dragged, 0.005 further in both latitude and longitude, so the
		// marker-drag path is covered as well as the map click.
		if (field == R.id.car_endloc)
			map.performMarkerDrag(map.getMarkers().get(0), new LatLng(at.latitude + 0.005, at.longitude + 0.005));
		shadowOf(Looper.getMainLooper()).idle();
		g.findViewById(R.id.head_right).performClick();
		// The picker's result code and data are fed back to the form under the same request
		// intent, as if the picker had returned normally.
		shadowOf(a).receiveResult(geo, shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());
	}
}
