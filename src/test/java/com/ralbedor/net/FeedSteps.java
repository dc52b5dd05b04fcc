package com.ralbedor.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import com.ralbedor.app.MandalaApplication;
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
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Test steps shared by the feed tests: requests as the screens build them, and the circle feed as the app reads it. */
public final class FeedSteps {

	private FeedSteps() {
	}

	public interface Condition {
		boolean holds() throws Exception;
	}

	/** Runs the main looper (its clock moving on as time passes) until the condition holds, at most 10 s. */
	public static void idleUntil(Condition condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.holds()) {
			assertTrue("condition not met in time", System.currentTimeMillis() < deadline);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** One request the way the screens build it (BaseParser, error_code answers); fails unless error_code is 0. */
	public static BaseParser request(Activity screen, int action, String method, Object... kv) {
		BaseParser parser = new BaseParser();
		parser.context = screen;
		parser.action = screen.getString(action);
		parser.requestMethod = method;
		parser.useErrorCode = true;
		parser.params = new HashMap<String, Object>();
		for (int k = 0; k + 1 < kv.length; k += 2)
			parser.params.put(kv[k], kv[k + 1]);
		NetRequestTask.execute(parser, null);
		assertEquals(parser.action + " " + parser.response, 0, parser.getErrorCode());
		return parser;
	}

	/** Signs in (Sina account, made on first use) as LoginActivity does and makes the account the app's user. */
	public static String login(Activity screen, String sinaUid, String nick) {
		String uid = request(screen, R.string.action_login, "post", "type", "sina_uid", "sina_uid", sinaUid, "nick",
				nick, "device_token", "dev-" + sinaUid).getJson().optString("user_id");
		((MandalaApplication) screen.getApplication()).login(uid);
		return uid;
	}

	/** The owner makes a circle; each guest applies and the owner lets them in. The owner is the user after. */
	public static String circle(Activity screen, String owner, String name, String... guests) {
		String cid = request(screen, R.string.action_create, "post", "uid", owner, "name", name, "password", "")
				.getJson().optString("cid");
		for (String guest : guests) {
			request(screen, R.string.action_apply_group, "get", "memberId", guest, "groupId", cid, "inviteReason", "",
					"flag", 0);
			request(screen, R.string.action_inviteingroup, "post", "uid", owner, "cid", cid, "invite_uid", guest);
		}
		((MandalaApplication) screen.getApplication()).login(owner);
		AppConfig.groupId = cid;
		return cid;
	}

	/** The circle's feed as GroupMessageFragment loads it: TopicListRequest2 through its handler into the topic cache. */
	public static List<UserProfile> feed(Activity screen, String cid) throws Exception {
		AppConfig.groupId = cid;
		TopicCache.getInstance().clear();
		final boolean[] done = new boolean[2];
		final TopicListRequest2 loader = new TopicListRequest2() {
			@Override
			public void onFinished(boolean success) {
				done[1] = success;
				done[0] = true;
			}
		};
		loader.context = screen;
		loader.prepareRequest(0, BaseDao.getInstance(screen).getTopicItemDao());
		loader.startLoading();
		idleUntil(new Condition() {
			public boolean holds() {
				return done[0];
			}
		});
		assertTrue(loader.response, done[1]);
		SelectionState cache = TopicCache.getInstance();
		List<UserProfile> topics = new ArrayList<UserProfile>();
		for (String key : cache.getKeys())
			topics.add(cache.get(key));
		return topics;
	}

	/** A post as the send screens make it (SendMessageRequest): text and media first, then the files under its id. */
	public static void post(Activity screen, UserProfile message) throws Exception {
		SendMessageRequest sender = new SendMessageRequest();
		final boolean[] packed = new boolean[2];
		sender.sendMessage(screen, message, new ResultCallback() {
			@Override
			public void onResult(boolean success) {
				packed[1] = success;
				packed[0] = true;
			}
		});
		idleUntil(new Condition() {
			public boolean holds() {
				return packed[0];
			}
		});
		assertTrue("media packed", packed[1]);
		NetRequestTask.execute(sender, null);
		assertTrue(sender.response, sender.isSuccess());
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
		if (picture)
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		else
			out.write("ID3 voice".getBytes("UTF-8"));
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
			return out.toString("ISO-8859-1");
		} finally {
			in.close();
		}
	}
}
