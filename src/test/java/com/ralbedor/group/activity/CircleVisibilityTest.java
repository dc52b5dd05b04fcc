/*
 * Tests showing and hiding circles on a member's profile and what another member then sees. setUp
 * gives the owner two circles, makes the viewer a member of Hikers, marks Chess as hidden, and
 * logs in as the owner. The tests change visibility through two different settings screens. They
 * then check the counts from the owner's profile query and the circle list loaded by
 * SettingOwnGroupsActivity. profileCircles switches the login to the viewer, so it must come after
 * every owner-side step in a test.
 */
package com.ralbedor.group.activity;

import static com.ralbedor.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ralbedor.TestAccounts;
import com.ralbedor.TestServer;
import com.ralbedor.group.ui.SlipSwitch;
import com.ralbedor.member.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Showing or hiding one's circles on one's profile, and the profile's circle list as another member sees it. */
@RunWith(RobolectricTestRunner.class)
public class CircleVisibilityTest {

	@Rule
	public final TestServer server = new TestServer();
	private String owner, viewer, hikers, chess;

	@Before
	public void setUp() throws Exception {
		owner = TestAccounts.register("13800000051");
		viewer = TestAccounts.register("13800000052");
		hikers = TestAccounts.circle(owner, "Hikers");
		chess = TestAccounts.circle(owner, "Chess");
		TestAccounts.join(viewer, hikers, "");
		// Sending display "0" hides Chess, so each test starts with Hikers shown and Chess hidden.
		TestAccounts.post(R.string.action_show_hide_groups, "uid", owner, "cid", chess, "display", "0");
		TestAccounts.login(owner);
	}

	private JSONObject ownerProfile() throws Exception {
		// target_uid equals uid, so this reads the owner's own profile, including
		// circle_display_num and circle_hiden_num.
		return TestAccounts.post(R.string.setting_find_memberbyid, "uid", owner, "target_uid", owner);
	}

	/** The circles the viewer sees on the owner's profile page. */
	private List profileCircles() throws Exception {
		// Changes the session to the viewer, so any request made later in the same test runs as
		// the viewer.
		TestAccounts.login(viewer);
		Intent intent = new Intent().putExtra("memberId", owner).putExtra("nickName", "");
		final SettingOwnGroupsActivity profile = Robolectric.buildActivity(SettingOwnGroupsActivity.class, intent)
				.setup().get();
		// groupList stays null until the asynchronous load finishes, so polling for a non-null
		// value marks the load as done.
		waitFor("the profile's circles", () -> profile.groupList != null);
		return profile.groupList;
	}

	/**
	 * A down and an up at the same point and time make a tap rather than a drag. The test relies
	 * on a tap flipping a switch that is on to off.
	 */
	private static void tapOff(SlipSwitch slip) {
		long t = SystemClock.uptimeMillis();
		slip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		slip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	@Test
	public void switchHidesAShownCircleFromTheProfile() throws Exception {
		final SettingGroupShowOrHide3Activity screen = Robolectric.buildActivity(SettingGroupShowOrHide3Activity.class)
				.setup().get();
		final ListView list = screen.groupListView;
		waitFor("the circle switches", () -> list.getAdapter() != null);
		// Two rows: the shown circle (Hikers) first with its switch on, and the hidden one (Chess)
		// second with its switch off.
		assertEquals(2, list.getAdapter().getCount());
		View shown = list.getAdapter().getView(0, null, list);
		SlipSwitch hikersSwitch = (SlipSwitch) shown.findViewById(R.id.slip);
		assertEquals(true, hikersSwitch.getSwitchState());
		assertEquals(false, ((SlipSwitch) list.getAdapter().getView(1, null, list).findViewById(R.id.slip))
				.getSwitchState());

		tapOff(hikersSwitch);
		// Polls the profile until no circle is shown; after that both circles count as hidden.
		waitFor("hiding", () -> ownerProfile().getInt("circle_display_num") == 0);
		assertEquals(2, ownerProfile().getInt("circle_hiden_num"));
		// With both circles hidden, the viewer sees an empty circle list on the owner's profile.
		assertEquals(0, profileCircles().size());
	}

	@Test
	public void movedCircleIsSubmittedWithTheOthers() throws Exception {
		final SettingGroupShowOrHideActivity screen = Robolectric.buildActivity(SettingGroupShowOrHideActivity.class)
				.setup().get();
		waitFor("the circles", () -> screen.showGallery.getAdapter() != null && screen.hideGallery.getAdapter() != null);
		// The hide gallery starts with Chess alone.
		assertEquals(1, screen.hideGallery.getAdapter().getCount());
		JSONArray mine = TestAccounts.post(R.string.setting_search_groups, "memberId", owner).getJSONArray("groupList");
		// Entry 1 of the owner's groupList is Chess, which the next line confirms. moveMember
		// takes its groupMberId, not the circle id.
		JSONObject chessMembership = mine.getJSONObject(1);
		assertEquals("Chess", chessMembership.getString("groupName"));
		// Moving with "1" takes Chess out of the hide gallery at once. The server sees the change
		// only after the title-bar button submits it.
		screen.moveMember(chessMembership.getString("groupMberId"), "1");
		assertEquals(0, screen.hideGallery.getAdapter().getCount());
		screen.findViewById(R.id.bt_title_go).performClick();
		waitFor("the submit", () -> screen.isFinishing());
		// After the submit both circles are shown, so the display count is 2 and the viewer sees
		// both.
		assertEquals(2, ownerProfile().getInt("circle_display_num"));
		assertEquals(2, profileCircles().size());
	}

	@Test
	public void profilesSendButtonOpensTheChatWithThatMember() throws Exception {
		TestAccounts.login(viewer);
		Intent intent = new Intent().putExtra("memberId", owner).putExtra("nickName", "Owner");
		SettingOwnGroupsActivity profile = Robolectric.buildActivity(SettingOwnGroupsActivity.class, intent).setup().get();
		profile.findViewById(R.id.card_send).performClick();
		// The chat is checked only through the started intent; that activity is never built.
		Intent chat = shadowOf(profile).getNextStartedActivity();
		assertEquals(PrivateMessageActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(owner, chat.getStringExtra("uid"));
		assertNotNull(chat.getStringExtra("nick"));
	}
}
