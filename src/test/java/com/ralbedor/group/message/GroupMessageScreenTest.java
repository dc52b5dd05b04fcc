/*
 * Checks that GroupIndexActivity's menu lists the single circle and, once that entry is clicked,
 * opens GroupMessageFragment for it. Two posts are made first: plain text, then a picture with an
 * @Bob option. The test draws each row and checks the mention label, which is set on the newest
 * row and hidden on the text post.
 */
package com.ralbedor.group.message;

import static com.ralbedor.Waits.idleUntil;
import static com.ralbedor.net.FeedSteps.login;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ralbedor.TestServer;
import com.ralbedor.group.activity.GroupIndexActivity;
import com.ralbedor.member.R;
import com.ralbedor.model.Option;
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

/** The circle's feed screen: chosen in the menu, it lists the circle's posts and draws each, mentions included. */
@RunWith(RobolectricTestRunner.class)
public class GroupMessageScreenTest {

	@Rule
	public final TestServer server = new TestServer();

	@Test
	public void chosenCircleListsAndDrawsItsPostsWithMentions() throws Exception {
		Activity start = Robolectric.buildActivity(Activity.class).setup().get();
		String bob = login("sina-bob", "Bob");
		String ann = login("sina-ann", "Ann");
		FeedSteps.circle(ann, "Hikers", bob);
		FeedSteps.post(start, FeedSteps.text("Saturday at nine"));
		// createDefault gives a blank post, which is filled with one local picture path, an empty
		// intro and one mention option.
		UserProfile picture = UserProfile.createDefault();
		List<Token> pics = new ArrayList<Token>();
		pics.add(new Token(FeedSteps.file(start, "peak.jpg", true).getPath()));
		picture.setMembers(pics);
		picture.setIntro("");
		Option mention = new Option();
		// label carries Bob's uid, and value carries the name drawn after the @.
		mention.label = bob;
		mention.value = "Bob";
		picture.setOptions(new Option[] { mention });
		FeedSteps.post(start, picture);

		final GroupIndexActivity home = Robolectric.buildActivity(GroupIndexActivity.class).setup().get();
		final GroupMenuFragment menu = home.menuFragment;
		// Waits for the menu's circle list to load its one circle before clicking it.
		idleUntil(() -> menu.holder != null && menu.holder.listView.getCount() == 1);
		// Calls the menu's click handler directly for row 0, with a null view.
		menu.onItemClick(menu.holder.listView, null, 0, 0);
		final GroupMessageFragment feed = menu.inviteFragment;
		idleUntil(() -> feed.adapter != null && feed.adapter.getCount() == 2);
		// the header counts the circle's members: Ann and Bob
		assertEquals("2", feed.memberNumberText.getText().toString());

		// Row 0 is the later picture post, so the newest post comes first.
		View newest = feed.adapter.getView(0, null, feed.listView);
		assertEquals("@Bob", ((TextView) newest.findViewById(R.id.tv_at_friend)).getText().toString());
		View oldest = feed.adapter.getView(1, null, feed.listView);
		// The text post has no mention, so its label is GONE rather than empty.
		assertEquals(View.GONE, oldest.findViewById(R.id.tv_at_friend).getVisibility());
	}
}
