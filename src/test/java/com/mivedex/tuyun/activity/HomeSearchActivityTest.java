package com.mivedex.tuyun.activity;

import static com.mivedex.tuyun.activity.HomeActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.mivedex.tuyun.AppRun;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.util.YingDaConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeSearchActivityTest extends AppRun {

	@Test
	public void wordFindsOutletsAndStaysInHistory() throws Exception {
		// Both flags are static, so they are set before the home screen is built and reads them.
		YingDaConfig.STATE_ORDER = false;
		YingDaConfig.ICON_IS_OK = false;
		HomeActivity home = HomeActivityTest.home("13800000001", "123456");
		BaiduMap map = HomeActivityTest.map(home);
		home.findViewById(R.id.home_right_head_title).performClick();
		HomeSearchActivity s = (HomeSearchActivity) open(nextStarted(home));
		// At the start the hot list holds four entries and the history is empty.
		assertEquals(4, ((Gallery) s.findViewById(R.id.search_hotlist)).getAdapter().getCount());
		assertEquals(View.VISIBLE, s.findViewById(R.id.search_nohistory).getVisibility());
		EditText edit = (EditText) s.findViewById(R.id.search_edit);
		edit.setText("  ");
		// Whitespace alone counts as no input, so a toast appears and the search screen stays
		// open.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("您还没有输入信息哦~", ShadowToast.getTextOfLatestToast());
		assertFalse(s.isFinishing());

		edit.setText("洗车");
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// A full press sends both down and up, but only one search may follow from it.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)); // one Enter searches once
		assertTrue(s.isFinishing());
		// only the outlet near here whose name holds the word (the one in Beijing is too far)
		waitFor(() -> map.getMarkers().size() == 1);
		assertEquals("泉城免费洗车行", text(map.getInfoWindow().getView(), R.id.marker_title));
		// The searched word replaces the head title.
		assertEquals("洗车", text(home, R.id.home_right_head_title));

		home.findViewById(R.id.home_right_head_title).performClick();
		s = (HomeSearchActivity) open(nextStarted(home));
		ListView history = (ListView) s.findViewById(R.id.search_historylist);
		// The word just searched is kept as the only history entry.
		assertEquals("洗车", history.getAdapter().getItem(0));
		assertEquals(1, history.getAdapter().getCount());
		s.findViewById(R.id.search_clearhistory).performClick();
		assertEquals(View.VISIBLE, s.findViewById(R.id.search_nohistory).getVisibility());
		// Clearing empties the stored history string, not only the list.
		assertEquals("", YingDaConfig.getInstance(s).getSearchHistory());
	}
}
