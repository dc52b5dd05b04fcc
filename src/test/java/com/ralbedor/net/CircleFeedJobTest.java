/*
 * Runs against the local TestServer. The owner signs in, makes a circle and posts a text, a
 * picture and a voice message through FeedSteps, then replies to and praises the text post. After
 * a second member is admitted, each member reloads the feed and opens the text post through
 * TopicParser, checking the counts, the picture URL, the reply and the praise. The feed comes back
 * with the newest post first, so the text post sits at index 2 and the voice post at index 0.
 */
package com.ralbedor.net;

import static com.ralbedor.TestAccounts.ok;
import static com.ralbedor.TestAccounts.send;
import static com.ralbedor.net.FeedSteps.admit;
import static com.ralbedor.net.FeedSteps.feed;
import static com.ralbedor.net.FeedSteps.file;
import static com.ralbedor.net.FeedSteps.login;
import static com.ralbedor.net.FeedSteps.post;
import static com.ralbedor.net.FeedSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ralbedor.TestAccounts;
import com.ralbedor.TestServer;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.member.R;
import com.ralbedor.model.Attachment;
import com.ralbedor.model.ReplyMsgItem;
import com.ralbedor.model.Token;
import com.ralbedor.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A circle's feed: posts of each kind, replies and praise, read back by the feed request and parser of every member. */
@RunWith(RobolectricTestRunner.class)
public class CircleFeedJobTest {

	/**
	 * The rule wraps each test with the local server that the requests below reach; picture URLs
	 * are expected on 127.0.0.1.
	 */
	@Rule
	public final TestServer server = new TestServer();
	private Activity screen;

	@Before
	public void setUp() throws Exception {
		// A bare activity supplies the context and cache folder for the requests and files.
		screen = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** A post opened with its replies and praise, as ReplyActivity loads it. */
	private UserProfile detail(String cid, UserProfile topic) {
		// The post's createdAt is sent as tid, and the answer is parsed into a fresh UserProfile.
		TopicParser parser = new TopicParser();
		parser.useErrorCode = true;
		send(parser, R.string.action_groupmsg_detail, "uid", MandalaApplication.userId, "cid", cid, "tid",
				topic.getCreatedAt());
		return (UserProfile) parser.parse(new UserProfile());
	}

	@Test
	public void postsRepliesAndPraiseOfACircleShowInTheFeedOfEachMember() throws Exception {
		String owner = login("sina-ann", "Ann");
		String cid = FeedSteps.circle(owner, "Hikers");

		post(screen, text("Saturday at nine"));

		// The picture post carries one Token holding the local file path; FeedSteps.post uploads
		// the file after the message is accepted.
		UserProfile picture = UserProfile.createDefault();
		List<Token> pics = new ArrayList<Token>();
		pics.add(new Token(file(screen, "peak.jpg", true).getPath()));
		picture.setMembers(pics);
		picture.setIntro("");
		post(screen, picture);

		UserProfile voice = UserProfile.createDefault();
		// Level 1 makes FeedSteps.post run the file upload even though members is empty. Index 4
		// must come back unchanged.
		voice.setLevel(1);
		voice.setBgImage(file(screen, "voice.mp3", false).getPath());
		voice.setIndex(4);
		voice.setIntro("");
		post(screen, voice);

		List<UserProfile> feed = feed(screen, cid);
		assertEquals(3, feed.size());
		UserProfile textTopic = feed.get(2);
		assertEquals("Saturday at nine", textTopic.getCover());
		// After the upload, the Token holds a server URL instead of the local path.
		String picUrl = ((Token) feed.get(1).getMembers().get(0)).getValue();
		assertTrue(picUrl, picUrl.startsWith("http://127.0.0.1"));
		assertEquals(1, feed.get(0).getLevel());
		assertEquals(4, feed.get(0).getIndex());
		assertTrue(FeedSteps.get(feed.get(0).getBgImage()).startsWith("ID3 voice"));

		ok(R.string.action_add_reply, "uid", owner, "cid", cid, "tid", textTopic.getCreatedAt(), "type", "0",
				"content", "I'll bring tea");
		ok(R.string.action_add_del_praise, "uid", owner, "cid", textTopic.getUnreadCount(), "tid",
				textTopic.getCreatedAt());

		String guest = login("sina-bob", "Bob");
		admit(owner, cid, guest);

		// Both members must see the same feed. Each of the two counts reads 1 after one reply and
		// one praise, and the picture URL is the one the owner saw.
		for (String member : new String[] { owner, guest }) {
			TestAccounts.login(member);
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
			// The first Attachment's url holds the praising user's id, so it must equal owner.
			assertEquals(owner, ((Attachment) opened.getMessages().get(0)).getUrl());
		}
	}
}
