package com.ralbedor.group.message;

import static com.ralbedor.CircleSeed.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbedor.CircleSeed;
import com.ralbedor.TestServer;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.group.activity.GroupIndexActivity;
import com.ralbedor.group.activity.NewGroupV3Activity;
import com.ralbedor.member.R;
import com.ralbedor.util.PasswordEncoder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Server;

/** Creating a circle: from the home screen's menu, or in its own screen. */
@RunWith(RobolectricTestRunner.class)
public class NewGroupTest {

	private Server server;
	private String uid;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		uid = CircleSeed.register("13800000021", "device-21");
		((MandalaApplication) RuntimeEnvironment.getApplication()).login(uid);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static NewGroupFragment openFromMenu(GroupIndexActivity home) throws Exception {
		final GroupMenuFragment menu = home.menuFragment;
		ViewGroup main = (ViewGroup) menu.inviteLayout;
		for (int i = 0; i < main.getChildCount(); i++) {
			if ("创建圈子".equals(((TextView) main.getChildAt(i)).getText().toString())) {
				main.getChildAt(i).performClick();
			}
		}
		await("the new circle page", () -> menu.newGroupFragment != null && menu.newGroupFragment.isVisible());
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
		await("the new circle", () -> circle.isVisible());
		String cid = AppConfig.groupId;
		JSONObject info = CircleSeed.circleInfo(uid, cid);
		assertEquals("Hikers", info.getString("name"));
		assertEquals("9", info.getString("level"));

		String other = CircleSeed.register("13800000022", "device-22");
		assertTrue(CircleSeed.join(other, cid, "secret_1") != 0);
		assertEquals(0, CircleSeed.join(other, cid, PasswordEncoder.encode("secret_1")));
	}

	@Test
	public void circleWithoutNameIsRefusedAndWithoutPasswordIsOpen() throws Exception {
		GroupIndexActivity home = Robolectric.buildActivity(GroupIndexActivity.class).setup().get();
		NewGroupFragment page = openFromMenu(home);
		page.nameInput.setText("  ");
		page.createButton.performClick();
		assertEquals(home.getString(R.string.group_name_not_null), ShadowToast.getTextOfLatestToast());
		assertEquals(0, CircleSeed.post("action_get_groupListUpdate", "uid", uid).getInt("circle_num"));

		page.nameInput.setText("Chess");
		page.createButton.performClick();
		await("the new circle", () -> home.menuFragment.inviteFragment.isVisible());
		String other = CircleSeed.register("13800000023", "device-23");
		assertEquals(0, CircleSeed.join(other, AppConfig.groupId, ""));
	}

	@Test
	public void createdInItsOwnScreenGoesBackHomeToRefresh() throws Exception {
		final NewGroupV3Activity screen = Robolectric.buildActivity(NewGroupV3Activity.class).setup().get();
		Fragment fragment = screen.getSupportFragmentManager().findFragmentById(R.id.top);
		NewGroupFragment page = (NewGroupFragment) fragment;
		page.nameInput.setText("Hikers");
		page.createButton.performClick();
		await("the return home", () -> screen.isFinishing());
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(GroupIndexActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("needRefresh", false));
		assertEquals("Hikers", CircleSeed.circleInfo(uid, AppConfig.groupId).getString("name"));
	}
}
