/*
 * Both tests build the same scene. Bob and Ann log in, Ann creates a circle that includes Bob and
 * posts to it, and then the session switches to Bob. Bob opens the circle from the home screen's
 * menu fragment and acts on the feed row at position 1. The reply screen is built from the intent
 * the click recorded, because Robolectric records the start instead of opening it. Results are
 * read back from the post's detail request, which is made as MandalaApplication.userId, so the
 * logged-in account decides which member asks.
 */
package com.ralbedor.group.activity;

import static com.ralbedor.Waits.idleUntil;
import static com.ralbedor.net.FeedSteps.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ralbedor.TestAccounts;
import com.ralbedor.TestServer;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.group.message.GroupMenuFragment;
import com.ralbedor.member.R;
import com.ralbedor.net.FeedSteps;
import com.ralbedor.util.ActivityUtil;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A member praises a post in the circle's feed and replies to it on the reply screen; the author's post carries both. */
@RunWith(RobolectricTestRunner.class)
public class ReplyAndPraiseScreenTest {

	/**
	 * Each test gets its own server through this rule.
	 */
	@Rule
	public final TestServer server = new TestServer();

	@Test
	public void praiseFromTheFeedAndReplyFromTheReplyScreenReachThePost() throws Exception {
		// A plain activity serves as the context that FeedSteps posts and reads through.
		final Activity start = Robolectric.buildActivity(Activity.class).setup().get();
		final String bob = login("sina-bob", "Bob");
		String ann = login("sina-ann", "Ann");
		final String cid = FeedSteps.circle(ann, "Hikers", bob);
		FeedSteps.post(start, FeedSteps.text("Saturday at nine"));
		// The post's creation time is used as its tid in the detail requests.
		final long tid = FeedSteps.feed(start, cid).get(0).getCreatedAt();
		// Ann was logged in last and posted; Bob is logged in now so the screens act as him.
		TestAccounts.login(bob);

		ActivityController<GroupIndexActivity> homeScreen = Robolectric.buildActivity(GroupIndexActivity.class).setup();
		GroupIndexActivity home = homeScreen.get();
		final GroupMenuFragment menu = home.menuFragment;
		// Bob belongs to exactly one circle, so the list waits for that single row.
		idleUntil(() -> menu.holder != null && menu.holder.listView.getCount() == 1);
		menu.onItemClick(menu.holder.listView, null, 0, 0);
		// Row 1 is used below, so the feed must have more than one row.
		idleUntil(() -> menu.inviteFragment.listView.getAdapter() != null
				&& menu.inviteFragment.listView.getAdapter().getCount() > 1);
		// getView builds a row for position 1, so clicks on it act on that position's post.
		View row = menu.inviteFragment.listView.getAdapter().getView(1, null, menu.inviteFragment.listView);
		row.findViewById(R.id.rl_activity_participate).performClick();
		// The wait reads the server's like_count, so it shows the praise reached the post and not
		// only the label.
		idleUntil(() -> detail(cid, tid).optInt("like_count") == 1);
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_message_praise)).getText().toString());

		row.findViewById(R.id.rl_activity_comment).performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		// The home screen is stopped before the reply screen starts, as it would be when covered.
		homeScreen.pause().stop();
		final ReplyActivity reply = Robolectric.buildActivity(ReplyActivity.class, open).setup().get();
		idleUntil(() -> reply.replyList != null);
		EditText input = (EditText) reply.findViewById(R.id.chat_content);
		input.requestFocus();
		// Robolectric's activity answers getCurrentFocus from its own field, not from the window; and it keeps
		// laying out the stopped home screen (Android does not), whose new feed rows would take the input helper
		// back there from the reply screen that set it up
		shadowOf(reply).setCurrentFocus(input);
		// The input helper is set up only after the focus is set, so it binds to the reply
		// screen's input.
		ActivityUtil.init(reply);
		input.setText("I'll come");
		reply.findViewById(R.id.chat_send).performClick();
		// The reply shows in the list only after it is sent, so the wait counts list entries.
		idleUntil(() -> reply.replyList.size() == 1);
		assertEquals("I'll come", reply.replyList.get(0).getContent());
		// the reply's time as the feed rows show a post's
		ListAdapter replies = reply.listView.getAdapter();
		// The first item after the headers is the first reply.
		View replyRow = replies.getView(reply.listView.getHeaderViewsCount(), null, reply.listView);
		// The time reads as a four-digit year, then month, day, hour and minute, each two digits.
		assertTrue(((TextView) replyRow.findViewById(R.id.reply_time)).getText().toString()
				.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

		// Switching back to Ann makes the detail request as the post's author.
		TestAccounts.login(ann);
		JSONObject post = detail(cid, tid);
		JSONObject comment = post.getJSONArray("comment_list").getJSONObject(0);
		assertEquals("I'll come", comment.getString("content"));
		assertEquals(bob, comment.getString("uid"));
		assertEquals(bob, post.getJSONArray("like_list").getJSONObject(0).getString("uid"));
	}

	@Test
	public void eachReplyRaisesThePostsReplyCount() throws Exception {
		final Activity start = Robolectric.buildActivity(Activity.class).setup().get();
		final String bob = login("sina-bob", "Bob");
		String ann = login("sina-ann", "Ann");
		final String cid = FeedSteps.circle(ann, "Hikers", bob);
		FeedSteps.post(start, FeedSteps.text("Saturday at nine"));
		TestAccounts.login(bob);

		ActivityController<GroupIndexActivity> homeScreen = Robolectric.buildActivity(GroupIndexActivity.class).setup();
		GroupIndexActivity home = homeScreen.get();
		final GroupMenuFragment menu = home.menuFragment;
		idleUntil(() -> menu.holder != null && menu.holder.listView.getCount() == 1);
		menu.onItemClick(menu.holder.listView, null, 0, 0);
		idleUntil(() -> menu.inviteFragment.listView.getAdapter() != null
				&& menu.inviteFragment.listView.getAdapter().getCount() > 1);
		View row = menu.inviteFragment.listView.getAdapter().getView(1, null, menu.inviteFragment.listView);
		row.findViewById(R.id.rl_activity_comment).performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		homeScreen.pause().stop();
		final ReplyActivity reply = Robolectric.buildActivity(ReplyActivity.class, open).setup().get();
		idleUntil(() -> reply.replyList != null);
		EditText input = (EditText) reply.findViewById(R.id.chat_content);
		input.requestFocus();
		shadowOf(reply).setCurrentFocus(input);
		ActivityUtil.init(reply);
		input.setText("I'll come");
		reply.findViewById(R.id.chat_send).performClick();
		idleUntil(() -> reply.replyList.size() == 1);
		// The value is read after the first reply, so the comparison below isolates the second
		// reply.
		int afterOne = reply.topic.getMemberLimit();
		input.setText("Me too");
		reply.findViewById(R.id.chat_send).performClick();
		idleUntil(() -> reply.replyList.size() == 2);
		// the feed's cached post counts the second reply too
		assertEquals(afterOne + 1, reply.topic.getMemberLimit());
	}

	/**
	 * The request uses the current MandalaApplication.userId, so a login must come first to choose
	 * who asks.
	 */
	private static JSONObject detail(String cid, long tid) {
		return TestAccounts.ok(R.string.action_groupmsg_detail, "uid", MandalaApplication.userId, "cid", cid, "tid",
				tid);
	}
}
