/*
 * Tests PrivateMessageActivity against the TestServer. setUp registers two members: a is always
 * the local user and b is the peer. openChat opens the chat as a and waits for the first load, and
 * texts joins the list's contents into one string so that whole conversations compare at once.
 * Messages from b are written straight to the server with send(coded(), ...), so they can only
 * reach the screen through its poll. tearDown ends the lifecycle of whichever chat openChat opened
 * last.
 */
package com.ralbedor.group.activity;

import static com.ralbedor.TestAccounts.coded;
import static com.ralbedor.TestAccounts.register;
import static com.ralbedor.TestAccounts.send;
import static com.ralbedor.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ralbedor.TestServer;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.member.R;
import com.ralbedor.model.BusinessCard;
import com.ralbedor.model.ChatMessage;
import com.ralbedor.net.NotificationParser;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.shadows.ShadowToast;

/** The private chat screen against the server: typing, the poll that brings the peer's answers, the blacklist. */
@RunWith(RobolectricTestRunner.class)
public class PrivateMessageActivityTest {

	@Rule
	public final TestServer server = new TestServer();
	/**
	 * openChat overwrites this, so after a chat is destroyed and reopened, tearDown ends the
	 * reopened one.
	 */
	private ActivityController<PrivateMessageActivity> controller;
	/**
	 * a is the local user who opens the chat and b is the peer passed in the intent.
	 */
	private String a, b;

	@Before
	public void setUp() throws Exception {
		a = register("13900000001");
		b = register("13900000002");
	}

	@After
	public void tearDown() {
		// This stays null when a test fails before opening a chat.
		if (controller != null)
			controller.pause().stop().destroy();
	}

	/** A opens the chat with B, and the first load has answered. */
	private PrivateMessageActivity openChat() throws Exception {
		// This is set before the activity is built, so the screen is opened as a.
		MandalaApplication.userId = a;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivateMessageActivity.class);
		intent.putExtra("uid", b);
		intent.putExtra("nick", "B");
		controller = Robolectric.buildActivity(PrivateMessageActivity.class, intent).setup();
		PrivateMessageActivity chat = controller.get();
		// messageList stays null until the first load answers, so a non-null list marks that load
		// as done even when the conversation is empty.
		waitFor(() -> chat.messageList != null);
		return chat;
	}

	/** The texts of the chat's list in order. */
	@SuppressWarnings("unchecked")
	private static String texts(PrivateMessageActivity chat) {
		StringBuilder b = new StringBuilder();
		// Each content is followed by '|': an empty list gives "", and one message "first" gives
		// "first|".
		for (ChatMessage m : (List<ChatMessage>) chat.messageList)
			b.append(m.getContent()).append('|');
		return b.toString();
	}

	@Test
	public void typedTextIsSentAndThePeersAnswerArrivesByPolling() throws Exception {
		// This is sent before the chat opens, so it must come with the first load.
		send(coded(), R.string.action_private_chat_add, "uid", b, "recieve_uid", a, "type", "1", "text", "first");
		PrivateMessageActivity chat = openChat();
		assertEquals("first|", texts(chat));

		// A trailing newline sends the text, and the input is emptied once the message is in the
		// list.
		chat.chatInput.setText("hello B\n");
		waitFor(() -> texts(chat).equals("first|hello B|"));
		assertEquals("", chat.chatInput.getText().toString());
		// This answer is written after the screen opened, so only the poll can bring it.
		send(coded(), R.string.action_private_chat_add, "uid", b, "recieve_uid", a, "type", "1", "text", "hello A");
		waitFor(() -> texts(chat).equals("first|hello B|hello A|"));
		// Position 1 is a's own message and position 2 is b's answer, so sender ids keep the order
		// they were sent in.
		assertEquals(a, ((ChatMessage) chat.messageList.get(1)).getSenderId());
		assertEquals(b, ((ChatMessage) chat.messageList.get(2)).getSenderId());
	}

	@Test
	public void textSentWithTheEnterKeyIsClearedFromTheInput() throws Exception {
		PrivateMessageActivity chat = openChat();
		chat.chatInput.setText("hello B");
		// This sends by the Enter key alone, without a newline in the text.
		chat.chatInput.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN,
				android.view.KeyEvent.KEYCODE_ENTER));
		waitFor(() -> texts(chat).equals("hello B|"));
		assertEquals("", chat.chatInput.getText().toString());
	}

	@Test
	public void tappedPictureOpensTheGalleryOnThatPicture() throws Exception {
		PrivateMessageActivity chat = openChat();
		// The message is added straight to the list, so the adapter's row at position 0 is this
		// message without any server round trip.
		chat.messageList.add(new ChatMessage("1", "", b, a, "3", "0", "http://127.0.0.1:1/p.jpg", "", "", ""));
		android.view.View row = chat.chatAdapter.getView(0, null, chat.chatList);
		row.findViewById(R.id.picture).performClick();
		// The click starts the gallery, and Robolectric records the intent instead of opening it.
		Intent gallery = shadowOf(chat).getNextStartedActivity();
		assertEquals(1, gallery.getStringArrayListExtra("imagePath").size());
		// the gallery opens on the one picture it is given, index 0
		assertEquals(0, gallery.getIntExtra("CurrentItem", -1));
	}

	/** Opens the chat's menu (the title's right button) and answers its blacklist button. */
	private static android.widget.Button blacklistButton(PrivateMessageActivity chat) {
		// The menu is the popup opened by the title bar's right button; it must be showing before
		// its blacklist button is read.
		chat.findViewById(R.id.title_bar).findViewById(R.id.bt_title_go).performClick();
		android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		return (android.widget.Button) menu.getContentView().findViewById(R.id.private_chat_black);
	}

	@Test
	public void blacklistedSenderSeesTheRefusalAndTheMenuBlacklistsThePeer() throws Exception {
		// b has blacklisted a on the server, so a's send must show the refusal toast and add
		// nothing to the list.
		send(coded(), R.string.action_private_chat_add_black_list, "uid", b, "target_uid", a);
		PrivateMessageActivity chat = openChat();
		chat.chatInput.setText("anyone?\n");
		waitFor(() -> "对方已将您加入黑名单，私信发送失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", texts(chat));

		// A blacklists B from the chat menu; reopened, the menu offers to take B off the list
		android.widget.Button black = blacklistButton(chat);
		assertEquals("加入黑名单", black.getText().toString());
		black.performClick();
		waitFor(() -> "接收人已经加入黑名单".equals(ShadowToast.getTextOfLatestToast()));
		// Destroying the chat and opening it again makes the new menu show the state read back
		// after the blacklist change.
		controller.pause().stop().destroy();
		assertEquals("移出黑名单", blacklistButton(openChat()).getText().toString());
	}

	@Test
	public void cardFromTheAddPanelArrivesAsACardMessageOnceTheSenderHasOne() throws Exception {
		PrivateMessageActivity chat = openChat();
		// a has no card yet, so choosing the card only shows the toast that asks for one and sends
		// nothing.
		chat.findViewById(R.id.chat_add).performClick();
		chat.findViewById(R.id.item_add_card).performClick();
		waitFor(() -> "请先编辑您的名片".equals(ShadowToast.getTextOfLatestToast()));

		// The card is saved on the server for a with template 3; the second attempt must send it.
		send(coded(), R.string.setting_find_cardEdit, "uid", a, "template", 3, "name", "Alice", "job", "Boss", "mobile",
				"13900000001", "email", "a@example.com", "company", "ACME");
		chat.findViewById(R.id.chat_add).performClick();
		chat.findViewById(R.id.item_add_card).performClick();
		waitFor(() -> chat.messageList.size() == 1);
		ChatMessage card = (ChatMessage) chat.messageList.get(0);
		// The card message carries type "4".
		assertEquals("4", card.getType());
		// the row draws the card, then keeps the drawing in its place
		waitFor(() -> card.getContent() instanceof android.graphics.drawable.Drawable);
		assertTrue(((android.graphics.drawable.Drawable) card.getContent()).getBounds().width() > 0);

		// Read from b's side on the server, the message still parses to a BusinessCard with a's
		// name and template.
		NotificationParser seen = send(new NotificationParser(), R.string.action_private_chat_select_info, "uid", b,
				"recieve_uid", a);
		BusinessCard sent = (BusinessCard) ((ChatMessage) ((List<?>) seen.parse(new java.util.ArrayList<ChatMessage>()))
				.get(0)).getContent();
		assertEquals("Alice", sent.getName());
		assertEquals(Integer.valueOf(3), sent.getTemplate());
	}
}
