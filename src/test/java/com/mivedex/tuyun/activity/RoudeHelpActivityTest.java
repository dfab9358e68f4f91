/*
 * Tests the roadside rescue screen as the provider. The help button loads the rescue types into a
 * dialog of radio buttons. Choosing one records a claim in the backend and opens the dialler on
 * the hotline. A type reply that has no name must not stop the other types from being offered.
 */
package com.mivedex.tuyun.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mivedex.tuyun.AppRun;
import com.mivedex.tuyun.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoudeHelpActivityTest extends AppRun {

	@Test
	public void rescueOfPickedTypeIsRecordedAndDialsHotline() throws Exception {
		nextStarted(loginAs("13900000002", "654321"));
		RoudeHelpActivity a = Robolectric.setupActivity(RoudeHelpActivity.class);
		a.findViewById(R.id.roude_help).performClick();
		// The dialog opens only after the types have loaded, so the test waits for it.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		RadioGroup types = ShadowDialog.getLatestDialog().findViewById(R.id.pop_roude_group);
		RadioButton tow = (RadioButton) types.getChildAt(0);
		assertEquals("拖车", tow.getText().toString());
		// One tap both records the claim and opens the dialler.
		tow.performClick();
		Intent dial = nextStarted(a);
		assertEquals(Intent.ACTION_DIAL + " tel:4000000000", dial.getAction() + " " + dial.getDataString());
		// The claim row is found by its type code 3 and must hold member 2, the chosen type, the
		// provider's plate and name, and the category name.
		JSONObject c = backend.store.find("claims", "cltype", "3");
		assertEquals("2 拖车 鲁A54321 李四 道路救援", c.get("member") + " " + c.get("ctype") + " " + c.get("clicencno") + " "
				+ c.get("cname") + " " + c.get("ctname"));
	}

	@Test
	public void typeReplyMissingANameStillOffersTheTypes() throws Exception {
		nextStarted(loginAs("13900000002", "654321"));
		List<JSONObject> types = backend.store.table("claimtypes");
		// The extra type has an id and flag but no name; the finally block removes it again.
		types.add(new JSONObject().put("id", "39").put("flag", "3"));
		try {
			RoudeHelpActivity a = Robolectric.setupActivity(RoudeHelpActivity.class);
			a.findViewById(R.id.roude_help).performClick();
			waitFor(() -> ShadowDialog.getLatestDialog() != null);
			RadioGroup group = ShadowDialog.getLatestDialog().findViewById(R.id.pop_roude_group);
			// Despite the nameless entry, the first button still offers 拖车.
			assertEquals("拖车", ((RadioButton) group.getChildAt(0)).getText().toString());
		} finally {
			types.remove(types.size() - 1);
		}
	}
}
