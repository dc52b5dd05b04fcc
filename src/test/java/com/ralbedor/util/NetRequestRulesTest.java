/*
 * Sends requests through NetRequestTask to the local TestServer and checks the wire rules. A GET
 * query carries encoded values and leaves nulls out. A form POST drops empty values unless enabled
 * is false. An unknown action gives 404 and one NO_RESPONSE message. A filtered request equal to a
 * registered one is never sent.
 */
package com.ralbedor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralbedor.TestAccounts;
import com.ralbedor.TestServer;
import com.ralbedor.member.R;
import com.ralbedor.model.GroupMember;
import com.ralbedor.model.GroupMessage;
import com.ralbedor.model.Member;
import com.ralbedor.net.BaseParser;
import com.ralbedor.net.MemberSettingParser;
import com.ralbedor.net.MessageParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * NetUtil and NetRequestTask against the replacement server: the GET query, the form POST's empty values, status
 * codes, and dropping a repeated request.
 */
@RunWith(RobolectricTestRunner.class)
public class NetRequestRulesTest {

	@Rule
	public final TestServer server = new TestServer();

	/**
	 * Sets the method, then lets TestAccounts.request add the action string id and the name, value
	 * pairs.
	 */
	private static BaseParser request(String method, int action, Object... kv) {
		BaseParser parser = new BaseParser();
		parser.requestMethod = method;
		return TestAccounts.request(parser, action, kv);
	}

	@Test
	public void getQueryCarriesEachValueEncodedUnderItsName() {
		String owner = TestAccounts.signUpAndLogin("13900000011");
		String cid = TestAccounts.circle(owner, "Hiking");
		String applicant = TestAccounts.signUpAndLogin("13900000012");

		// as ApplyClickListener asks to join; a null value is left out of the query
		String reason = "我是 老王 & a=b?";
		BaseParser apply = request("get", R.string.action_apply_group, "memberId", applicant, "groupId", cid,
				"inviteReason", reason, "flag", 0, "bpush_id", null);
		NetRequestTask.execute(apply, null);
		assertEquals(200, apply.statusCode);
		assertTrue(apply.isSuccess());

		// the owner's notifications, read as MessageListFragment reads them
		MessageParser notes = new MessageParser();
		notes.useErrorCode = true;
		TestAccounts.send(notes, R.string.action_msg_list, "uid", owner);
		// The owner's single notification carries the circle id and, as its description, the
		// applicant with the exact reason.
		List<GroupMessage> list = (List<GroupMessage>) notes.parse(new ArrayList<GroupMessage>());
		assertEquals(1, list.size());
		assertEquals(cid, list.get(0).getGroupId());
		GroupMember asked = (GroupMember) list.get(0).getDescription();
		assertEquals(applicant, asked.getShowUid());
		assertEquals(reason, asked.getReason());
	}

	/**
	 * Reads a member's settings back and returns memberSign, where the description field is
	 * stored.
	 */
	private static String signature(String uid) {
		MemberSettingParser read = TestAccounts.send(new MemberSettingParser(), R.string.setting_find_memberbyid, "uid",
				uid);
		return ((Member) read.parse(new Member())).getMemberSign();
	}

	@Test
	public void formPostLeavesEmptyValuesOutUnlessTheRequestDisablesThat() {
		String uid = TestAccounts.signUpAndLogin("13900000021");
		// as SettingCardActivity sends a profile field
		NetRequestTask.execute(request("post", R.string.setting_update_basicinfor, "uid", uid, "description", "爬山 & 读书"), null);
		assertEquals("爬山 & 读书", signature(uid));

		// The empty description is left out of the form, so the stored signature keeps its earlier
		// value.
		NetRequestTask.execute(request("post", R.string.setting_update_basicinfor, "uid", uid, "description", ""), null);
		assertEquals("爬山 & 读书", signature(uid));

		BaseParser clear = request("post", R.string.setting_update_basicinfor, "uid", uid, "description", "");
		// With enabled false the empty value is sent, which clears the signature.
		clear.enabled = false;
		NetRequestTask.execute(clear, null);
		assertEquals(200, clear.statusCode);
		assertEquals("", signature(uid));
	}

	@Test
	public void anActionTheServerLacksGives404AndTheHandlerHearsNoAnswer() {
		final List<Message> heard = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				heard.add(Message.obtain(msg));
			}
		};
		BaseParser parser = request("post", R.string.action_login, "type", "tel", "tel", "13900000013");
		parser.action = "no_such_action?";
		parser.response = "{\"error_code\":0}";
		// run() executes on the current thread; the handler's message is queued on the main looper
		// and delivered by idle().
		new NetRequestTask(parser).setHandler(handler).run();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(404, parser.statusCode);
		assertEquals(1, heard.size());
		// The 404 produces exactly one NO_RESPONSE message, with no object attached.
		assertEquals(NetRequestTask.NO_RESPONSE, heard.get(0).what);
		assertNull(heard.get(0).obj);
	}

	@Test
	public void aFilteredRequestLikeOneStillRunningIsDroppedButAnotherGoesOut() {
		BaseParser running = request("post", R.string.action_del_reply, "uid", "7", "rid", "5", "index", "2");
		running.filter = true;
		RequestRegistry registry = RequestRegistry.getInstance();
		// Registering marks this request as still running.
		registry.register(running);
		try {
			BaseParser repeat = request("post", R.string.action_del_reply, "uid", "7", "rid", "5", "index", "2");
			repeat.filter = true;
			// repeat matches running in method and every value, so the task returns without
			// sending: the status stays 0 and the response null.
			new NetRequestTask(repeat).run();
			assertEquals(0, repeat.statusCode);
			assertNull(repeat.response);

			// Same names, but rid and index swapped, which makes a different request that goes out
			// and gets 200.
			BaseParser other = request("post", R.string.action_del_reply, "uid", "7", "rid", "2", "index", "5");
			other.filter = true;
			new NetRequestTask(other).run();
			assertEquals(200, other.statusCode);
			// once answered, it no longer stands in the way of the same request
			assertFalse(registry.containsMatch(other));
		} finally {
			// Unregistered in finally so that a failure cannot leave the registry blocking later
			// requests.
			registry.unregister(running);
		}
	}
}
