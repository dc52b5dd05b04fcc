/*
 * Drives the circle settings screens against the test server and checks both what each screen
 * shows and what the server records afterwards. Before each test, setUp creates an owner and a
 * member and puts both in one circle. openSettings logs in the chosen account before building
 * GroupFriendManagerActivity, so the screen loads the circle as that user. The owner and the
 * member see different button text and sections, and confirmExit triggers whichever action the
 * button offers. Server state is read back through TestAccounts.circleInfo, while results passed
 * between screens are read from Robolectric shadows.
 */
package com.ralbedor.group.activity;

import static com.ralbedor.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbedor.TestAccounts;
import com.ralbedor.TestServer;
import com.ralbedor.broadcastReceiver.NetWorkReceiver;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.member.R;
import com.ralbedor.model.Friend;
import com.ralbedor.ui.TwoButtonPopupWindow;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Managing a circle: its settings screen, renaming, leaving and disbanding, members and vice creators. */
@RunWith(RobolectricTestRunner.class)
public class CircleSettingsTest {

	@Rule
	public final TestServer server = new TestServer();
	/**
	 * owner and member hold the uids returned by TestAccounts.register, and cid holds the id
	 * returned when the circle is created.
	 */
	private String owner, member, cid;

	@Before
	public void setUp() throws Exception {
		owner = TestAccounts.register("13800000031");
		member = TestAccounts.register("13800000032");
		// The nick set here is what ownerMakesAMemberViceCreator expects back as "[Bob]", so the
		// two must change together.
		TestAccounts.post(R.string.setting_update_basicinfor, "uid", member, "nick", "Bob");
		cid = TestAccounts.circle(owner, "Hikers");
		// After this join the circle has two members, which the removal test counts down to one.
		TestAccounts.join(member, cid, "");
	}

	/**
	 * Logs in first because the activity makes its requests as the current account. It returns
	 * only after the number field reads "Q" plus the cid, which is the sign that the circle's data
	 * has arrived. A screen that never loads fails waitFor with the given label.
	 */
	private static GroupFriendManagerActivity openSettings(String uid, String cid) throws Exception {
		TestAccounts.login(uid);
		final GroupFriendManagerActivity screen = Robolectric
				.buildActivity(GroupFriendManagerActivity.class, new Intent().putExtra("mGroupId", cid)).setup().get();
		waitFor("the circle's settings", () -> ((TextView) screen.findViewById(R.id.edi_number)).getText().toString()
				.equals("Q" + cid));
		return screen;
	}

	/** Confirms the leave/disband popup that the dismiss button opens. */
	private static void confirmExit(GroupFriendManagerActivity screen) {
		// The popup is found as the application's latest popup window, so the dismiss click must
		// come immediately before the lookup.
		screen.findViewById(R.id.btn_dismiss).performClick();
		TwoButtonPopupWindow popup = (TwoButtonPopupWindow) shadowOf(RuntimeEnvironment.getApplication())
				.getLatestPopupWindow();
		popup.getButton1().performClick();
	}

	@Test
	public void ownerSeesTheCircleAndRenamesIt() throws Exception {
		GroupFriendManagerActivity screen = openSettings(owner, cid);
		EditText name = (EditText) screen.findViewById(R.id.edi_name);
		assertEquals("Hikers", name.getText().toString());
		assertEquals("Q" + cid, ((TextView) screen.findViewById(R.id.edi_number)).getText().toString());
		// The owner's button reads as disband, while the member's reads as exit, so the same
		// confirmExit call disbands for one and leaves for the other.
		assertEquals(screen.getString(R.string.group_disband_group),
				((Button) screen.findViewById(R.id.btn_dismiss)).getText().toString());
		// The group_set section is visible for the owner here and GONE for the member in the next
		// test.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.group_set).getVisibility());

		name.setText("HillWalkers");
		// The rename is submitted by dispatching an Enter key-up to the name field; no button is
		// pressed.
		name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		waitFor("the rename", () -> screen.getString(R.string.fix_success).equals(ShadowToast.getTextOfLatestToast()));
		// The new name must reach both the shared static AppConfig.groupName and the server's
		// record of the circle.
		assertEquals("HillWalkers", AppConfig.groupName);
		assertEquals("HillWalkers", TestAccounts.circleInfo(owner, cid).getString("name"));
	}

	@Test
	public void memberCannotRenameAndLeavesThenOwnerDisbands() throws Exception {
		final GroupFriendManagerActivity asMember = openSettings(member, cid);
		assertEquals(View.GONE, asMember.findViewById(R.id.group_set).getVisibility());
		assertEquals(asMember.getString(R.string.group_exit_group),
				((Button) asMember.findViewById(R.id.btn_dismiss)).getText().toString());
		confirmExit(asMember);
		// Leaving ends with the activity finishing, so isFinishing is polled until the
		// asynchronous request completes.
		waitFor("leaving", () -> asMember.isFinishing());
		assertEquals(asMember.getString(R.string.group_exit_group_success), ShadowToast.getTextOfLatestToast());
		// After leaving, the server reports an empty level for the member in this circle.
		assertEquals("", TestAccounts.circleInfo(member, cid).getString("level"));

		// The owner's screen is opened only after the member has left, and its button now disbands
		// the circle.
		final GroupFriendManagerActivity asOwner = openSettings(owner, cid);
		confirmExit(asOwner);
		waitFor("disbanding", () -> asOwner.isFinishing());
		assertEquals(asOwner.getString(R.string.group_disband_group_success), ShadowToast.getTextOfLatestToast());
		// Once the circle is disbanded, circleInfo answers with a nonzero error_code instead of
		// the circle's data.
		assertTrue(TestAccounts.circleInfo(owner, cid).getInt("error_code") != 0);
	}

	/** A settings screen's title bar is a TitleBar2; losing the network shows the no-network bar under it. */
	@Test
	public void networkLossShowsTheNoNetworkBarUnderTheTitleBar() throws Exception {
		GroupFriendManagerActivity screen = openSettings(owner, cid);
		// The focus callback is delivered by hand before the broadcast, as a shown window would
		// receive it.
		screen.onWindowFocusChanged(true);
		ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the connectivity manager report no connection to anything
		// that asks.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// The receiver is created and wired to the screen by hand, and onReceive is called
		// directly, so no broadcast registration is involved.
		NetWorkReceiver receiver = new NetWorkReceiver();
		receiver.setListener(screen);
		receiver.onReceive(screen, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(shown.isShowing());
		// The img_no_network view in the popup's content identifies it as the no-network bar
		// rather than some other popup.
		assertNotNull(shown.getContentView().findViewById(R.id.img_no_network));
	}

	@Test
	public void ownerRemovesAMemberFromTheMemberGrid() throws Exception {
		TestAccounts.login(owner);
		ArrayList<Friend> friends = new ArrayList<Friend>();
		// The owner gets level "9" to match the level extra, and the member gets "0".
		friends.add(new Friend(owner, "", "9", null));
		friends.add(new Friend(member, "Bob", "0", null));
		Intent intent = new Intent().putExtra("uid", owner).putExtra("cid", cid).putExtra("level", "9")
				.putExtra("admin_uid", owner).putExtra("friends", friends);
		final GroupFriendsActivity screen = Robolectric.buildActivity(GroupFriendsActivity.class, intent).setup().get();
		GridView grid = (GridView) screen.findViewById(R.id.friends);
		// The grid adapter holds one cell more than the two friends: three before the removal and
		// two after. Bob's cell sits at position 2.
		View bob = grid.getAdapter().getView(2, null, grid);
		// performLongClick returns true only if a listener handled the click; the handler here
		// opens the confirmation dialog.
		assertTrue(bob.performLongClick());
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the removal", () -> "删除成员成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, grid.getAdapter().getCount());
		// The server's user_count drops from two to one.
		assertEquals(1, TestAccounts.circleInfo(owner, cid).getInt("user_count"));

		screen.onBackPressed();
		// On back, the screen returns code 200 with isDelete true, which tells the caller a member
		// was removed.
		assertEquals(200, shadowOf(screen).getResultCode());
		assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("isDelete", false));
	}

	@Test
	public void ownerMakesAMemberViceCreator() throws Exception {
		TestAccounts.login(owner);
		// This activity gets its circle from the static AppConfig.groupId rather than from an
		// intent, so the id must be set before buildActivity.
		AppConfig.groupId = cid;
		final GroupFriendsSelectViceCreater screen = Robolectric.buildActivity(GroupFriendsSelectViceCreater.class)
				.setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.lists);
		waitFor("the members", () -> screen.members != null);
		// One row for a two-member circle: only Bob is offered as a choice, not the owner.
		assertEquals(1, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).performClick();
		screen.findViewById(R.id.title_go_str).performClick();
		waitFor("the choice", () -> screen.isFinishing());
		// The chosen names come back as a serializable extra whose string form is "[Bob]",
		// together with result code 100.
		assertEquals(100, shadowOf(screen).getResultCode());
		assertEquals("[Bob]", String.valueOf(shadowOf(screen).getResultIntent().getSerializableExtra("viceCreaterNames")));
		JSONArray members = TestAccounts.circleInfo(owner, cid).getJSONArray("member");
		for (int i = 0; i < members.length(); i++) {
			JSONObject m = members.getJSONObject(i);
			// After the change the owner keeps level "9" and every other member has level "5".
			assertEquals(m.getString("uid").equals(owner) ? "9" : "5", m.getString("level"));
		}
	}
}
