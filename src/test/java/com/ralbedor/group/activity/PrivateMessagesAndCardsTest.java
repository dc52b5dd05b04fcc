package com.ralbedor.group.activity;

import static com.ralbedor.TestAccounts.circle;
import static com.ralbedor.TestAccounts.coded;
import static com.ralbedor.TestAccounts.ok;
import static com.ralbedor.TestAccounts.register;
import static com.ralbedor.TestAccounts.send;
import static com.ralbedor.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralbedor.TestServer;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.member.R;
import com.ralbedor.model.BusinessCard;
import com.ralbedor.model.ChatMessage;
import com.ralbedor.net.BaseParser;
import com.ralbedor.net.NotificationParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Private messages between two members who added each other, the blacklist, and a card handed over. */
@RunWith(RobolectricTestRunner.class)
public class PrivateMessagesAndCardsTest {

	@Rule
	public final TestServer server = new TestServer();

	/** A creates a circle and adds B to it, the way SelectGroupActivity sends action_add_friend (result "0" is success). */
	private static void addFriend(String uid, String friend) throws Exception {
		// The new circle's id goes in cids, so the friend joins that circle.
		BaseParser add = send(new BaseParser(), R.string.action_add_friend, "invite_uid", friend, "uid", uid, "cids",
				circle(uid, "circle of " + uid));
		// On failure the raw response is the message.
		assertEquals(add.response, 0, add.getErrorCode());
	}

	/** A text message as PrivateMessageActivity.sendMessage("1", ...) sends it. */
	private static BaseParser chat(String from, String to, String text) {
		return send(coded(), R.string.action_private_chat_add, "uid", from, "recieve_uid", to, "type", "1", "text", text);
	}

	/** The conversation as PrivateMessageActivity.loadMessages reads it first (no first_id, no last_id). */
	@SuppressWarnings("unchecked")
	private static List<ChatMessage> conversation(String uid, String peer) {
		NotificationParser p = send(new NotificationParser(), R.string.action_private_chat_select_info, "uid", uid,
				"recieve_uid", peer);
		p.useErrorCode = true;
		assertTrue(p.response, p.isSuccess());
		return (List<ChatMessage>) p.parse(new ArrayList<ChatMessage>());
	}

	@Test
	public void membersWhoAddedEachOtherChatInOrderBlacklistRefusesAndSentCardIsInTheHolder() throws Exception {
		String a = register("13800000001"), b = register("13800000002");
		// Both directions are set up, since the test is about members who added each other.
		addFriend(a, b);
		addFriend(b, a);

		assertTrue(chat(a, b, "hello B").isSuccess());
		assertTrue(chat(b, a, "hello A").isSuccess());
		assertTrue(chat(a, b, "how are you").isSuccess());
		// Each side sees the same three messages, in sending order, with the sender ids as sent.
		for (List<ChatMessage> seen : List.of(conversation(b, a), conversation(a, b))) {
			assertEquals(3, seen.size());
			String[] senders = { a, b, a }, texts = { "hello B", "hello A", "how are you" };
			for (int k = 0; k < 3; k++) {
				assertEquals(senders[k], seen.get(k).getSenderId());
				assertEquals(texts[k], seen.get(k).getContent());
			}
		}

		// B blacklists A: A's message is refused with the error text the chat screen shows, and B sees nothing new
		ok(R.string.action_private_chat_add_black_list, "uid", b, "target_uid", a);
		BaseParser refused = chat(a, b, "still there?");
		// The refusal carries a non-empty error text, the one the chat screen shows, and B's
		// conversation stays at three.
		assertFalse(refused.isSuccess());
		assertFalse(refused.getJson().optString("error").isEmpty());
		assertEquals(3, conversation(b, a).size());
		// The blacklist works one way: B can still write to A.
		assertTrue(chat(b, a, "B may still write").isSuccess());

		// A edits a card as SettingMyCardChoiceTemActivity saves it, and hands it to B as SettingMyCardHolderActivity does
		ok(R.string.setting_find_cardEdit, "uid", a, "template", 2, "name", "Alice", "job", "Engineer", "mobile",
				"13800000001", "email", "a@example.com", "company", "ACME");
		ok(R.string.setting_find_sendCard, "uid", a, "ruid", b, "text", "my card");

		// B's card holder screen lists A's card
		MandalaApplication.userId = b;
		// The holder screen is built after userId is set to B, so it lists B's cards.
		ActivityController<SettingMyCardHolderActivity> holder = Robolectric.buildActivity(SettingMyCardHolderActivity.class)
				.setup();
		SettingMyCardHolderActivity screen = holder.get();
		waitFor(() -> screen.listView.getAdapter() != null && screen.listView.getAdapter().getCount() == 1);
		BusinessCard card = (BusinessCard) screen.listView.getAdapter().getItem(0);
		assertEquals(a, card.getUid());
		assertEquals("Alice", card.getName());
		assertEquals("ACME", card.getCompany());
		// The template comes back as the 2 that was saved.
		assertEquals(Integer.valueOf(2), card.getTemplate());
		// Stopped so the screen's work does not carry into the next test.
		holder.pause().stop().destroy();
	}
}
