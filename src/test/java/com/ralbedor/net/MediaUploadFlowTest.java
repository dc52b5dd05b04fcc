/*
 * Sends a voice-plus-picture message the older way. MediaUploadRequest's fields are posted with
 * NetUtil.doPost, then its upload body is built and the same object is handed to NetService, whose
 * callback reports the answer. The steps run in the order prepareUpload, doPost, buildUploadBody,
 * submit, all on one request object. The feed read afterwards must show one voice post whose audio
 * and picture the server serves back.
 */
package com.ralbedor.net;

import static com.ralbedor.Waits.idleUntil;
import static com.ralbedor.net.FeedSteps.feed;
import static com.ralbedor.net.FeedSteps.file;
import static com.ralbedor.net.FeedSteps.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ralbedor.TestServer;
import com.ralbedor.model.Token;
import com.ralbedor.model.UserProfile;
import com.ralbedor.net.service.NetCallback;
import com.ralbedor.net.service.NetService;
import com.ralbedor.net.service.RequestCallback;
import com.ralbedor.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The older send (SendMessageTask's steps): MediaUploadRequest posts the message, and the background service
 * (the app's NetService) uploads its voice and picture; the circle's feed then serves both.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaUploadFlowTest {

	@Rule
	public final TestServer server = new TestServer();

	@Test
	public void voiceWithPictureIsPostedAndItsFilesUploadedByTheService() throws Exception {
		Activity start = Robolectric.buildActivity(Activity.class).setup().get();
		String ann = login("sina-ann", "Ann");
		String cid = FeedSteps.circle(ann, "Hikers");

		UserProfile message = new UserProfile();
		// Level 6 goes out, and the feed reads it back as level 1, as checked at the end.
		message.setLevel(6);
		message.setGroupId(Long.parseLong(cid));
		// The author's uid is parsed into memberCount as an int, so the uid string must be
		// numeric.
		message.setMemberCount(Integer.parseInt(ann));
		message.setCover("");
		message.setIntro("");
		message.setLastSender("");
		message.setIndex(5);
		message.setBgImage(file(start, "voice.mp3", false).getPath());
		List<Token> pictures = new ArrayList<Token>();
		pictures.add(new Token(file(start, "peak.jpg", true).getPath()));
		message.setMembers(pictures);
		message.setCount(1);

		final MediaUploadRequest request = new MediaUploadRequest();
		// Both prepareUpload and buildUploadBody are expected to return false for this message,
		// and the test goes on after each.
		assertFalse(request.prepareUpload(start, message));
		NetUtil.doPost(request.nameValuePairs, request);
		// The posting step is expected to answer error code 1, the same value the service callback
		// checks below.
		assertEquals(request.response, 1, request.getErrorCode());
		assertFalse(request.buildUploadBody());
		final boolean[] done = new boolean[2];
		// onFailure sets only done[0], so a failure ends the wait but then fails the assertion on
		// done[1].
		NetService.getInstance().submit(new NetCallback(new RequestCallback<BaseParser>() {
			public BaseParser getRequest() {
				return request;
			}

			public void onResponse(BaseParser answered) {
				done[1] = answered.getErrorCode() == 1;
				done[0] = true;
			}

			public void onFailure(BaseParser answered) {
				done[0] = true;
			}
		}), 1);
		// Runs looper work until either callback has fired.
		idleUntil(() -> done[0]);
		assertTrue(request.response, done[1]);

		List<UserProfile> topics = feed(start, cid);
		assertEquals(1, topics.size());
		UserProfile voice = topics.get(0);
		assertEquals(1, voice.getLevel());
		assertEquals(5, voice.getIndex());
		assertTrue(FeedSteps.get(voice.getBgImage()).startsWith("ID3 voice"));
		String picture = ((Token) voice.getMembers().get(0)).getValue();
		// A JPEG of the 40 by 30 bitmap is expected to exceed 100 bytes, showing real image bytes
		// came back.
		assertTrue(FeedSteps.get(picture).length() > 100);
	}
}
