package com.ralbedor.group.message;

import static com.ralbedor.net.FeedSteps.idleUntil;
import static com.ralbedor.net.FeedSteps.login;
import static com.ralbedor.net.FeedSteps.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.ListView;

import com.ralbedor.TestServer;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.group.activity.GroupIndexActivity;
import com.ralbedor.member.R;
import com.ralbedor.model.GroupMessage;
import com.ralbedor.model.Option;
import com.ralbedor.model.UserProfile;
import com.ralbedor.net.FeedSteps;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Server;

/** The author's message list shows a member's reply, praise and @mention, newest first, and draws each. */
@RunWith(RobolectricTestRunner.class)
public class MessageListScreenTest {

	private Server server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void replyPraiseAndMentionOfAMemberReachTheAuthorsMessageList() throws Exception {
		Activity start = Robolectric.buildActivity(Activity.class).setup().get();
		String bob = login(start, "sina-bob", "Bob");
		String ann = login(start, "sina-ann", "Ann");
		String cid = FeedSteps.circle(start, ann, "Hikers", bob);
		UserProfile text = UserProfile.createDefault();
		text.setCover("Saturday at nine");
		text.setIntro("");
		FeedSteps.post(start, text);
		long tid = FeedSteps.feed(start, cid).get(0).getCreatedAt();

		((MandalaApplication) start.getApplication()).login(bob);
		request(start, R.string.action_add_reply, "post", "uid", bob, "cid", cid, "tid", tid, "type", "0", "content",
				"I'll come");
		request(start, R.string.action_add_del_praise, "post", "uid", bob, "cid", cid, "tid", tid);
		UserProfile mention = UserProfile.createDefault();
		mention.setCover("Ann, bring the map");
		mention.setIntro("");
		Option who = new Option();
		who.label = ann;
		who.value = "Ann";
		mention.setOptions(new Option[] { who });
		FeedSteps.post(start, mention);

		((MandalaApplication) start.getApplication()).login(ann);
		GroupIndexActivity home = Robolectric.buildActivity(GroupIndexActivity.class).setup().get();
		final GroupMenuFragment menu = home.menuFragment;
		menu.inviteLayout.findViewWithTag(2).performClick();
		idleUntil(() -> menu.informationFragment != null && menu.informationFragment.messages.size() == 4);

		List<String> types = new ArrayList<String>();
		for (Object m : menu.informationFragment.messages)
			types.add(((GroupMessage) m).getType());
		// the @mention, the praise, the reply, and Bob's request to join before them
		assertEquals(List.of("13", "9", "2", "3"), types);
		ListView list = menu.informationFragment.messageList.getRefreshableView();
		for (int i = 0; i < types.size(); i++)
			assertNotNull(list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list));
	}
}
