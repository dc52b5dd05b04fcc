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

import com.ralbedor.TestServer;
import com.ralbedor.member.R;
import com.ralbedor.model.Token;
import com.ralbedor.model.UserProfile;
import com.ralbedor.net.FeedSteps;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A recorded voice, with a picture added on the voice screen, is sent from the voice-with-pictures screen. */
@RunWith(RobolectricTestRunner.class)
public class SendAudioScreensTest {

	@Rule
	public final TestServer server = new TestServer();

	@Test
	public void voiceWithAPictureFromTheVoiceScreensReachesTheFeed() throws Exception {
		Activity start = Robolectric.buildActivity(Activity.class).setup().get();
		String ann = login("sina-ann", "Ann");
		final String cid = FeedSteps.circle(ann, "Hikers");
		String voice = FeedSteps.file(start, "voice.mp3", false).getPath();
		String picture = FeedSteps.file(start, "peak.jpg", true).getPath();

		SendAudioActivity voiceScreen = Robolectric.buildActivity(SendAudioActivity.class,
				new Intent().putExtra("path", voice).putExtra("length", 7)).setup().get();
		Bundle cropped = new Bundle();
		cropped.putString("crop", picture);
		voiceScreen.onActivityResult(2, 9, new Intent().putExtra("result", cropped));
		Intent next = shadowOf(voiceScreen).getNextStartedActivity();
		assertEquals(SendAudioPicActivity.class.getName(), next.getComponent().getClassName());

		SendAudioPicActivity screen = Robolectric.buildActivity(SendAudioPicActivity.class, next).setup().get();
		screen.findViewById(R.id.bt_title_go).performClick();
		final List<UserProfile> seen = new ArrayList<UserProfile>();
		idleUntil(() -> {
			List<UserProfile> topics = feed(start, cid);
			seen.clear();
			seen.addAll(topics);
			return topics.size() == 1 && topics.get(0).getBgImage().startsWith("http")
					&& !topics.get(0).getMembers().isEmpty();
		});
		UserProfile topic = seen.get(0);
		assertEquals(1, topic.getLevel());
		assertEquals(7, topic.getIndex());
		assertTrue(FeedSteps.get(topic.getBgImage()).startsWith("ID3 voice"));
		assertTrue(FeedSteps.get(((Token) topic.getMembers().get(0)).getValue()).length() > 100);
	}
}
