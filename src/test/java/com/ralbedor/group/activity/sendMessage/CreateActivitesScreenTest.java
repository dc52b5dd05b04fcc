/*
 * Drives CreateActivitesActivity against a TestServer. openPicnic fills in the theme and content,
 * a place arrives through onActivityResult, and pickEndTime runs the SelectTime screen and hands
 * its result code back. Pressing the go button then posts the event. One test reads the circle's
 * feed and matches each field of the single level-3 entry. The other logs in Bob, who is not a
 * member, and checks that the refusal leaves the go button clickable for a retry.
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.ralbedor.TestAccounts;
import com.ralbedor.TestServer;
import com.ralbedor.member.R;
import com.ralbedor.model.UserProfile;
import com.ralbedor.net.FeedSteps;
import com.ralbedor.wheel.activity.SelectTime;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** An event made on its screen, with its end time and place, shows in the circle's feed. */
@RunWith(RobolectricTestRunner.class)
public class CreateActivitesScreenTest {

	@Rule
	public final TestServer server = new TestServer();

	/** The event screen for the circle Hikers, its theme Picnic and its content Bring food. */
	private static CreateActivitesActivity openPicnic() {
		CreateActivitesActivity screen = Robolectric
				.buildActivity(CreateActivitesActivity.class, new Intent().putExtra("groupName", "Hikers")).setup().get();
		((EditText) screen.findViewById(R.id.theme_et)).setText("Picnic");
		((EditText) screen.findViewById(R.id.content_et)).setText("Bring food");
		return screen;
	}

	/** The end time 2030-05-01 18:30, picked on SelectTime and handed back to the screen. */
	private static void pickEndTime(CreateActivitesActivity screen) {
		screen.findViewById(R.id.rl_end_time).performClick();
		// Clicking the end-time row starts SelectTime for a result, and its intent is reused both
		// to build the picker and to hand the result back.
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		// The picker is then set to 2030-05-01 18:30; DatePicker months start at zero, so 4 stands
		// for May.
		SelectTime picker = Robolectric.buildActivity(SelectTime.class, pick.intent).setup().get();
		((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(2030, 4, 1);
		((TimePicker) picker.findViewById(R.id.time_picker)).setHour(18);
		((TimePicker) picker.findViewById(R.id.time_picker)).setMinute(30);
		picker.findViewById(R.id.btn_ok).performClick();
		// Only the result code goes back, with null data, yet the asserted end time shows that the
		// chosen time still reaches the screen.
		shadowOf(screen).receiveResult(pick.intent, shadowOf(picker).getResultCode(), null);
	}

	@Test
	public void eventWithEndTimeAndPlaceFromItsScreenShowsInTheFeed() throws Exception {
		Activity start = Robolectric.buildActivity(Activity.class).setup().get();
		String ann = login("sina-ann", "Ann");
		String cid = FeedSteps.circle(ann, "Hikers");

		final CreateActivitesActivity screen = openPicnic();
		// The place goes in through onActivityResult with request code 1 and result code 6,
		// carrying a name and a comma-joined latitude,longitude string.
		screen.onActivityResult(1, 6,
				new Intent().putExtra("location", "West Lake").putExtra("latLonPoint", "30.25,120.16"));

		pickEndTime(screen);

		screen.findViewById(R.id.bt_title_go).performClick();
		// Waiting for the screen to finish ensures the feed is read only after the screen has
		// closed.
		idleUntil(() -> screen.isFinishing());

		// The feed holds only this event: signature holds the theme, gender the content, region
		// the place, birthday the end time and phone the coordinates.
		List<UserProfile> feed = feed(screen, cid);
		assertEquals(1, feed.size());
		UserProfile event = feed.get(0);
		assertEquals(3, event.getLevel());
		assertEquals("Picnic", event.getSignature());
		assertEquals("Bring food", event.getGender());
		assertEquals("West Lake", event.getRegion());
		assertEquals("2030-05-01 18:30", event.getBirthday());
		assertEquals("30.25,120.16", event.getPhone());
	}

	@Test
	public void refusedEventLeavesGoButtonUsableForARetry() throws Exception {
		String ann = login("sina-ann", "Ann");
		FeedSteps.circle(ann, "Hikers");
		// Bob, not a member of Ann's circle, tries to make an event in it
		TestAccounts.login(login("sina-bob", "Bob"));

		// This is the same screen as in the first test, now with Bob logged in and no place set.
		final CreateActivitesActivity screen = openPicnic();
		pickEndTime(screen);

		screen.findViewById(R.id.bt_title_go).performClick();
		// Waits for the refusal toast, quoted exactly as the screen shows it.
		idleUntil(() -> "您不是该圈成员".equals(ShadowToast.getTextOfLatestToast()));
		// The go button must be clickable again after the refusal, or no second attempt could be
		// made.
		assertTrue(screen.findViewById(R.id.bt_title_go).isClickable());
	}
}
