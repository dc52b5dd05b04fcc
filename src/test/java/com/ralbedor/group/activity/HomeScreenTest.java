/*
 * Drives the home screen GroupIndexActivity through its menuFragment. That fragment holds the
 * circle list, the main-panel entries and the page fragments those entries show. Each test logs in
 * a fresh account, creates its circles on the server, builds the home screen and waits for the
 * menu's list to load. Page switches are checked by waiting until the target fragment is visible.
 * The last test feeds crop results to onActivityResult and checks the uploads by the HTTP status
 * of the server's image URLs.
 */
package com.ralbedor.group.activity;

import static com.ralbedor.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralbedor.TestAccounts;
import com.ralbedor.TestServer;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.app.data.TopicCache;
import com.ralbedor.group.message.GroupMenuFragment;
import com.ralbedor.group.message.NewGroupFragment;
import com.ralbedor.group.message.SearchFriendGroupFragment;
import com.ralbedor.group.message.SettingIndexFragment;
import com.ralbedor.member.R;
import com.ralbedor.model.Account;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The home screen: the sliding menu lists one's circles and opens its pages, and a circle opens its feed. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	@Rule
	public final TestServer server = new TestServer();
	private String uid;

	@Before
	public void setUp() throws Exception {
		// login returns the uid it is given, so uid is both the account's id and the current
		// session.
		uid = TestAccounts.login(TestAccounts.register("13800000011"));
	}

	/** Taps the menu's main-panel entry with that text. */
	private static void tapEntry(GroupMenuFragment menu, String text) {
		// Every child of inviteLayout is cast to TextView and matched by its shown text. A
		// relabelled entry ends in an AssertionError that names the missing entry.
		ViewGroup main = (ViewGroup) menu.inviteLayout;
		for (int i = 0; i < main.getChildCount(); i++) {
			View entry = main.getChildAt(i);
			if (text.equals(((android.widget.TextView) entry).getText().toString())) {
				entry.performClick();
				return;
			}
		}
		throw new AssertionError("no menu entry " + text);
	}

	@Test
	public void menuListsOwnCirclesAndACircleOpensItsFeed() throws Exception {
		String hikers = TestAccounts.circle(uid, "Hikers");
		TestAccounts.circle(uid, "Chess");
		// One post in Hikers, so its feed cache should hold exactly one topic.
		TestAccounts.post(R.string.action_send_message, "uid", uid, "cid", hikers, "type", "0", "text", "Sunday walk");

		GroupIndexActivity home = Robolectric.buildActivity(GroupIndexActivity.class).setup().get();
		final GroupMenuFragment menu = home.menuFragment;
		final ListView circles = menu.holder.listView;
		// The list follows the order of creation: Hikers first, then Chess.
		waitFor("the circle list", () -> circles.getAdapter().getCount() == 2);
		assertEquals("Hikers", ((Account) circles.getAdapter().getItem(0)).getAlias());
		assertEquals("Chess", ((Account) circles.getAdapter().getItem(1)).getAlias());

		tapEntry(menu, "我的圈子");
		assertEquals(View.VISIBLE, menu.circleLayout.getVisibility());
		// An item click with a null view at position 0 picks Hikers and sets the shared
		// AppConfig.groupId.
		circles.performItemClick(null, 0, 0);
		assertEquals(hikers, AppConfig.groupId);
		// TopicCache is a singleton, and a count of 1 means the single post has loaded into the
		// feed.
		waitFor("the circle's feed", () -> menu.inviteFragment.isVisible() && TopicCache.getInstance().getCount() == 1);
		assertTrue(menu.inviteFragment.listView.getAdapter().getCount() > 0);
	}

	/** Messages → 搜索 lists one's circles; a circle opens the search among its members. */
	@Test
	public void messagesSearchListsOwnCirclesAndACircleOpensItsMemberSearch() throws Exception {
		TestAccounts.circle(uid, "Hikers");
		String chess = TestAccounts.circle(uid, "Chess");
		GroupIndexActivity home = Robolectric.buildActivity(GroupIndexActivity.class).setup().get();
		final GroupMenuFragment menu = home.menuFragment;
		waitFor("the circle list", () -> menu.holder.listView.getAdapter().getCount() == 2);
		// findViewWithTag compares with equals, so the boxed Integer 2 finds the entry that opens
		// the messages page.
		menu.inviteLayout.findViewWithTag(2).performClick();
		waitFor("the messages page", () -> menu.informationFragment.isVisible());
		menu.informationFragment.getView().findViewById(R.id.linear_search).performClick();

		// The search click only records a started intent. That intent is then used to build the
		// real InformationGroupsActivity.
		Intent open = shadowOf(home).getNextStartedActivity();
		InformationGroupsActivity groups = Robolectric.buildActivity(InformationGroupsActivity.class, open).setup()
				.get();
		ListView rows = (ListView) groups.findViewById(R.id.list);
		assertEquals(2, rows.getAdapter().getCount());
		// Row 1 is Chess, so the member search must receive Chess's cid.
		rows.getAdapter().getView(1, null, rows).performClick();
		Intent search = shadowOf(groups).getNextStartedActivity();
		assertEquals(InformationSearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals(chess, search.getStringExtra("cid"));
	}

	@Test
	public void menuEntriesOpenTheirPages() throws Exception {
		GroupIndexActivity home = Robolectric.buildActivity(GroupIndexActivity.class).setup().get();
		final GroupMenuFragment menu = home.menuFragment;
		tapEntry(menu, "创建圈子");
		// Each wait checks for a non-null field before checking visibility, because the page field
		// may be null until its entry is tapped.
		waitFor("the new circle page", () -> menu.newGroupFragment != null && menu.newGroupFragment.isVisible());
		assertTrue(menu.newGroupFragment instanceof NewGroupFragment);
		tapEntry(menu, "找人·找圈");
		waitFor("the search page", () -> menu.searchFragment != null && menu.searchFragment.isVisible());
		assertTrue(menu.searchFragment instanceof SearchFriendGroupFragment);
		tapEntry(menu, "设置");
		waitFor("the settings page", () -> menu.settingFragment != null && menu.settingFragment.isVisible());
		assertTrue(menu.settingFragment instanceof SettingIndexFragment);
		// its profile query answered: the page shows the account number
		waitFor("the settings profile", () -> ((android.widget.TextView) menu.settingFragment.getView()
				.findViewById(R.id.textViewAccount)).getText().length() > 0);
		tapEntry(menu, "全部");
		// 全部 brings back messageFragment, and the settings page must be hidden again.
		waitFor("all circles' posts", () -> menu.messageFragment.isVisible() && !menu.settingFragment.isVisible());
	}

	/** The crop screen's answer (head 3, banner 7) is uploaded as the open circle's head and banner on return. */
	@Test
	public void croppedHeadAndBannerAreUploadedForTheOpenCircle() throws Exception {
		final String cid = TestAccounts.circle(uid, "Hikers");
		// The controller is kept so the test can pause and resume around each result, the
		// lifecycle order an activity goes through when a result comes back.
		ActivityController<GroupIndexActivity> controller = Robolectric.buildActivity(GroupIndexActivity.class).setup();
		final GroupMenuFragment menu = controller.get().menuFragment;
		waitFor("the circle list", () -> menu.holder.listView.getAdapter().getCount() == 1);
		menu.holder.listView.performItemClick(null, 0, 0);
		waitFor("the circle's page", () -> menu.inviteFragment.isVisible());

		controller.pause();
		controller.get().onActivityResult(7, 9, cropResult("banner.jpg"));
		controller.resume();
		// The banner is stored under circle_thumb, while circle/ still answers 404 because no head
		// has been uploaded yet.
		waitFor("the banner upload", () -> imageStatus("circle_thumb/" + cid) == 200);
		assertEquals(404, imageStatus("circle/" + cid));

		controller.pause();
		controller.get().onActivityResult(3, 9, cropResult("head.jpg"));
		controller.resume();
		waitFor("the head upload", () -> imageStatus("circle/" + cid) == 200);
	}

	/**
	 * Writes a 4×4 JPEG to the cache directory and returns an intent whose "result" Bundle holds
	 * the file path under "crop".
	 */
	private static Intent cropResult(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Bundle result = new Bundle();
		result.putString("crop", file.getAbsolutePath());
		return new Intent().putExtra("result", result);
	}

	/**
	 * Builds the URL from app_host plus "image/" plus the path and returns only the response code:
	 * 200 for a stored image, 404 otherwise. The finally block disconnects even if reading the
	 * status throws.
	 */
	private static int imageStatus(String path) throws Exception {
		String host = RuntimeEnvironment.getApplication().getString(R.string.app_host);
		HttpURLConnection c = (HttpURLConnection) new URL(host + "image/" + path).openConnection();
		try {
			return c.getResponseCode();
		} finally {
			c.disconnect();
		}
	}
}
