package com.mivedex.tuyun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mivedex.tuyun.activity.BaseActivity;
import com.mivedex.tuyun.activity.LoginActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.function.ThrowingRunnable;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import backend.Backend;

/** What the tests and the launcher share: the backend stand-in on this machine, and running the app's screens. */
public abstract class AppRun {

	protected static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = new Backend();
		// The returned host:port becomes tuyun.server, so MyHttpPost sends every request to this
		// backend.
		System.setProperty("tuyun.server", backend.start(0));
		System.setProperty("tuyun.location", "36.65103,117.12008");
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/** Lets answers still on their way reach this test's screens, not the next test's start. */
	@After
	public void settle() throws Exception {
		// Waits for the backend, gives the worker threads time to post their answers, then
		// delivers them on the main looper.
		waitFor(() -> backend.idle());
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (an answer arrived), for at most ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls every 20 ms and idles the main looper each time, so handler messages from
		// MyHttpPost get delivered before the check.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
		}
		throw new AssertionError("timed out");
	}

	/** Runs the test with ten more rows in the backend's table, each a copy of its first row with idKey set to p0..p9 and,
	 *  unless plateKey is null, plateKey to 鲁B00000..鲁B00009 (a second page for the lists); takes them out after. */
	public static void withTenMoreRows(String table, String idKey, String plateKey, ThrowingRunnable test) throws Throwable {
		List<JSONObject> rows = backend.store.table(table);
		for (int i = 0; i < 10; i++) {
			// Copied through its text so the first row itself is not changed.
			JSONObject row = new JSONObject(rows.get(0).toString()).put(idKey, "p" + i);
			// A single digit is appended, so 鲁B00000 to 鲁B00009 for i from 0 to 9.
			rows.add(plateKey == null ? row : row.put(plateKey, "鲁B0000" + i));
		}
		try {
			test.run();
		} finally {
			// Removes the last ten rows, so the test has to leave the table's end as it found it.
			rows.subList(rows.size() - 10, rows.size()).clear();
		}
	}

	/** Makes the request meet a network error (no server answers) and waits until its screen's progress is gone. */
	public static <T extends BaseActivity> T networkLost(Callable<T> request) throws Exception {
		String server = System.getProperty("tuyun.server");
		// Nothing listens on port 1, so the connection fails; the old value comes back even if the
		// request throws.
		System.setProperty("tuyun.server", "127.0.0.1:1");
		try {
			T a = request.call();
			waitFor(() -> a.v.getVisibility() == View.GONE);
			return a;
		} finally {
			System.setProperty("tuyun.server", server);
		}
	}

	/** The intent that the activity started next, once it has started one. */
	public static Intent nextStarted(final Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		// getNextStartedActivity consumes the intent; the next call returns the one after.
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Creates, starts and resumes the activity that the intent names, as Android does. */
	public static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs create, start, postCreate, resume and makes the window visible.
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Logs in through the login screen; nextStarted(answer) waits for the home screen. */
	public static LoginActivity loginAs(String phone, String pwd) {
		LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		type(a, R.id.login_name, phone);
		type(a, R.id.login_pwd, pwd);
		a.findViewById(R.id.login_login).performClick();
		return a;
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Picks a picture through BaseActivity's picker (gallery, then crop writes a PNG); waits for the upload. */
	public static void pickPhoto(BaseActivity a, View slot) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		slot.performClick();
		shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		ShadowActivity s = shadowOf(a);
		// The gallery answers with an empty data address; the crop request comes next.
		s.receiveResult(s.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.EMPTY));
		Intent crop = s.getNextStartedActivity();
		// The 8 by 8 PNG goes where crop was told to write, then crop reports success.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(crop.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()));
		s.receiveResult(crop, Activity.RESULT_OK, null);
		waitFor(() -> a.v.getVisibility() == View.GONE);
	}

	/** Whether a shown view in v's tree has exactly that text. */
	public static boolean shows(View v, String text) {
		// A view that is not shown hides its whole subtree, whatever its children's own
		// visibility.
		if (v.getVisibility() != View.VISIBLE)
			return false;
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return true;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (shows(((ViewGroup) v).getChildAt(i), text))
				return true;
		return false;
	}
}
