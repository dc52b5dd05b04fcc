/*
 * Takes SendMessageActivity on a TestServer from text entry through to the circle feed. Bob is a
 * member of Ann's circle, so the @ picker, AtFriendActivity, shows exactly one row. Clicking that
 * row and pressing back gives a result, which the test passes to the compose screen so that it
 * labels its @ control. A picked picture goes in through onActivityResult, the go button posts,
 * and the feed is polled until the post carries an http picture URL.
 */
package com.ralbedor.group.activity.sendMessage;

import static com.ralbedor.Waits.idleUntil;
import static com.ralbedor.net.FeedSteps.feed;
import static com.ralbedor.net.FeedSteps.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbedor.TestServer;
import com.ralbedor.member.R;
import com.ralbedor.model.Token;
import com.ralbedor.model.UserProfile;
import com.ralbedor.net.FeedSteps;
import com.ralbedor.util.gallery.GalleryItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The compose screen: text, a picked picture and an @mention of a circle member reach the circle's feed. */
@RunWith(RobolectricTestRunner.class)
public class SendMessageScreenTest {

	@Rule
	public final TestServer server = new TestServer();

	@Test
	public void textPictureAndMentionFromTheComposeScreenReachTheFeed() throws Exception {
		Activity start = Robolectric.buildActivity(Activity.class).setup().get();
		String bob = login("sina-bob", "Bob");
		String ann = login("sina-ann", "Ann");
		String cid = FeedSteps.circle(ann, "Hikers", bob);
		String picture = FeedSteps.file(start, "peak.jpg", true).getPath();

		final SendMessageActivity screen = Robolectric.buildActivity(SendMessageActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.tv_send_message)).setText("Who comes?");

		screen.findViewById(R.id.tv_message_at).performClick();
		ShadowActivity.IntentForResult at = shadowOf(screen).getNextStartedActivityForResult();
		final AtFriendActivity picker = Robolectric.buildActivity(AtFriendActivity.class, at.intent).setup().get();
		idleUntil(() -> picker.adapter != null);
		// The picker has a single row, Bob's.
		assertEquals(1, picker.adapter.getCount());
		picker.listView.performItemClick(null, 0, 0);
		picker.onBackPressed();
		// The result code and intent are read after the back press and delivered by hand with
		// receiveResult.
		shadowOf(screen).receiveResult(at.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("@Bob", ((TextView) screen.findViewById(R.id.tv_message_at)).getText().toString());

		Bundle picked = new Bundle();
		ArrayList<GalleryItem> items = new ArrayList<GalleryItem>();
		// A GalleryItem list goes under selected, inside a Bundle under result, with request code
		// 1 and result code 9.
		items.add(new GalleryItem("Camera", 1, picture));
		picked.putSerializable("selected", items);
		screen.onActivityResult(1, 9, new Intent().putExtra("result", picked));

		screen.findViewById(R.id.bt_title_go).performClick();
		// Each poll puts its feed at the front, so seen.get(0) is the latest one read.
		final List<List<UserProfile>> seen = new ArrayList<List<UserProfile>>();
		idleUntil(() -> {
			List<UserProfile> feed = feed(screen, cid);
			seen.add(0, feed);
			return feed.size() == 1 && !feed.get(0).getMembers().isEmpty()
					&& ((Token) feed.get(0).getMembers().get(0)).getValue().startsWith("http");
		});
		UserProfile topic = seen.get(0).get(0);
		assertEquals("Who comes?", topic.getCover());
		// The mention option's label holds Bob's uid, and its value holds the name shown after the
		// @.
		assertEquals(bob, topic.getOptions()[0].label);
		assertEquals("Bob", topic.getOptions()[0].value);
		// Downloading the picture URL must return more than 100 bytes.
		assertTrue(FeedSteps.get(((Token) topic.getMembers().get(0)).getValue()).length() > 100);
	}
}
