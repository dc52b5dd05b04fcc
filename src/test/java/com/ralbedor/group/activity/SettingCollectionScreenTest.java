/*
 * Checks, against a TestServer, that the collection screen lists a plain text post and an event
 * with an empty picture once both have been collected. The test posts both through the server and
 * reads the circle's feed back so it can collect every entry. It then opens
 * SettingCollectionActivity and waits until its adapter holds two rows. Each row is matched to its
 * item through TopicCache's shared SelectionState, so the screen must have filled that cache
 * before the loop runs. Edit mode's delete control then takes one row away.
 */
package com.ralbedor.group.activity;

import static com.ralbedor.TestAccounts.ok;
import static com.ralbedor.Waits.idleUntil;
import static com.ralbedor.net.FeedSteps.feed;
import static com.ralbedor.net.FeedSteps.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.ListView;

import com.ralbedor.TestServer;
import com.ralbedor.app.data.SelectionState;
import com.ralbedor.app.data.TopicCache;
import com.ralbedor.member.R;
import com.ralbedor.model.UserProfile;
import com.ralbedor.net.FeedSteps;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Collected posts, an event without a picture among them, are listed and drawn by the collection screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingCollectionScreenTest {

	@Rule
	public final TestServer server = new TestServer();

	@Test
	public void collectedPostAndEventWithoutPictureAreListedAndDrawn() throws Exception {
		// A bare started activity, used only as the context that feed() is given.
		Activity start = Robolectric.buildActivity(Activity.class).setup().get();
		String ann = login("sina-ann", "Ann");
		String cid = FeedSteps.circle(ann, "Hikers");
		// A plain text post of type 0, with an empty location and empty media.
		ok(R.string.action_send_message, "uid", ann, "cid", cid, "type", 0, "text", "Saturday", "location", "", "media",
				new JSONObject());
		// The empty pic gives the event no picture, and end_time is 3600 past start_time.
		JSONObject event = new JSONObject().put("pic", "").put("topic", "Picnic").put("location", "West Lake")
				.put("start_time", 1900000000L).put("end_time", 1900003600L).put("description", "Bring food");
		ok(R.string.action_create_activities, "uid", ann, "cid", cid, "type", "3", "text", "", "media", event);
		// Every feed entry is collected by Ann, with getCreatedAt sent as tid and getUnreadCount
		// sent as cid.
		for (UserProfile topic : feed(start, cid))
			ok(R.string.action_add_del_collection, "uid", ann, "tid", topic.getCreatedAt(), "cid",
					topic.getUnreadCount());

		final SettingCollectionActivity screen = Robolectric.buildActivity(SettingCollectionActivity.class).setup()
				.get();
		// The adapter may still be null or empty right after setup, so the test polls it until it
		// holds both entries.
		idleUntil(() -> screen.adapter != null && screen.adapter.getCount() == 2);
		ListView list = screen.listView.getRefreshableView();
		SelectionState shownItems = TopicCache.getGroupCache();
		Set<String> shown = new HashSet<String>();
		for (int i = 0; i < screen.adapter.getCount(); i++) {
			assertNotNull(screen.adapter.getView(i, null, list));
			// The item for row i is looked up in the shared cache through indexAt.
			UserProfile item = shownItems.get(shownItems.indexAt(i));
			// A level-3 entry (the event) is identified by its signature, which holds Picnic, and
			// the text post by its cover, which holds Saturday.
			shown.add(item.getLevel() == 3 ? item.getSignature() : item.getCover());
		}
		// Comparing sets ignores the order in which the screen lists the rows.
		assertEquals(new HashSet<String>(List.of("Saturday", "Picnic")), shown);

		// in edit mode a row's delete control takes the post out of the collection and off the open list
		screen.editButton.performClick();
		screen.adapter.getView(0, null, list).findViewById(R.id.tv_collect_delete).performClick();
		// The toast is awaited before the count is checked.
		idleUntil(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, screen.adapter.getCount());
	}
}
