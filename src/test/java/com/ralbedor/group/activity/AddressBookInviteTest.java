/*
 * Drives the address-book screen under Robolectric against the test server. A content provider
 * registered under the contacts authority serves fixed rows, and the server is seeded with
 * accounts, an uploaded contact list and a circle. The screen is then opened with the circle's id
 * and a rank. It splits contacts into a header of numbers that belong to registered accounts and a
 * plain list of the rest. The tests check the header's add button against the server's member
 * list, the plain list's invite toast, the handling of two entries sharing a number, and the
 * intent the member grid starts. The shared helper fills the fields a and cid, which the first
 * test reads afterwards.
 */
package com.ralbedor.group.activity;

import static com.ralbedor.TestAccounts.circle;
import static com.ralbedor.TestAccounts.ok;
import static com.ralbedor.TestAccounts.post;
import static com.ralbedor.TestAccounts.register;
import static com.ralbedor.Waits.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import com.ralbedor.ReadOnlyProvider;
import com.ralbedor.TestServer;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.member.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** Inviting from the address book: a contact who is a member is added to the circle, another gets an SMS invitation. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookInviteTest {

	/** The phone's address book (the device's contacts provider): Bob and Carol. */
	public static class PhoneBook extends ReadOnlyProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor always has just the name and number columns, whatever projection,
			// selection or order the screen passes. Its numbers carry spaces and dashes, while
			// openBookFromTheCircle uploads plain digits, and the tests still expect them to
			// match.
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.NUMBER });
			c.addRow(new Object[] { "Bob", "135 0000 0002" });
			c.addRow(new Object[] { "Carol", "135-0000-0003" });
			return c;
		}
	}

	@Rule
	public final TestServer server = new TestServer();

	@Before
	public void setUp() throws Exception {
		// Registers the two-contact book before each test. A test that needs other rows registers
		// its own provider under the same authority, replacing this one.
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new PhoneBook());
	}

	/**
	 * Uid of the account that owns the circle, set by openBookFromTheCircle and read by the test
	 * that calls it.
	 */
	private String a;
	/**
	 * Id of the circle Hikers, set together with a.
	 */
	private String cid;

	/**
	 * a, who has uploaded Bob (a member's number) and Carol, opens the address book from a's circle Hikers and lets it
	 * read the phone book.
	 */
	private ActivityController<AddressBookActivity> openBookFromTheCircle() throws Exception {
		a = register("13500000001");
		// Registers the number uploaded for Bob, so one uploaded contact belongs to an account;
		// Carol's number stays unregistered.
		register("13500000002");
		JSONArray book = new JSONArray().put(new JSONObject().put("tel", "13500000002").put("name", "Bob"))
				.put(new JSONObject().put("tel", "13500000003").put("name", "Carol"));
		ok(R.string.action_upload_contacts, "uid", a, "contacts", book.toString());
		cid = circle(a, "Hikers");

		// Set before the activity is built, since setup() runs its create, start and resume at
		// once.
		MandalaApplication.userId = a;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressBookActivity.class);
		intent.putExtra("groupId", cid);
		// The rank goes in as a string. memberGridOpensTheAddressBookWithTheMembersRank checks
		// that the grid passes its own level under this same key.
		intent.putExtra("groupMberStatus", "9");
		ActivityController<AddressBookActivity> controller = Robolectric.buildActivity(AddressBookActivity.class, intent)
				.setup();
		// The screen first asks in an alert dialog whether it may read the phone book, and the
		// positive button grants it.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return controller;
	}

	@Test
	public void registeredContactIsAddedAndOtherContactIsInvitedBySms() throws Exception {
		ActivityController<AddressBookActivity> controller = openBookFromTheCircle();
		AddressBookActivity page = controller.get();

		// Bob, a member already, heads the list with "add"; Carol stays in the plain list with "invite"
		waitFor(() -> page.headerLayout.getChildCount() == 1 && page.contactAdapter.getCount() == 1);
		View bob = page.headerLayout.getChildAt(0);
		assertEquals("Bob", ((TextView) bob.findViewById(R.id.contactitem_nick)).getText().toString());
		TextView add = (TextView) bob.findViewById(R.id.contacttext);
		assertEquals(page.getString(R.string.add), add.getText().toString());
		add.performClick();
		// The label turns to the already-added text once the server has taken the request. The
		// member count of 2 after it is the circle's creator plus Bob.
		waitFor(() -> page.getString(R.string.already_add).equals(add.getText().toString()));
		assertEquals(2, post(R.string.group_friends, "uid", a, "cid", cid).getJSONArray("member").length());

		// Builds Carol's row straight from the adapter; position 0 is the plain list's only entry.
		View carol = page.contactAdapter.getView(0, null, page.contactList);
		TextView invite = (TextView) carol.findViewById(R.id.contacttext);
		assertEquals(page.getString(R.string.invite), invite.getText().toString());
		invite.performClick();
		// The invite is checked only through its success toast; no SMS is read back.
		waitFor(() -> page.getString(R.string.NOTE_invite_success).equals(ShadowToast.getTextOfLatestToast()));
		// Ends the activity's lifecycle before the next test starts.
		controller.pause().stop().destroy();
	}

	/** The address book holds Bob twice under one number, next to each other. */
	public static class PhoneBookWithTwin extends ReadOnlyProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.NUMBER });
			c.addRow(new Object[] { "Bob", "135 0000 0002" });
			c.addRow(new Object[] { "Bobby", "135 0000 0002" });
			c.addRow(new Object[] { "Carol", "135-0000-0003" });
			return c;
		}
	}

	/** Both entries with a member's number leave the plain list; only Carol stays there. */
	@Test
	public void everyContactWithAMembersNumberLeavesThePlainList() throws Exception {
		// Replaces the provider from setUp, so this screen reads three rows, two of them sharing
		// Bob's number.
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new PhoneBookWithTwin());
		ActivityController<AddressBookActivity> controller = openBookFromTheCircle();
		AddressBookActivity page = controller.get();

		// With three rows, contacts.size() below 3 shows the removal has run. The adapter checks
		// keep the count below from reading a null adapter.
		waitFor(() -> page.headerLayout.getChildCount() == 1 && page.contactAdapter != null
				&& page.contactList.getAdapter() != null && page.contacts.size() < 3);
		assertEquals(1, page.contactAdapter.getCount());
		View carol = page.contactAdapter.getView(0, null, page.contactList);
		assertEquals("Carol", ((TextView) carol.findViewById(R.id.contactitem_nick)).getText().toString());
		controller.pause().stop().destroy();
	}

	/** The circle's member grid: its "add" cell asks to read the address book, then opens it with one's rank. */
	@Test
	public void memberGridOpensTheAddressBookWithTheMembersRank() throws Exception {
		// Circle 7 and level 5 are bare extras, not a circle made on the server; the test only
		// follows them into the started intent.
		MandalaApplication.userId = register("13500000001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupFriendsActivity.class);
		intent.putExtra("cid", "7");
		intent.putExtra("level", "5");
		// An empty member list, so position 0 of the grid's adapter is the add cell the test taps.
		intent.putExtra("friends", new java.util.ArrayList<Object>());
		GroupFriendsActivity grid = Robolectric.buildActivity(GroupFriendsActivity.class, intent).setup().get();
		android.widget.GridView friends = (android.widget.GridView) grid.findViewById(R.id.friends);
		friends.getAdapter().getView(0, null, friends).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits for the started intent before taking it, because the launch follows the dialog's
		// button.
		waitFor(() -> org.robolectric.Shadows.shadowOf(grid).peekNextStartedActivity() != null);
		Intent book = org.robolectric.Shadows.shadowOf(grid).getNextStartedActivity();
		assertEquals(AddressBookActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("7", book.getStringExtra("groupId"));
		assertEquals("5", book.getStringExtra("groupMberStatus"));
	}
}
