// Stand-in for the app's backend (replacement server): friends and contacts, invitations to circles, private
// messages with the blacklist, and business cards.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Server.Req;
import server.Server.Upload;
import server.State.Circle;
import server.State.Member;
import server.State.Note;
import server.State.Pm;
import server.State.User;

/** Actions between people; private messages are answered as NotificationParser reads them. */
final class People extends Server.Area {

	static final String[] CARD_FIELDS = { "template", "name", "job", "mobile", "email", "company", "location", "zip",
			"tel", "fax", "website" };

	People(Server sv) {
		super(sv);
		on("action_search_group_friend", this::search);
		on("action_select_group", this::selectGroup);
		on("action_add_friend", this::addFriend);
		on("action_inviteingroup", this::invite);
		on("action_change_remark", r -> alias(r.s("memberId"), r.s("toMemberId"), r.s("remarkName")));
		on("setting_find_setDisplayName", r -> alias(r.s("uid"), r.s("friend_uid"), r.s("friend_nick")));
		on("action_invite_contacts", this::inviteByPhone);
		on("action_regist_members", this::registeredContacts);

		on("action_private_chat_add", this::chatAdd);
		on("action_private_chat_select_info", this::chatList);
		on("action_private_chat_delete_one", r -> {
			for (Pm m : st.pms)
				if (String.valueOf(m.id).equals(r.s("private_message_id")) && (m.from.equals(r.s("uid")) || m.to.equals(r.s("uid"))))
					m.hiddenFor.add(r.s("uid"));
			return ok();
		});
		on("action_private_chat_delete_all", r -> {
			for (Pm m : st.pms)
				if (pair(m, r.s("uid"), r.s("recieve_uid")))
					m.hiddenFor.add(r.s("uid"));
			return ok();
		});
		on("action_private_chat_add_black_list", r -> black(r, true));
		on("action_private_chat_remove_black_list", r -> black(r, false));

		on("setting_find_cardEdit", this::cardEdit);
		on("setting_find_cardGetOne", this::cardGetOne);
		on("setting_find_cardGetList", this::cardList);
		on("setting_find_cardDelete", r -> {
			User u = st.user(r.s("uid"));
			if (u == null || !u.holder.remove(r.s("suid")))
				return fail(30023, "名片夹中没有这张名片");
			return ok();
		});
		on("setting_find_sendCard", this::sendCard);
		on("setting_find_shareCard", this::shareCard);
	}

	// ---- friends, contacts, circles between people ----

	/** By "number" (uid, phone or circle number): hit/type/user/circle; by "searchKey" the older mberList/groupList. */
	private Map<String, Object> search(Req r) {
		String key = r.any("number", "searchKey").trim();
		String viewer = r.any("uid", "memberId");
		User u = st.user(key);
		if (u == null)
			u = st.byTel(key);
		Circle c = u == null ? st.circle(key) : null;
		if (r.has("searchKey")) {
			if (u != null)
				return ok("mberList", List.of(map("friendMemberId", u.uid, "memberNickName", st.nick(u.uid),
						"memberProfileImageUrl", img(1, u.uid))));
			if (c != null)
				return ok("groupList", List.of(map("groupName", c.name, "groupImg", img(2, c.id), "groupNumber",
						c.displayId, "groupCreateMember", st.nick(c.adminUid), "groupId", c.id)));
			return ok();
		}
		if (u != null)
			return ok("hit", "1", "type", "user", "user", map("id", u.uid, "nick", st.nick(u.uid)));
		if (c != null) {
			Member m = c.member(viewer);
			return ok("hit", "1", "type", "circle", "circle", map("id", c.id, "display_id", c.displayId, "name", c.name,
					"is_join", m == null ? "0" : m.status.equals("5") ? "1" : "2"));
		}
		return ok("hit", "0", "type", "");
	}

	/** Circles where the member may add target_uid (usable) and circles both are in (same); result "0" is success. */
	private Map<String, Object> selectGroup(Req r) {
		String uid = r.s("uid"), target = r.s("target_uid");
		if (st.user(uid) == null || st.user(target) == null)
			return fail(10003, "用户不存在");
		List<Object> usable = new ArrayList<Object>(), same = new ArrayList<Object>();
		for (Circle c : st.circlesOf(uid)) {
			Member m = c.member(uid);
			Map<String, Object> item = map("id", c.id, "name", c.name, "display_name", m.alias, "level",
					String.valueOf(m.level), "user_count", c.count());
			if (c.isMember(target))
				same.add(item);
			else if (m.level >= 5)
				usable.add(item);
		}
		Map<String, Object> out = ok("usable_circle_num", String.valueOf(usable.size()), "usable_circle", usable,
				"same_circle_num", String.valueOf(same.size()), "same_circle", same);
		out.put("result", "0");
		return out;
	}

	/** Adds invite_uid to each of the cids the member administers; result "0" is success. */
	private Map<String, Object> addFriend(Req r) {
		String uid = r.s("uid"), target = r.s("invite_uid");
		if (st.user(uid) == null || st.user(target) == null)
			return fail(10003, "用户不存在");
		int added = 0;
		for (Object o : Json.array(r.s("cids"))) {
			Circle c = st.circle(String.valueOf(o));
			if (c != null && c.isAdmin(uid) && !c.isMember(target)) {
				Circles.addMember(st, c, target, 0, uid);
				added++;
			}
		}
		if (added == 0)
			return fail(30011, "没有可以加入的圈子");
		Map<String, Object> out = ok();
		out.put("result", "0");
		return out;
	}

	/**
	 * An admin adds invite_uid straight away (also approving a join request); a member asking for someone else, or
	 * for oneself (invite_uid = uid), leaves a join request for the admins.
	 */
	private Map<String, Object> invite(Req r) {
		Circle c = st.circle(r.s("cid"));
		String uid = r.s("uid"), target = r.s("invite_uid");
		if (c == null)
			return fail(30002, "圈子不存在");
		if (st.user(uid) == null || st.user(target) == null)
			return fail(10003, "用户不存在");
		if (c.isMember(target))
			return fail(604, "已经是圈子成员");
		if (c.isAdmin(uid))
			Circles.addMember(st, c, target, 0, uid);
		else
			Circles.joinRequest(st, c, target, uid, r.s("reason"));
		for (Note n : st.notes)
			if (n.to.equals(uid) && String.valueOf(n.id).equals(r.s("mid")))
				n.unread = 0;
		return ok();
	}

	private Map<String, Object> alias(String uid, String friend, String name) {
		User u = st.user(uid);
		if (u == null || st.user(friend) == null)
			return no("用户不存在");
		if (name.trim().isEmpty())
			u.aliases.remove(friend);
		else
			u.aliases.put(friend, name);
		return ok();
	}

	/** A phone not yet registered gets an SMS invitation (written to the log, like the check codes). */
	private Map<String, Object> inviteByPhone(Req r) {
		User u = st.user(r.s("uid"));
		Circle c = st.circle(r.s("cid"));
		String tel = r.s("tel").replaceAll("[^0-9+]", "");
		if (u == null)
			return fail(10000, "请重新登录");
		if (tel.isEmpty())
			return fail(502, "手机号不能为空");
		if (st.byTel(tel) != null)
			return fail(20006, "该号码已注册，可以直接邀请");
		String text = st.nick(u.uid) + "邀请你加入" + (c == null ? "圈子" : "圈子「" + c.name + "」，圈号" + c.displayId);
		st.smsInvites.add(tel + ": " + text);
		Server.LOG.info("SMS to " + tel + ": " + text);
		return ok();
	}

	/** Of the member's uploaded contacts, the registered ones outside the circle (list) and inside it (list_in). */
	private Map<String, Object> registeredContacts(Req r) {
		User u = st.user(r.s("uid"));
		Circle c = st.circle(r.s("cid"));
		if (u == null)
			return fail(10000, "请重新登录");
		List<Object> out = new ArrayList<Object>(), in = new ArrayList<Object>();
		for (Map<String, String> k : u.contacts) {
			User o = st.byTel(k.get("tel"));
			if (o == null || o == u)
				continue;
			(c != null && c.member(o.uid) != null ? in : out).add(map("tel", k.get("tel"), "id", o.uid));
		}
		return ok("list", out, "list_in", in);
	}

	// ---- private messages ----

	private static boolean pair(Pm m, String a, String b) {
		return m.from.equals(a) && m.to.equals(b) || m.from.equals(b) && m.to.equals(a);
	}

	/** Types: 1 text, 2 voice (file audio), 3 picture (file pic, width, height), 4 the sender's card. */
	private Map<String, Object> chatAdd(Req r) {
		User from = st.user(r.s("uid")), to = st.user(r.s("recieve_uid"));
		if (from == null || to == null)
			return fail(10003, "用户不存在");
		if (to.blacklist.contains(from.uid))
			return fail(30031, "对方已将您加入黑名单，私信发送失败");
		Pm m = new Pm();
		m.type = r.has("type") ? r.s("type") : "1";
		switch (m.type) {
		case "1":
			if (r.s("text").trim().isEmpty())
				return fail(10003, "消息不能为空");
			m.content = r.s("text");
			break;
		case "2":
		case "3":
			Upload f = r.file(m.type.equals("2") ? "audio" : "pic");
			if (f == null)
				return fail(30005, "没有收到文件");
			m.content = f.url;
			m.duration = r.s("duration");
			m.width = r.s("width");
			m.height = r.s("height");
			break;
		case "4":
			if (from.card == null)
				return fail(30020, "请先编辑您的名片");
			m.card = card(from);
			break;
		default:
			return fail(10003, "消息类型不对");
		}
		m.id = st.next();
		m.addTime = State.now();
		m.from = from.uid;
		m.to = to.uid;
		st.pms.add(m);
		Note old = null;
		for (Note n : st.notes)
			if (n.to.equals(to.uid) && n.from.equals(from.uid) && n.type.equals("1") && !n.deleted)
				old = n;
		Note n = st.note(to.uid, "1", from.uid);
		if (old != null) {
			old.deleted = true;
			n.unread = old.unread + 1;
		}
		n.title = m.type.equals("1") ? m.content : m.type.equals("2") ? "[语音]" : m.type.equals("3") ? "[图片]" : "[名片]";
		return ok();
	}

	/** The conversation oldest first: the last page, the page before first_id, or all after last_id. */
	private Map<String, Object> chatList(Req r) {
		String uid = r.s("uid"), peer = r.s("recieve_uid");
		User u = st.user(uid);
		if (u == null || st.user(peer) == null)
			return fail(10003, "uid不能为空");
		List<Pm> all = new ArrayList<Pm>();
		for (Pm m : st.pms)
			if (pair(m, uid, peer) && !m.hiddenFor.contains(uid))
				all.add(m);
		List<Pm> sel = new ArrayList<Pm>();
		if (r.p.containsKey("last_id")) {
			long last = r.l("last_id");
			if (last > 0)
				for (Pm m : all)
					if (m.id > last)
						sel.add(m);
		} else {
			long first = r.l("first_id");
			for (Pm m : all)
				if (first <= 0 || m.id < first)
					sel.add(m);
			sel = sel.subList(Math.max(0, sel.size() - Circles.PAGE), sel.size());
		}
		List<Object> l = new ArrayList<Object>();
		for (Pm m : sel)
			l.add(map("id", m.id, "sender", m.from, "receiver", m.to, "uid_group", m.from.compareTo(m.to) < 0 ? m.from + "_" + m.to : m.to + "_" + m.from, "type", m.type,
					"add_time", m.addTime, "content", m.card != null ? m.card : m.content, "duration", m.duration,
					"width", m.width, "height", m.height));
		for (Note n : st.notes)
			if (n.to.equals(uid) && n.from.equals(peer) && n.type.equals("1"))
				n.unread = 0;
		return ok("in_black_list", u.blacklist.contains(peer) ? 1 : 0, "message_num", l.size(), "message_list", l);
	}

	private Map<String, Object> black(Req r, boolean add) {
		User u = st.user(r.s("uid"));
		if (u == null || st.user(r.s("target_uid")) == null)
			return fail(10003, "用户不存在");
		if (add)
			u.blacklist.add(r.s("target_uid"));
		else
			u.blacklist.remove(r.s("target_uid"));
		return ok();
	}

	// ---- business cards ----

	/** A card in the fields the card screens and NotificationParser read. */
	private Map<String, Object> card(User owner) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("uid", owner.uid);
		for (String k : CARD_FIELDS)
			m.put(k, owner.card.getOrDefault(k, ""));
		m.put("logo", st.images.containsKey("4/" + owner.uid) ? img(4, owner.uid) : "");
		return m;
	}

	private Map<String, Object> cardEdit(Req r) {
		User u = st.user(r.s("uid"));
		if (u == null)
			return fail(10003, "用户不存在");
		if (!r.s("template").matches("\\d+"))
			return fail(10003, "名片模板不对");
		Map<String, String> card = new LinkedHashMap<String, String>();
		for (String k : CARD_FIELDS)
			card.put(k, r.s(k));
		u.card = card;
		Upload logo = r.file("pic");
		if (logo != null)
			setImage(4, u.uid, logo);
		for (User o : st.users.values())
			if (o != u && o.holder.contains(u.uid)) {
				Note n = st.note(o.uid, "16", u.uid);
				n.title = st.nick(u.uid) + "更新了名片";
			}
		return ok();
	}

	/** The card of suid as the member may see it (own or held), with if_receive and if_send. */
	private Map<String, Object> cardGetOne(Req r) {
		User u = st.user(r.s("uid")), s = st.user(r.s("suid"));
		if (u == null || s == null)
			return fail(10003, "用户不存在");
		boolean visible = s.card != null && (s == u || u.holder.contains(s.uid));
		Map<String, Object> card = visible ? card(s) : null;
		if (card != null)
			card.put("if_send", u.sentTo.contains(s.uid) ? "1" : "0");
		return ok("card", card == null ? "" : card, "if_receive", s != u && u.holder.contains(s.uid) ? "1" : "0",
				"if_send", u.sentTo.contains(s.uid) ? "1" : "0");
	}

	private Map<String, Object> cardList(Req r) {
		User u = st.user(r.s("uid"));
		if (u == null)
			return fail(10003, "用户不存在");
		List<Object> l = new ArrayList<Object>();
		for (String s : u.holder) {
			User o = st.user(s);
			if (o == null || o.card == null)
				continue;
			Map<String, Object> c = card(o);
			c.put("if_send", u.sentTo.contains(s) ? "1" : "0");
			l.add(c);
		}
		return ok("card_num", l.size(), "list", l);
	}

	/** Hands the member's card to ruid, who finds it in the card list; a second time answers 30022. */
	private Map<String, Object> sendCard(Req r) {
		User u = st.user(r.s("uid")), to = st.user(r.s("ruid"));
		if (u == null || to == null || u == to)
			return fail(10003, "用户不存在");
		if (u.card == null)
			return fail(30020, "请先编辑您的名片");
		if (u.sentTo.contains(to.uid) && to.holder.contains(u.uid))
			return fail(30022, "已经递送过名片了");
		u.sentTo.add(to.uid);
		to.holder.add(u.uid);
		cardEvent(u, to, "", r.s("text"));
		return ok();
	}

	/** Recommends share_uid's card (which the member holds) to ruid. */
	private Map<String, Object> shareCard(Req r) {
		User u = st.user(r.s("uid")), to = st.user(r.s("ruid")), s = st.user(r.s("share_uid"));
		if (u == null || to == null || s == null)
			return fail(10003, "用户不存在");
		if (s.card == null || s != u && !u.holder.contains(s.uid))
			return fail(30021, "您没有这张名片，不能推荐");
		if (s != to)
			to.holder.add(s.uid);
		cardEvent(u, to, s.uid, r.s("text"));
		return ok();
	}

	private void cardEvent(User from, User to, String share, String text) {
		State.CardEvent e = new State.CardEvent();
		e.id = st.next();
		e.addTime = State.now();
		e.from = from.uid;
		e.to = to.uid;
		e.share = share;
		e.text = text;
		st.cardEvents.add(e);
		// the note's uid is the card's owner, whose card the message screen opens
		Note n = st.note(to.uid, "16", share.isEmpty() ? from.uid : share);
		n.title = share.isEmpty() ? st.nick(from.uid) + "递给了您名片" : st.nick(from.uid) + "向您推荐了" + st.nick(share) + "的名片";
	}
}
