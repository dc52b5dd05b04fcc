/*
 * Robolectric tests walk the home screen's search page and the add-friends screen against a
 * TestServer. Member A searches for member B by phone and adds B to a circle A administers. A asks
 * to join B's circle by its display number. A search for an unknown key finds nothing. setUp
 * registers both members and logs A in. Each result is checked on the server through
 * TestAccounts.post, not only on screen.
 */
package com.ralbedor.group.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ralbedor.TestAccounts;
import com.ralbedor.TestServer;
import com.ralbedor.Waits;
import com.ralbedor.group.activity.AddFriendsAndGroupActivity;
import com.ralbedor.group.activity.GroupIndexActivity;
import com.ralbedor.group.activity.SelectGroupActivity;
import com.ralbedor.member.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Finding people and circles from the home screen's search page, adding a found member to one's circle. */
@RunWith(RobolectricTestRunner.class)
public class FindAndAddFriendTest {

	@Rule
	public final TestServer server = new TestServer();
	/**
	 * a and b are the ids of the two registered members; only a is logged in.
	 */
	private String a, b;

	@Before
	public void setUp() throws Exception {
		a = TestAccounts.register("13600000001");
		b = TestAccounts.register("13600000002");
		TestAccounts.login(a);
	}

	/** The home screen showing its search page. */
	private static SearchFriendGroupFragment openSearch() throws Exception {
		GroupIndexActivity home = Robolectric.buildActivity(GroupIndexActivity.class).setup().get();
		GroupMenuFragment menu = home.menuFragment;
		ViewGroup entries = (ViewGroup) menu.inviteLayout;
		// The menu entry is found by its label text and not by an id, so a relabelled entry breaks
		// this lookup.
		for (int i = 0; i < entries.getChildCount(); i++)
			if ("找人·找圈".equals(((TextView) entries.getChildAt(i)).getText().toString()))
				entries.getChildAt(i).performClick();
		// The search fragment is created lazily by the menu, so the test waits for it to exist and
		// be visible.
		Waits.waitFor("the search page", () -> menu.searchFragment != null && menu.searchFragment.isVisible());
		return menu.searchFragment;
	}

	/** Touches the search box, types the key and taps the search button; waits for the result row. */
	private static void search(SearchFriendGroupFragment page, String key) throws Exception {
		// A press on the box comes first, the way a user would focus it before typing.
		page.searchInput.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		page.searchInput.setText(key);
		page.getView().findViewById(R.id.btn_search).performClick();
		// sm_linear is the result row; it becomes visible only when the search found something.
		Waits.waitFor("the search result", () -> page.getView().findViewById(R.id.sm_linear).getVisibility() == View.VISIBLE);
	}

	@Test
	public void memberFoundByPhoneIsAddedToTheChosenCircle() throws Exception {
		String hikers = TestAccounts.circle(a, "Hikers");
		SearchFriendGroupFragment page = openSearch();
		Spanned hint = (Spanned) page.searchInput.getHint();
		// The hint carries exactly one ImageSpan, and that span must have a loaded drawable.
		ImageSpan[] icon = hint.getSpans(0, hint.length(), ImageSpan.class);
		assertEquals(1, icon.length);
		assertNotNull(icon[0].getDrawable());

		search(page, "13600000002");
		TextView join = (TextView) page.getView().findViewById(R.id.sm_join);
		// For a member the join button shows this label, while for a circle it shows the
		// join-request label checked in a later test.
		assertEquals("添加", join.getText().toString());
		join.performClick();
		Intent select = shadowOf(page.getActivity()).getNextStartedActivity();
		assertEquals(SelectGroupActivity.class.getName(), select.getComponent().getClassName());
		// The chooser is told which member is being added through friendMemberId.
		assertEquals(b, select.getStringExtra("friendMemberId"));

		// the circle A administers is offered; A picks it and sends
		SelectGroupActivity chooser = Robolectric.buildActivity(SelectGroupActivity.class, select).setup().get();
		GridView grid = (GridView) chooser.findViewById(R.id.lv_add_select_group);
		// A has one circle, Hikers, so the adapter holds exactly one cell.
		Waits.waitFor("A's circles", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		// getView with a null convertView builds a fresh cell, and its flbtn is pressed and
		// released as a tap to select it.
		View cell = grid.getAdapter().getView(0, null, grid);
		cell.findViewById(R.id.flbtn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		cell.findViewById(R.id.flbtn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		chooser.findViewById(R.id.bt_title_go).performClick();
		Waits.waitFor("the add", chooser::isFinishing);
		assertEquals(chooser.getString(R.string.NOTE_sent), ShadowToast.getTextOfLatestToast());
		// Hikers now holds two members, A and the newly added B.
		assertEquals(2, TestAccounts.post(R.string.group_friends, "uid", a, "cid", hikers).getJSONArray("member")
				.length());
	}

	/** On the add-friends screen, joining a member found by phone opens the circle choice for that member. */
	@Test
	public void memberFoundOnTheAddFriendsScreenIsOfferedTheCircleChoice() throws Exception {
		AddFriendsAndGroupActivity screen = Robolectric.buildActivity(AddFriendsAndGroupActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.et_search)).setText("13600000002");
		screen.findViewById(R.id.btn_search).performClick();
		Waits.waitFor("the search result", () -> screen.findViewById(R.id.sm_linear).getVisibility() == View.VISIBLE);
		screen.findViewById(R.id.sm_join).performClick();
		Intent select = shadowOf(screen).getNextStartedActivity();
		assertEquals(SelectGroupActivity.class.getName(), select.getComponent().getClassName());
		assertEquals(b, select.getStringExtra("friendMemberId"));
	}

	@Test
	public void circleFoundByNumberTakesAJoinRequestAndUnknownKeysFindNothing() throws Exception {
		String chess = TestAccounts.circle(b, "Chess");
		// The circle's display_id is used when the server gives one; otherwise "Q" plus the circle
		// id is used.
		String number = TestAccounts.circleInfo(b, chess).optString("display_id", "Q" + chess);
		SearchFriendGroupFragment page = openSearch();
		search(page, number);
		TextView join = (TextView) page.getView().findViewById(R.id.sm_join);
		assertEquals("申请加入", join.getText().toString());
		join.performClick();
		AlertDialog apply = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(apply).getView()).setText("I play chess");
		apply.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Waits.waitFor("the request", () -> "申请已发送".equals(ShadowToast.getTextOfLatestToast()));
		// B's message list must contain the reason, which shows the request reached the circle's
		// owner.
		assertTrue(TestAccounts.post(R.string.action_msg_list, "uid", b).toString().contains("I play chess"));

		page.searchInput.setText("19999999999");
		page.getView().findViewById(R.id.btn_search).performClick();
		// An unknown number produces the not_result toast and leaves the result row hidden.
		Waits.waitFor("no result", () -> page.getString(R.string.not_result).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(page.getView().findViewById(R.id.sm_linear).getVisibility() != View.VISIBLE);
		// Drains the main looper so nothing queued by the last search outlasts the test.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void circleCreatedAfterAnEmptyChoiceIsOfferedOnReload() throws Exception {
		// No component is set; the chooser reads only friendMemberId.
		Intent select = new Intent().putExtra("friendMemberId", b);
		SelectGroupActivity chooser = Robolectric.buildActivity(SelectGroupActivity.class, select).setup().get();
		View none = chooser.findViewById(R.id.rl_no_group);
		Waits.waitFor("the empty choice", () -> none.getVisibility() == View.VISIBLE);

		// A creates a circle from the chooser, which comes back with result 6 and reloads
		TestAccounts.circle(a, "Hikers");
		// Result code 6 with request code 0 stands for coming back from creating a circle, which
		// makes the chooser reload A's circles.
		shadowOf(chooser).callOnActivityResult(0, 6, null);
		GridView grid = (GridView) chooser.findViewById(R.id.lv_add_select_group);
		Waits.waitFor("A's circles", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		assertEquals(View.VISIBLE, chooser.findViewById(R.id.lin_select_group).getVisibility());
		assertEquals(View.VISIBLE, grid.getVisibility());
		// After the reload the list shows and the empty-choice view is gone.
		assertEquals(View.GONE, none.getVisibility());
	}
}
