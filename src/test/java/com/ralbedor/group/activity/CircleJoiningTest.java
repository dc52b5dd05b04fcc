/*
 * Covers joining circles through the server. A newcomer applies from the recommended-circles list,
 * and the owner's message list receives the request. With nothing to recommend, the screen leaves
 * for circle creation. The circle picker then shows which circles a friend can be brought into.
 * setUp registers owner and newcomer, and each test logs one of them in before building its
 * screen.
 */
package com.ralbedor.group.activity;

import static com.ralbedor.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbedor.TestAccounts;
import com.ralbedor.TestServer;
import com.ralbedor.member.R;
import com.ralbedor.model.Account;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Applying to join a recommended circle, and choosing one's circles to bring a friend into. */
@RunWith(RobolectricTestRunner.class)
public class CircleJoiningTest {

	@Rule
	public final TestServer server = new TestServer();
	private String owner, newcomer;

	@Before
	public void setUp() throws Exception {
		owner = TestAccounts.register("13800000061");
		newcomer = TestAccounts.register("13800000062");
	}

	@Test
	public void applicationToARecommendedCircleReachesItsOwner() throws Exception {
		// The owner's circle is the only one on the server, so the recommendation list has one
		// row.
		String cid = TestAccounts.circle(owner, "Hikers");
		TestAccounts.login(newcomer);
		final RecommendGroupActivity screen = Robolectric.buildActivity(RecommendGroupActivity.class).setup().get();
		final ListView list = screen.groupList;
		waitFor("the recommended circles", () -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Hikers", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		// Applying opens a dialog whose view is the reason field, and the positive button sends
		// it.
		row.findViewById(R.id.bt_apply).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText("I walk a lot");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Rows are rebuilt from the adapter to read the button's new text; once the application is
		// made, the button is also disabled.
		waitFor("the application", () -> "已申请".equals(((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.bt_apply)).getText().toString()));
		assertFalse(list.getAdapter().getView(0, null, list).findViewById(R.id.bt_apply).isEnabled());

		// The owner receives one message, of type 3, which carries the circle's id, the
		// applicant's uid as show_uid and the typed reason.
		JSONArray notes = TestAccounts.post(R.string.action_msg_list, "uid", owner).getJSONArray("message_list");
		assertEquals(1, notes.length());
		JSONObject request = notes.getJSONObject(0);
		assertEquals("3", request.getString("type"));
		assertEquals(cid, request.getString("cid"));
		assertEquals(newcomer, request.getJSONObject("description").getString("show_uid"));
		assertEquals("I walk a lot", request.getJSONObject("description").getString("reason"));
	}

	@Test
	public void noRecommendedCircleLeadsToCreatingOne() throws Exception {
		TestAccounts.login(newcomer);
		// With no circle on the server, the screen finishes and starts the new-circle screen.
		RecommendGroupActivity screen = Robolectric.buildActivity(RecommendGroupActivity.class).setup().get();
		waitFor("leaving", () -> screen.isFinishing());
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(NewGroupV3Activity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void friendCanBeBroughtOnlyIntoCirclesOneRunsAndIsNotIn() throws Exception {
		// Three circles: the owner's Hikers; the owner's Chess, which the newcomer joins; and the
		// stranger's Choir, which the owner joins.
		String own = TestAccounts.circle(owner, "Hikers");
		String shared = TestAccounts.circle(owner, "Chess");
		String stranger = TestAccounts.register("13800000063");
		String others = TestAccounts.circle(stranger, "Choir");
		TestAccounts.join(newcomer, shared, "");
		TestAccounts.join(owner, others, "");
		TestAccounts.login(owner);
		Intent intent = new Intent().putExtra("friendMemberId", newcomer);
		final SelectGroupActivity screen = Robolectric.buildActivity(SelectGroupActivity.class, intent).setup().get();
		final GridView usable = (GridView) screen.findViewById(R.id.lv_add_select_group);
		final GridView same = (GridView) screen.findViewById(R.id.lv_add_public_group);
		waitFor("the circles", () -> usable.getAdapter() != null && same.getAdapter() != null);
		// The first grid offers only Hikers: Chess already holds the friend, and the owner belongs
		// to Choir without running it. Chess appears in the second grid as the shared circle.
		assertEquals(1, usable.getAdapter().getCount());
		assertEquals(own, ((Account) usable.getAdapter().getItem(0)).getKey());
		assertEquals(1, same.getAdapter().getCount());
		assertEquals(shared, ((Account) same.getAdapter().getItem(0)).getKey());
	}
}
