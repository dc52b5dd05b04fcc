/*
 * Creates circles through NewGroupFragment, reached either from the home menu's 创建圈子 entry or
 * inside NewGroupV3Activity, and checks on the TestServer what was stored. setUp registers and
 * logs in a fresh account, and the checks use its uid. The new circle's id is read from
 * AppConfig.groupId after creation. A second account then joins to show how the password is kept:
 * the plain text fails, its PasswordEncoder.encode form succeeds, and a circle made without a
 * password accepts an empty one.
 */
package com.ralbedor.group.message;

import static com.ralbedor.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbedor.TestAccounts;
import com.ralbedor.TestServer;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.group.activity.GroupIndexActivity;
import com.ralbedor.group.activity.NewGroupV3Activity;
import com.ralbedor.member.R;
import com.ralbedor.util.PasswordEncoder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Creating a circle: from the home screen's menu, or in its own screen. */
@RunWith(RobolectricTestRunner.class)
public class NewGroupTest {

	@Rule
	public final TestServer server = new TestServer();
	private String uid;

	@Before
	public void setUp() throws Exception {
		uid = TestAccounts.login(TestAccounts.register("13800000021"));
	}

	/**
	 * Clicks every menu child whose text is 创建圈子, then waits for the new-circle fragment to be
	 * visible; every child of inviteLayout must be a TextView, or the cast fails.
	 */
	private static NewGroupFragment openFromMenu(GroupIndexActivity home) throws Exception {
		final GroupMenuFragment menu = home.menuFragment;
		ViewGroup main = (ViewGroup) menu.inviteLayout;
		for (int i = 0; i < main.getChildCount(); i++) {
			if ("创建圈子".equals(((TextView) main.getChildAt(i)).getText().toString())) {
				main.getChildAt(i).performClick();
			}
		}
		waitFor("the new circle page", () -> menu.newGroupFragment != null && menu.newGroupFragment.isVisible());
		return menu.newGroupFragment;
	}

	@Test
	public void createdCircleWithPasswordOpensAndTakesTheMd5OfThePassword() throws Exception {
		GroupIndexActivity home = Robolectric.buildActivity(GroupIndexActivity.class).setup().get();
		NewGroupFragment page = openFromMenu(home);
		page.nameInput.setText("Hikers");
		page.passwordInput.setText("secret_1");
		page.createButton.performClick();
		final GroupMessageFragment circle = home.menuFragment.inviteFragment;
		waitFor("the new circle", () -> circle.isVisible());
		// The created circle's id is taken from the shared AppConfig.groupId.
		String cid = AppConfig.groupId;
		JSONObject info = TestAccounts.circleInfo(uid, cid);
		assertEquals("Hikers", info.getString("name"));
		assertEquals("9", info.getString("level"));

		String other = TestAccounts.register("13800000022");
		// The plain password is refused, with any nonzero result, while its encoded form joins
		// with 0.
		assertTrue(TestAccounts.join(other, cid, "secret_1") != 0);
		assertEquals(0, TestAccounts.join(other, cid, PasswordEncoder.encode("secret_1")));
	}

	@Test
	public void circleWithoutNameIsRefusedAndWithoutPasswordIsOpen() throws Exception {
		GroupIndexActivity home = Robolectric.buildActivity(GroupIndexActivity.class).setup().get();
		NewGroupFragment page = openFromMenu(home);
		// A name of only spaces counts as no name: the toast appears and the server still lists
		// zero circles.
		page.nameInput.setText("  ");
		page.createButton.performClick();
		assertEquals(home.getString(R.string.group_name_not_null), ShadowToast.getTextOfLatestToast());
		assertEquals(0, TestAccounts.post(R.string.action_get_groupListUpdate, "uid", uid).getInt("circle_num"));

		page.nameInput.setText("Chess");
		page.createButton.performClick();
		waitFor("the new circle", () -> home.menuFragment.inviteFragment.isVisible());
		String other = TestAccounts.register("13800000023");
		// No password was typed for Chess, so an empty password joins.
		assertEquals(0, TestAccounts.join(other, AppConfig.groupId, ""));
	}

	@Test
	public void createdInItsOwnScreenGoesBackHomeToRefresh() throws Exception {
		final NewGroupV3Activity screen = Robolectric.buildActivity(NewGroupV3Activity.class).setup().get();
		// The page sits in the activity's top container.
		Fragment fragment = screen.getSupportFragmentManager().findFragmentById(R.id.top);
		NewGroupFragment page = (NewGroupFragment) fragment;
		page.nameInput.setText("Hikers");
		page.createButton.performClick();
		// After creation the screen finishes and starts GroupIndexActivity with needRefresh set to
		// true.
		waitFor("the return home", () -> screen.isFinishing());
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(GroupIndexActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("needRefresh", false));
		assertEquals("Hikers", TestAccounts.circleInfo(uid, AppConfig.groupId).getString("name"));
	}
}
