/*
 * Posts 21 messages to a fresh circle and opens the feed of that member in that circle. It waits
 * for the first page of 20 posts, then clicks the XListView footer and waits until the 21st post
 * loads. Finally it checks the order of the posts through TopicCache.getGroupCache.
 */
package com.ralbedor.group.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.ralbedor.TestAccounts;
import com.ralbedor.TestServer;
import com.ralbedor.Waits;
import com.ralbedor.app.data.SelectionState;
import com.ralbedor.app.data.TopicCache;
import com.ralbedor.member.R;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** XListView's load-more (its footer) reaches the member feed screen, which loads the next, older page. */
@RunWith(RobolectricTestRunner.class)
public class MemberFeedLoadMoreTest {

	@Rule
	public final TestServer server = new TestServer();
	/**
	 * The application is used as the Intent's context.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void footerLoadsTheOlderPage() throws Exception {
		String uid = TestAccounts.signUpAndLogin("13800000003");
		String cid = TestAccounts.circle(uid, "Runners");
		// one post more than a page (20)
		for (int i = 1; i <= 21; i++) {
			TestAccounts.post(R.string.action_send_message, "uid", uid, "cid", cid, "type", "0", "text", "post " + i);
		}

		Intent intent = new Intent(app, GroupMemberMsgActivity.class).putExtra("memberId", uid).putExtra("groupId", cid);
		final GroupMemberMsgActivity screen = Robolectric.buildActivity(GroupMemberMsgActivity.class, intent).setup()
				.get();
		Waits.waitFor("the first page", new Callable<Boolean>() {
			public Boolean call() {
				// The adapter is null until the first load, so it is checked before its count.
				return screen.adapter != null && screen.adapter.getCount() == 20;
			}
		});

		screen.listView.getFooterView().performClick();
		Waits.waitFor("the older page", new Callable<Boolean>() {
			public Boolean call() {
				// 21 is one full page of 20 plus the single remaining older post.
				return screen.adapter.getCount() == 21;
			}
		});
		// the oldest post came last
		SelectionState shown = TopicCache.getGroupCache();
		// indexAt maps a display position to a cache index. The newest post, "post 21", is at
		// position 0 and the oldest, "post 1", is at position 20, with getCover holding each
		// post's text.
		assertEquals("post 21", shown.get(shown.indexAt(0)).getCover());
		assertEquals("post 1", shown.get(shown.indexAt(20)).getCover());
	}
}
