/*
 * Resolves the app's MAIN/LAUNCHER activity from the manifest and opens it. It prints that
 * activity's visible text, then opens whatever activity it started next and prints that as well.
 * start drives this flow. The two print overloads walk a window's view tree depth-first and write
 * each visible TextView's text, or its hint when the text is empty.
 */
package com.mivedex.tuyun;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app (README: mvn -q test -Dtest=Launch): the backend stand-in on this machine, then the manifest's
 * MAIN/LAUNCHER activity as Android starts it; after the splash, prints the screen reached.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch extends AppRun {

	@Test
	public void start() throws Exception {
		// Restricting the intent to this package keeps resolveActivity from choosing another app's
		// launcher.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		assertNotNull("no MAIN/LAUNCHER activity", launcher);
		Activity splash = open(main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name));
		print(splash);
		print(open(nextStarted(splash)));
	}

	static void print(Activity a) {
		System.out.println("== " + a.getClass().getSimpleName());
		print(a.getWindow().getDecorView());
	}

	private static void print(View v) {
		// Returning here also skips the whole subtree, so children of a GONE or INVISIBLE group
		// are never printed, whatever their own visibility.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// An empty text falls back to the hint; a view with neither prints nothing.
			CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
			if (s != null && s.length() > 0)
				System.out.println("  " + v.getClass().getSimpleName() + ": " + s);
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
