/*
 * Checks the join button on a circle's page. A join request sent after the admin has already added
 * the user ends with the server's refusal shown as a toast. A user whose uid appears inside
 * another member's nickname still sees the button. Each test creates the admin with a login of
 * type sina_uid, creates the circle and signs up the user. It then opens the page with the circle
 * id, the admin as memberId and the circle name.
 */
package com.ralbedor.group.activity;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralbedor.TestAccounts;
import com.ralbedor.TestServer;
import com.ralbedor.Waits;
import com.ralbedor.app.DeviceInfo;
import com.ralbedor.member.R;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A join request from a circle's page (ActivityOtherPeopleDetail) that the server refuses shows the server's reason. */
@RunWith(RobolectricTestRunner.class)
public class CircleJoinRequestRefusalTest {

	@Rule
	public final TestServer server = new TestServer();

	/**
	 * Depth-first search in child order: it returns v itself if v is an EditText, else the first
	 * match among its descendants, and null when there is none.
	 */
	private static EditText firstEditText(View v) {
		if (v instanceof EditText)
			return (EditText) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText e = firstEditText(((ViewGroup) v).getChildAt(i));
				if (e != null)
					return e;
			}
		return null;
	}

	/** The page of admin's circle 读书会 (cid). */
	private static ActivityOtherPeopleDetail openCirclePage(String cid, String admin) {
		return Robolectric.buildActivity(ActivityOtherPeopleDetail.class,
				new Intent().putExtra("groupId", cid).putExtra("memberId", admin).putExtra("groupName", "读书会"))
				.setup().get();
	}

	@Test
	public void joinRequestForACircleAlreadyJoinedShowsTheServersReason() throws Exception {
		// The admin comes from a login with type sina_uid rather than from register, and its uid
		// is read from the reply's user_id.
		String admin = TestAccounts.post(R.string.action_login, "type", "sina_uid", "sina_uid", "1900000009",
				"device_token", "admin-device").optString("user_id");
		String cid = TestAccounts.circle(admin, "读书会");
		String uid = TestAccounts.signUpAndLogin("13312345678");

		final ActivityOtherPeopleDetail page = openCirclePage(cid, admin);
		// Waits for the join button to show before the admin acts, so the page has offered joining
		// while the user was still outside the circle.
		Waits.waitFor("the circle's page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return page.findViewById(R.id.add_group).getVisibility() == View.VISIBLE;
			}
		});
		// meanwhile the circle's admin adds the user
		TestAccounts.post(R.string.action_inviteingroup, "uid", admin, "invite_uid", uid, "cid", cid, "device_token",
				DeviceInfo.uuid);

		// This tap comes after the invitation, so the page offers a join the server will no longer
		// accept.
		page.findViewById(R.id.add_group).performClick();
		AlertDialog apply = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's text field is found by walking its decor view.
		firstEditText(apply.getWindow().getDecorView()).setText("想一起读书");
		apply.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Waits.waitFor("the refusal", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "已经是圈子成员".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void userWhoseIdIsPartOfAMembersNickIsStillOfferedTheJoinButton() throws Exception {
		String uid = TestAccounts.signUpAndLogin("13312345679");
		// The admin's nick is a prefix followed by the user's uid, so the uid is a substring of a
		// member's nick.
		String admin = TestAccounts.post(R.string.action_login, "type", "sina_uid", "sina_uid", "1900000008",
				"nick", "读者" + uid, "device_token", "admin-device").optString("user_id");
		String cid = TestAccounts.circle(admin, "读书会");

		final ActivityOtherPeopleDetail page = openCirclePage(cid, admin);
		// Waits for the circle name in edi_name, which marks the page as loaded, before the
		// button's visibility is checked.
		Waits.waitFor("the circle's page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "读书会".equals(((EditText) page.findViewById(R.id.edi_name)).getText().toString());
			}
		});
		assertEquals(View.VISIBLE, page.findViewById(R.id.add_group).getVisibility());
	}
}
