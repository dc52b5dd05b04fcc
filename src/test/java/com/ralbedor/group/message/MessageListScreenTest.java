package com.ralbedor.group.message;

import static com.ralbedor.TestAccounts.ok;
import static com.ralbedor.Waits.idleUntil;
import static com.ralbedor.net.FeedSteps.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbedor.TestAccounts;
import com.ralbedor.TestServer;
import com.ralbedor.group.activity.GroupIndexActivity;
import com.ralbedor.member.R;
import com.ralbedor.model.GroupMessage;
import com.ralbedor.model.Option;
import com.ralbedor.model.UserProfile;
import com.ralbedor.net.FeedSteps;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The author's message list shows a member's reply, praise and @mention, newest first, and draws each. */
@RunWith(RobolectricTestRunner.class)
public class MessageListScreenTest {

	@Rule
	public final TestServer server = new TestServer();

	private Activity start;
	private String bob;
	private String ann;

	/** Ann posts in her circle Hikers; Bob, a member, replies to the post and praises it, and stays logged in. */
	private void bobRepliesToAndPraisesAnnsPost() throws Exception {
		start = Robolectric.buildActivity(Activity.class).setup().get();
		bob = login("sina-bob", "Bob");
		ann = login("sina-ann", "Ann");
		String cid = FeedSteps.circle(ann, "Hikers", bob);
		FeedSteps.post(start, FeedSteps.text("Saturday at nine"));
		// The post's creation time serves as its tid in the reply and praise calls.
		long tid = FeedSteps.feed(start, cid).get(0).getCreatedAt();

		// Bob logs in, so the reply and praise come from him.
		TestAccounts.login(bob);
		ok(R.string.action_add_reply, "uid", bob, "cid", cid, "tid", tid, "type", "0", "content", "I'll come");
		ok(R.string.action_add_del_praise, "uid", bob, "cid", cid, "tid", tid);
	}

	/** Ann opens her home screen and, from the menu's 消息 entry, her message list, once it holds count messages. */
	private MessageListFragment annOpensHerMessages(final int count) throws Exception {
		// Ann must be the logged-in user again before her home screen is built.
		TestAccounts.login(ann);
		GroupIndexActivity home = Robolectric.buildActivity(GroupIndexActivity.class).setup().get();
		final GroupMenuFragment menu = home.menuFragment;
		// the circle list's unread count stands beside the menu's 消息 entry
		final TextView entry = (TextView) menu.inviteLayout.findViewWithTag(2);
		// With count 4 the entry must read "消息 4".
		idleUntil(() -> ("消息 " + count).equals(entry.getText().toString()));
		entry.performClick();
		idleUntil(() -> menu.informationFragment != null && menu.informationFragment.messages.size() == count);
		return menu.informationFragment;
	}

	@Test
	public void replyPraiseAndMentionOfAMemberReachTheAuthorsMessageList() throws Exception {
		bobRepliesToAndPraisesAnnsPost();
		UserProfile mention = FeedSteps.text("Ann, bring the map");
		Option who = new Option();
		who.label = ann;
		who.value = "Ann";
		mention.setOptions(new Option[] { who });
		FeedSteps.post(start, mention);

		// Four messages: Bob's join request, the reply, the praise and the mention.
		MessageListFragment messages = annOpensHerMessages(4);
		List<String> types = new ArrayList<String>();
		for (Object m : messages.messages)
			types.add(((GroupMessage) m).getType());
		// the @mention, the praise, the reply, and Bob's request to join before them
		assertEquals(List.of("13", "9", "2", "3"), types);
		// Row positions in the refreshable list are offset by its header views.
		ListView list = messages.messageList.getRefreshableView();
		for (int i = 0; i < types.size(); i++)
			assertNotNull(list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list));
		// each row's time as the feed rows show a post's
		ViewGroup row = (ViewGroup) list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		// The time is the third child of the row's second child, so changing that layout breaks
		// this lookup.
		TextView time = (TextView) ((ViewGroup) row.getChildAt(1)).getChildAt(2);
		// Four-digit year, month, day, hours and minutes, with no seconds.
		assertTrue(time.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
	}

	@Test
	public void twoQuickDeletesRemoveTheirOwnRows() throws Exception {
		bobRepliesToAndPraisesAnnsPost();
		// Without the mention there are three messages.
		final MessageListFragment list = annOpensHerMessages(3);
		String kept = ((GroupMessage) list.messages.get(0)).getId();
		String second = ((GroupMessage) list.messages.get(1)).getId();
		String third = ((GroupMessage) list.messages.get(2)).getId();

		// the user deletes the second row, then the third before the first reply is handled
		list.deleteMessage(second, 1);
		// Polls every 20 ms for up to 15 s until a what-0 message is queued, that is, until the
		// first delete's reply is waiting to be handled.
		long end = System.currentTimeMillis() + 15000;
		while (!list.handler.hasMessages(0) && System.currentTimeMillis() < end)
			Thread.sleep(20);
		// Issued while that reply is still pending. Position 2 refers to the list before the first
		// row is removed.
		list.deleteMessage(third, 2);
		idleUntil(() -> list.messages.size() == 1);
		// Only the first row survives, so each reply removed the row it was sent for.
		assertEquals(kept, ((GroupMessage) list.messages.get(0)).getId());
	}
}
