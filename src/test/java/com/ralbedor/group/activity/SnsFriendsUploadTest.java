/*
 * Checks that InviteFriendPageActivity, opened with who set to 1, uploads a friend row stored in
 * the local qq_sina table and gets a successful answer from the TestServer. The row is written
 * through LocationHelper's database, and the helper is closed before the page opens. The test then
 * waits for the page's request that carries the action_uploadSina action and has a response.
 */
package com.ralbedor.group.activity;

import static com.ralbedor.TestAccounts.register;
import static com.ralbedor.Waits.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.ralbedor.TestServer;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.member.R;
import com.ralbedor.util.LocationHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The invite page sends the Sina friends kept on the device to the server. */
@RunWith(RobolectricTestRunner.class)
public class SnsFriendsUploadTest {

	@Rule
	public final TestServer server = new TestServer();

	@Test
	public void sinaFriendsAreUploadedUnderTheSinaField() throws Exception {
		// A freshly registered account is made the current user before the page opens.
		MandalaApplication.userId = register("13600000001");
		LocationHelper helper = new LocationHelper(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues friend = new ContentValues();
		friend.put("uid", "9001");
		friend.put("name", "Weibo Friend");
		friend.put("flag", 1);
		// who is 1 here, matching the who extra given to the page below.
		friend.put("who", 1);
		db.insert("qq_sina", null, friend);
		helper.close();

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteFriendPageActivity.class);
		intent.putExtra("who", 1);
		InviteFriendPageActivity page = Robolectric.buildActivity(InviteFriendPageActivity.class, intent).setup().get();
		String upload = page.getString(R.string.action_uploadSina);
		// Filtering on the action keeps any other request held in page.request from ending the
		// wait.
		waitFor(() -> page.request != null && upload.equals(page.request.action) && page.request.response != null);
		// The server's raw response serves as the failure message.
		assertTrue(page.request.response, page.request.isSuccess());
	}
}
