package com.ralbedor.net;

import static com.ralbedor.net.FeedSteps.feed;
import static com.ralbedor.net.FeedSteps.file;
import static com.ralbedor.net.FeedSteps.login;
import static com.ralbedor.net.FeedSteps.post;
import static com.ralbedor.net.FeedSteps.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ralbedor.TestServer;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.member.R;
import com.ralbedor.model.Attachment;
import com.ralbedor.model.ReplyMsgItem;
import com.ralbedor.model.Token;
import com.ralbedor.model.UserProfile;
import com.ralbedor.util.NetRequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Server;

/** A circle's feed: posts of each kind, replies and praise, read back by the feed request and parser of every member. */
@RunWith(RobolectricTestRunner.class)
public class CircleFeedJobTest {

	private Server server;
	private Activity screen;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		screen = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** A post opened with its replies and praise, as ReplyActivity loads it. */
	private UserProfile detail(String cid, UserProfile topic) {
		TopicParser parser = new TopicParser();
		parser.context = screen;
		parser.action = screen.getString(R.string.action_groupmsg_detail);
		parser.requestMethod = "post";
		parser.useErrorCode = true;
		parser.params = new HashMap<String, Object>();
		parser.params.put("uid", MandalaApplication.userId);
		parser.params.put("cid", cid);
		parser.params.put("tid", topic.getCreatedAt());
		NetRequestTask.execute(parser, null);
		return (UserProfile) parser.parse(new UserProfile());
	}

	@Test
	public void postsRepliesAndPraiseOfACircleShowInTheFeedOfEachMember() throws Exception {
		String owner = login(screen, "sina-ann", "Ann");
		String cid = FeedSteps.circle(screen, owner, "Hikers");

		UserProfile text = UserProfile.createDefault();
		text.setCover("Saturday at nine");
		text.setIntro("");
		post(screen, text);

		UserProfile picture = UserProfile.createDefault();
		List<Token> pics = new ArrayList<Token>();
		pics.add(new Token(file(screen, "peak.jpg", true).getPath()));
		picture.setMembers(pics);
		picture.setIntro("");
		post(screen, picture);

		UserProfile voice = UserProfile.createDefault();
		voice.setLevel(1);
		voice.setBgImage(file(screen, "voice.mp3", false).getPath());
		voice.setIndex(4);
		voice.setIntro("");
		post(screen, voice);

		List<UserProfile> feed = feed(screen, cid);
		assertEquals(3, feed.size());
		UserProfile textTopic = feed.get(2);
		assertEquals("Saturday at nine", textTopic.getCover());
		String picUrl = ((Token) feed.get(1).getMembers().get(0)).getValue();
		assertTrue(picUrl, picUrl.startsWith("http://127.0.0.1"));
		assertEquals(1, feed.get(0).getLevel());
		assertEquals(4, feed.get(0).getIndex());
		assertTrue(FeedSteps.get(feed.get(0).getBgImage()).startsWith("ID3 voice"));

		request(screen, R.string.action_add_reply, "post", "uid", owner, "cid", cid, "tid", textTopic.getCreatedAt(),
				"type", "0", "content", "I'll bring tea");
		request(screen, R.string.action_add_del_praise, "post", "uid", owner, "cid", textTopic.getUnreadCount(), "tid",
				textTopic.getCreatedAt());

		String guest = login(screen, "sina-bob", "Bob");
		request(screen, R.string.action_apply_group, "get", "memberId", guest, "groupId", cid, "inviteReason", "",
				"flag", 0);
		((MandalaApplication) screen.getApplication()).login(owner);
		request(screen, R.string.action_inviteingroup, "post", "uid", owner, "cid", cid, "invite_uid", guest);

		for (String member : new String[] { owner, guest }) {
			((MandalaApplication) screen.getApplication()).login(member);
			feed = feed(screen, cid);
			assertEquals(3, feed.size());
			UserProfile seen = feed.get(2);
			assertEquals("Saturday at nine", seen.getCover());
			assertEquals(1, seen.getMemberLimit());
			assertEquals(1, seen.getSubscriberCount());
			assertEquals(picUrl, ((Token) feed.get(1).getMembers().get(0)).getValue());
			UserProfile opened = detail(cid, seen);
			ReplyMsgItem reply = (ReplyMsgItem) opened.getFriends().get(0);
			assertEquals("I'll bring tea", reply.getContent());
			assertEquals("Ann", reply.getNick());
			assertEquals(owner, ((Attachment) opened.getMessages().get(0)).getUrl());
		}
	}
}
