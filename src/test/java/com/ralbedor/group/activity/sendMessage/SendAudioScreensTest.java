/*
 * Exercises the voice-posting path end to end on a TestServer. A ShadowAudioRecord source feeds a
 * generated tone to RecordActivity, which records while its button is held, and the intent that
 * RecordActivity then starts opens SendAudioActivity. A cropped picture handed to that screen
 * makes it start SendAudioPicActivity, whose go button posts. The test polls the feed until the
 * post has an http voice URL and a picture, then downloads both. The voice must look like MP3 and
 * be smaller than the raw PCM.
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
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.ralbedor.TestServer;
import com.ralbedor.Waits;
import com.ralbedor.member.R;
import com.ralbedor.model.Token;
import com.ralbedor.model.UserProfile;
import com.ralbedor.net.FeedSteps;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * A voice recorded on the record screen (encoded to MP3), with a picture added on the voice screen, is sent from the
 * voice-with-pictures screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SendAudioScreensTest {

	@Rule
	public final TestServer server = new TestServer();

	@Test
	public void voiceWithAPictureFromTheVoiceScreensReachesTheFeed() throws Exception {
		Activity start = Robolectric.buildActivity(Activity.class).setup().get();
		String ann = login("sina-ann", "Ann");
		final String cid = FeedSteps.circle(ann, "Hikers");
		String picture = FeedSteps.file(start, "peak.jpg", true).getPath();

		// The microphone: two seconds of a 440 Hz tone at 8000 Hz, 16-bit mono, then nothing more
		final int pcmBytes = 2 * 8000 * 2;
		// Counts the bytes already handed out; it is held in an array so the anonymous class can
		// update it.
		final int[] given = new int[1];
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				// Hands out at most the remaining bytes, rounded down to an even count so that no
				// 16-bit sample is split; for example, with 3 bytes left and a size of 4096, n is
				// 2.
				int n = Math.min(size, pcmBytes - given[0]) & ~1;
				for (int i = 0; i < n; i += 2) {
					// The sample index is (given + i) / 2, so the phase advances one step per
					// sample; an amplitude of 8000 keeps s within short range.
					short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * (given[0] + i) / 2 / 8000));
					// Little-endian order: the low byte first, then the high byte.
					data[offset + i] = (byte) s;
					data[offset + i + 1] = (byte) (s >> 8);
				}
				given[0] += n;
				// Once the tone is used up, a short sleep keeps repeated zero-byte reads from
				// spinning.
				if (n == 0)
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
					}
				return n;
			}
		});
		final RecordActivity recorder = Robolectric.buildActivity(RecordActivity.class).setup().get();
		// frames wait for the clock, which moves by steps: the record screen's rings pulse without end
		ShadowChoreographer.setPaused(true);
		View hold = recorder.findViewById(R.id.iv_audio_btn);
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// The press is held until recordLength reads 2, while pcmBytes supplies two seconds of
		// tone.
		idleUntil(() -> recorder.recordLength == 2);
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		// Advances the main looper 100 ms past the release before the started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent recorded = Waits.nextStarted(recorder);
		// Frames run freely again once recording has ended.
		ShadowChoreographer.setPaused(false);
		// The wait ends only when no thread named Mp3Recorder remains, so the next screen gets the
		// finished file.
		Waits.waitFor("the encoder's last MP3 frames", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> "Mp3Recorder".equals(t.getName())));

		SendAudioActivity voiceScreen = Robolectric.buildActivity(SendAudioActivity.class, recorded).setup().get();
		Bundle cropped = new Bundle();
		cropped.putString("crop", picture);
		// The picture arrives as a Bundle under result, with the key crop, through request code 2
		// and result code 9.
		voiceScreen.onActivityResult(2, 9, new Intent().putExtra("result", cropped));
		Intent next = shadowOf(voiceScreen).getNextStartedActivity();
		assertEquals(SendAudioPicActivity.class.getName(), next.getComponent().getClassName());

		SendAudioPicActivity screen = Robolectric.buildActivity(SendAudioPicActivity.class, next).setup().get();
		screen.findViewById(R.id.bt_title_go).performClick();
		final List<UserProfile> seen = new ArrayList<UserProfile>();
		// seen keeps the last feed that was read, because the lambda can only return a boolean.
		idleUntil(() -> {
			List<UserProfile> topics = feed(start, cid);
			seen.clear();
			seen.addAll(topics);
			return topics.size() == 1 && topics.get(0).getBgImage().startsWith("http")
					&& !topics.get(0).getMembers().isEmpty();
		});
		UserProfile topic = seen.get(0);
		assertEquals(1, topic.getLevel());
		assertEquals(2, topic.getIndex());
		String voice = FeedSteps.get(topic.getBgImage());
		// Accepts either an ID3 tag or an MPEG frame sync, where the first byte is 0xFF and the
		// top three bits of the second byte are set.
		assertTrue("an MP3 frame or ID3 tag", voice.startsWith("ID3")
				|| voice.charAt(0) == 0xFF && (voice.charAt(1) & 0xE0) == 0xE0);
		// The encoded file must be smaller than the raw PCM: 2 s × 8000 samples × 2 bytes = 32000
		// bytes.
		assertTrue(voice.length() + " bytes", voice.length() > 0 && voice.length() < pcmBytes);
		// A picture download longer than 100 bytes shows that a real image was stored.
		assertTrue(FeedSteps.get(((Token) topic.getMembers().get(0)).getValue()).length() > 100);
	}
}
