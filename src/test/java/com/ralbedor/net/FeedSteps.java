package com.ralbedor.net;

import static com.ralbedor.TestAccounts.coded;
import static com.ralbedor.TestAccounts.ok;
import static com.ralbedor.TestAccounts.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import com.ralbedor.TestAccounts;
import com.ralbedor.Waits;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.app.data.SelectionState;
import com.ralbedor.app.data.TopicCache;
import com.ralbedor.app.greendao.BaseDao;
import com.ralbedor.member.R;
import com.ralbedor.model.UserProfile;
import com.ralbedor.util.NetRequestTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Test steps shared by the feed tests: the circle and posts as the screens make them, the feed as the app reads it. */
public final class FeedSteps {

	/**
	 * Static steps only.
	 */
	private FeedSteps() {
	}

	/** Signs in (Sina account, made on first use) as LoginActivity does and makes the account the app's user. */
	public static String login(String sinaUid, String nick) {
		// The device token is derived from the Sina id, so each test account keeps its own device.
		// For example, sina-ann gives dev-sina-ann.
		return TestAccounts.login(ok(R.string.action_login, "type", "sina_uid", "sina_uid", sinaUid, "nick", nick,
				"device_token", "dev-" + sinaUid).optString("user_id"));
	}

	/** The guest applies to the circle (by GET, as ApplyClickListener does) and the owner lets them in. */
	public static void admit(String owner, String cid, String guest) {
		BaseParser apply = coded();
		apply.requestMethod = "get";
		send(apply, R.string.action_apply_group, "memberId", guest, "groupId", cid, "inviteReason", "", "flag", 0);
		// The message carries the action and the answer, so a refusal shows what the server said.
		assertEquals(apply.action + " " + apply.response, 0, apply.getErrorCode());
		ok(R.string.action_inviteingroup, "uid", owner, "cid", cid, "invite_uid", guest);
	}

	/** The owner makes a circle and lets each guest in. The owner is the user after, in the circle. */
	public static String circle(String owner, String name, String... guests) {
		String cid = TestAccounts.circle(owner, name);
		for (String guest : guests)
			admit(owner, cid, guest);
		// Signs the owner in again, whatever the steps above left, so the posts that follow go out
		// as the owner.
		TestAccounts.login(owner);
		// post() takes no circle, so the app's current circle is set here.
		AppConfig.groupId = cid;
		return cid;
	}

	/** A text post as the compose screen makes it. */
	public static UserProfile text(String text) {
		UserProfile post = UserProfile.createDefault();
		post.setCover(text);
		post.setIntro("");
		return post;
	}

	/** The circle's feed as GroupMessageFragment loads it: TopicListRequest2 through its handler into the topic cache. */
	public static List<UserProfile> feed(Activity screen, String cid) throws Exception {
		AppConfig.groupId = cid;
		// The cache is one shared instance. Clearing it means the list holds only what this load
		// brings.
		TopicCache.getInstance().clear();
		// [0] says the load finished and [1] whether it succeeded. An array lets the handler set
		// them.
		final boolean[] done = new boolean[2];
		final TopicListRequest2 loader = new TopicListRequest2() {
			@Override
			public void onFinished(boolean success) {
				done[1] = success;
				// Set last, so the wait never sees "finished" before the result is stored.
				done[0] = true;
			}
		};
		loader.context = screen;
		loader.prepareRequest(0, BaseDao.getInstance(screen).getTopicItemDao());
		loader.startLoading();
		Waits.idleUntil(() -> done[0]);
		assertTrue(loader.response, done[1]);
		SelectionState cache = TopicCache.getInstance();
		List<UserProfile> topics = new ArrayList<UserProfile>();
		// The list keeps the cache's key order, which the tests read as newest first.
		for (String key : cache.getKeys())
			topics.add(cache.get(key));
		return topics;
	}

	/** A post as the send screens make it (SendMessageRequest): text and media first, then the files under its id. */
	public static void post(Activity screen, UserProfile message) throws Exception {
		SendMessageRequest sender = new SendMessageRequest();
		final boolean[] packed = new boolean[2];
		// sendMessage packs the media first and reports through the callback. The text request
		// goes out only after that.
		sender.sendMessage(screen, message, new ResultCallback() {
			@Override
			public void onResult(boolean success) {
				packed[1] = success;
				packed[0] = true;
			}
		});
		Waits.idleUntil(() -> packed[0]);
		assertTrue("media packed", packed[1]);
		NetRequestTask.execute(sender, null);
		assertTrue(sender.response, sender.isSuccess());
		// Pictures, or a voice (level 1), need a second request that carries the files. A text
		// post ends here.
		if (!message.getMembers().isEmpty() || message.getLevel() == 1) {
			sender.buildUpload(message);
			NetRequestTask.execute(sender, null);
			assertTrue(sender.response, sender.isSuccess());
		}
	}

	/** A small JPEG picture or a voice file in the app's cache folder. */
	public static File file(Activity screen, String name, boolean picture) throws IOException {
		File f = new File(screen.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		// A 40×30 picture at JPEG quality 90 is small, but still over the 100 bytes the tests
		// check for.
		if (picture)
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		else
			out.write("ID3 voice".getBytes("UTF-8"));
		// The voice file holds this text. Tests look for it at the start of what the server serves
		// back.
		out.close();
		return f;
	}

	/** The bytes the server serves at url, as text. */
	public static String get(String url) throws IOException {
		java.io.InputStream in = new java.net.URL(url).openStream();
		try {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			// ISO-8859-1 maps each byte to one char, so binary pictures survive and length()
			// equals the byte count.
			return out.toString("ISO-8859-1");
		} finally {
			in.close();
		}
	}
}
