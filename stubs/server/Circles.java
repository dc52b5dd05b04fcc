// Stand-in for the app's backend (replacement server): circles, their members and settings, posts and feeds,
// uploads of post media, replies, praise, collections, sharing and the notification list.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.Server.Req;
import server.Server.Upload;
import server.State.Circle;
import server.State.Member;
import server.State.Note;
import server.State.Post;
import server.State.Reply;
import server.State.User;

/** Circle and feed actions; topics are answered in the fields TopicParser reads. */
final class Circles extends Server.Area {

	static final int PAGE = 20;

	Circles(Server sv) {
		super(sv);
		on("action_create", this::create);
		on("action_add_group", this::joinByNumber);
		on("action_apply_group", this::apply);
		on("action_own_groups", this::ownGroups);
		on("action_get_groupListUpdate", this::groupList);
		on("action_recommendGroups", this::recommend);
		on("action_show_hide_groups", this::showHide);
		on("action_update_group_set", r -> {
			Circle c = st.circle(r.s("cid"));
			if (c == null || !c.isMember(r.s("uid")))
				return no("您不是该圈成员");
			c.settings.put(r.s("flag"), r.s("onOff"));
			return ok();
		});
		on("action_search_group_beimo", r -> ok("circle", circleList(r.s("uid"), r.s("uid"), false)));
		on("action_share_group", this::shareToCircles);
		on("group_setting", this::groupInfo);
		on("group_friends", r -> {
			Circle c = st.circle(r.s("cid"));
			return c == null ? fail(30002, "圈子不存在") : ok("member", members(c));
		});
		on("group_select_vice_creater", this::viceCreators);
		on("remove_exit_group", r -> leave(r, true));
		on("remove_logout_group", r -> leave(r, false));
		on("remove_group_member", this::removeMember);
		on("setting_update_group", this::updateGroup);
		on("setting_update_group_pwd", this::groupPassword);
		on("setting_search_groups", this::searchGroups);
		on("setting_find_getCircleList", r -> {
			List<Object> l = circleList(r.s("target_uid"), r.s("uid"), r.s("display").equals("1"));
			return ok("circle_num", l.size(), "circle", l);
		});

		on("action_getTopicList", this::topicList);
		on("action_allmsg", this::allTopics);
		on("action_selectgroupmsgnewbymberid", this::memberFeed);
		on("action_setting_collection", this::collections);
		on("action_seach_msg_or_activitys_by_time", this::byTime);
		on("action_groupmsg_detail", this::detail);
		on("action_groupmsg_by_msgid", r -> {
			Post p = st.post(r.s("tid"));
			if (p == null)
				return fail(30001, "该话题已被删除");
			read(r.s("uid"), r.s("msg_id"));
			return ok("list", comments(p, r));
		});
		on("action_send_message", this::sendMessage);
		on("action_message_upload", this::messageUpload);
		on("action_create_activities", this::createActivity);
		on("action_activity_cancel", r -> {
			Post p = st.post(r.s("tid"));
			if (p == null || !canManage(p, r.s("uid")))
				return fail(30001, "该活动不存在或您不能取消");
			p.media.put("status", "3");
			return ok();
		});
		on("action_del_group_msg", r -> {
			Post p = st.post(r.s("tid"));
			if (p == null || !canManage(p, r.s("uid")))
				return fail(30001, "该话题不存在或您不能删除");
			p.deleted = true;
			return ok();
		});
		on("action_top", r -> {
			Post p = st.post(r.s("tid"));
			if (p == null)
				return fail(30001, "该话题已被删除");
			if (!st.circles.get(p.cid).isAdmin(r.s("uid")))
				return fail(30006, "只有圈主和管理员可以置顶");
			p.top = !r.s("cancel").equals("1");
			return ok();
		});
		on("action_show_group_location", r -> {
			Post p = st.post(r.s("tid"));
			if (p == null || !p.uid.equals(r.s("uid")))
				return fail(30001, "只有作者可以修改位置显示");
			p.locationDisplay = p.locationDisplay.equals("1") ? "0" : "1";
			return ok();
		});
		on("action_addgroupmsgnewoss", this::oldSend);
		on("action_uploadimages", r -> oldUpload(r, "decomImg", "comMsgImg", null));
		on("action_upladvoiceimages", r -> oldUpload(r, "decomVoiceImg", "voiceImg", "voice"));
		on("action_upladvideoimages", r -> oldUpload(r, null, null, "video"));
		on("action_upload_pic", this::uploadPic);

		on("action_add_reply", this::addReply);
		on("action_del_reply", this::delReply);
		on("action_add_del_praise", this::praise);
		on("action_add_del_collection", r -> {
			Post p = st.post(r.s("tid"));
			User u = st.user(r.s("uid"));
			if (p == null || u == null)
				return fail(30001, "该话题已被删除");
			if (!u.collections.remove(p.id))
				u.collections.add(p.id);
			return ok();
		});

		on("action_get_share_content", this::shareContent);
		on("action_get_share_code_content", this::shareCode);
		on("action_share_success", this::shared);
		on("action_sns_share", this::shared);

		on("action_msg_list", r -> ok("message_list", notes(r.s("uid"), 0)));
		on("action_readed_msg_list", r -> ok("message_list", notes(r.s("uid"), r.l("last_id"))));
		on("action_readed_msg", r -> {
			read(r.s("uid"), r.s("message_id"));
			return ok();
		});
		on("action_del_group_msg_inforamtion", r -> {
			for (Note n : st.notes)
				if (n.to.equals(r.s("uid")) && String.valueOf(n.id).equals(r.s("message_id")))
					n.deleted = true;
			return ok();
		});
	}

	// ---- circles ----

	/** With a circle name this makes a circle; without one it is the check code page's "send the code again". */
	private Map<String, Object> create(Req r) {
		if (!r.has("name")) {
			if (!r.has("tel"))
				return fail(502, "手机号不能为空");
			return ok("sms_code", sendCode(r.s("tel")), "sended", "1");
		}
		User u = st.user(r.s("uid"));
		if (u == null)
			return fail(10003, "用户不存在");
		Circle c = new Circle();
		c.id = String.valueOf(++st.circleSeq);
		c.displayId = "Q" + c.id;
		c.name = r.s("name");
		c.password = r.s("password");
		c.adminUid = u.uid;
		c.addTime = State.now();
		st.circles.put(c.id, c);
		addMember(st, c, u.uid, 9, u.uid);
		return ok("cid", c.id, "name", c.name);
	}

	/** Joins a circle by its number (or id) and password. */
	private Map<String, Object> joinByNumber(Req r) {
		Circle c = st.circle(r.any("display_id", "number", "cid", "groupId"));
		String uid = r.any("uid", "memberId");
		if (c == null || st.user(uid) == null)
			return fail(30002, "圈子不存在");
		if (c.isMember(uid))
			return fail(604, "已经是圈子成员");
		if (!c.password.isEmpty() && !c.password.equals(r.s("password")))
			return fail(30010, "圈子密码不对");
		addMember(st, c, uid, 0, uid);
		return ok("id", c.id, "cid", c.id, "display_id", c.displayId, "name", c.name);
	}

	private Map<String, Object> apply(Req r) {
		Circle c = st.circle(r.s("groupId"));
		String uid = r.s("memberId");
		if (c == null || st.user(uid) == null)
			return no("圈子不存在");
		if (c.isMember(uid))
			return fail(604, "已经是圈子成员");
		joinRequest(st, c, uid, uid, r.s("inviteReason"));
		return ok();
	}

	@SuppressWarnings("unchecked")
	static void addMember(State st, Circle c, String uid, int level, String by) {
		Member m = c.members.get(uid);
		if (m == null) {
			m = st.member(uid);
			c.members.put(uid, m);
		}
		m.status = "5";
		m.level = level;
		for (Note n : st.notes)
			if (n.type.equals("3") && n.cid.equals(c.id) && n.description instanceof Map
					&& uid.equals(((Map<?, ?>) n.description).get("show_uid")))
				((Map<String, Object>) n.description).put("status", "5");
		if (!by.equals(uid))
			circleNote(st, uid, by, c, uid, "", "5", "把你加入了圈子" + c.name);
	}

	/** Makes uid wait for a circle admin (status 2) and tells the admins; by is who asked. */
	static void joinRequest(State st, Circle c, String uid, String by, String reason) {
		Member m = c.members.get(uid);
		if (m == null) {
			m = st.member(uid);
			m.status = "2";
			c.members.put(uid, m);
		}
		m.reason = reason;
		m.by = by;
		String title = st.nick(uid) + "申请加入圈子" + c.name + (reason.isEmpty() ? "" : "：" + reason);
		for (Member a : c.members.values())
			if (a.status.equals("5") && a.level >= 5)
				circleNote(st, a.uid, by, c, uid, reason, "2", title);
	}

	/** A notification of type 3 about a circle member; its description is the object MessageParser reads. */
	static void circleNote(State st, String to, String from, Circle c, String show, String reason, String status,
			String title) {
		Note n = st.note(to, "3", from);
		n.cid = c.id;
		n.title = title;
		n.description = map("from_uid", from, "from_nick", st.nick(from), "show_uid", show, "show_nick", st.nick(show),
				"reason", reason, "status", status, "content", title);
	}

	private List<Object> members(Circle c) {
		List<Object> l = new ArrayList<Object>();
		for (Member m : c.members.values())
			if (m.status.equals("5"))
				l.add(map("uid", m.uid, "level", String.valueOf(m.level), "nick", st.nick(m.uid)));
		return l;
	}

	/** The circles of owner as viewer sees them; shownOnly keeps those the owner shows on the profile. */
	private List<Object> circleList(String owner, String viewer, boolean shownOnly) {
		List<Object> l = new ArrayList<Object>();
		for (Circle c : st.circlesOf(owner)) {
			if (shownOnly && !c.member(owner).display.equals("1"))
				continue;
			Member vm = c.member(viewer);
			l.add(map("id", c.id, "name", c.name, "display_name", vm == null ? "" : vm.alias));
		}
		return l;
	}

	private Map<String, Object> groupInfo(Req r) {
		Circle c = st.circle(r.s("cid"));
		if (c == null)
			return fail(30002, "圈子不存在");
		Member m = c.member(r.s("uid"));
		boolean in = m != null && m.status.equals("5");
		return ok("id", c.id, "display_id", c.displayId, "name", c.name, "admin_uid", c.adminUid, "admin_nick",
				st.nick(c.adminUid), "add_time", c.addTime, "user_count", c.count(), "display_name", in ? m.alias : "",
				"display", in ? m.display : "", "topic_pull", in ? m.topicPull : "", "level",
				in ? String.valueOf(m.level) : "", "member", members(c));
	}

	private Map<String, Object> groupList(Req r) {
		String uid = r.s("uid");
		User u = st.user(uid);
		if (u == null)
			return fail(10003, "用户不存在");
		List<Object> l = new ArrayList<Object>();
		for (Circle c : st.circlesOf(uid)) {
			Member m = c.member(uid);
			boolean news = false;
			for (Post p : st.posts.values())
				if (!p.deleted && p.cid.equals(c.id) && p.id > m.seenId && !p.uid.equals(uid))
					news = true;
			l.add(map("id", c.id, "display_id", c.displayId, "name", c.name, "display_name", m.alias, "have_new",
					news ? "1" : "0"));
		}
		int unread = 0;
		for (Note n : st.notes)
			if (n.to.equals(uid) && !n.deleted && n.unread > 0)
				unread++;
		return ok("unread_count", unread, "circle_num", l.size(), "if_card", u.card == null ? 0 : 1, "user_level",
				State.grade(u.score), "circle", l);
	}

	private Map<String, Object> ownGroups(Req r) {
		User t = st.user(r.s("memberId"));
		User v = st.user(r.s("curMemberId"));
		if (t == null)
			return no("用户不存在");
		List<Object> groups = new ArrayList<Object>();
		for (Circle c : st.circlesOf(t.uid))
			if (c.member(t.uid).display.equals("1"))
				groups.add(map("groupId", c.id, "groupName", c.name, "groupImg", img(2, c.id)));
		boolean friend = v != null && v != t && st.shareCircle(v.uid, t.uid);
		return ok("grade", String.valueOf(State.grade(t.score)), "memberSign", t.sign, "groupList", groups,
				"memberAddress", t.location, "remarkName", v == null ? "" : v.aliases.getOrDefault(t.uid, ""),
				"memberNickName", st.nick(t.uid), "memberNumber", t.uid, "memberProfileImageUrl", img(1, t.uid),
				"isFriend", friend ? "1" : "0");
	}

	/** Circles the member is not in, with flag 333 on those already applied to. */
	private Map<String, Object> recommend(Req r) {
		String uid = r.s("memberId");
		if (st.user(uid) == null)
			return no("用户不存在");
		List<Object> l = new ArrayList<Object>();
		for (Circle c : st.circles.values()) {
			Member m = c.member(uid);
			if (m != null && m.status.equals("5") || l.size() >= PAGE)
				continue;
			l.add(map("flag", m != null ? 333 : 0, "groupId", c.id, "groupImg", img(2, c.id), "groupMemberId",
					c.adminUid, "groupMemberNickName", st.nick(c.adminUid), "info", c.description, "groupName", c.name));
		}
		return ok("groupList", l);
	}

	/**
	 * Shows or hides circles on the member's profile: one circle (uid, cid, display) or a list (memberId,
	 * groupMembers: [{groupMberId, ifShow}], the membership ids setting_search_groups gave).
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> showHide(Req r) {
		if (r.has("cid")) {
			Circle c = st.circle(r.s("cid"));
			if (c == null || !c.isMember(r.s("uid")))
				return fail(30004, "您不是该圈成员");
			c.member(r.s("uid")).display = r.s("display").equals("0") ? "0" : "1";
			return ok();
		}
		String uid = r.s("memberId");
		for (Object o : Json.array(r.s("groupMembers"))) {
			if (!(o instanceof Map))
				continue;
			Map<String, Object> g = (Map<String, Object>) o;
			for (Circle c : st.circlesOf(uid))
				if (String.valueOf(c.member(uid).id).equals(String.valueOf(g.get("groupMberId"))))
					c.member(uid).display = "0".equals(String.valueOf(g.get("ifShow"))) ? "0" : "1";
		}
		return ok();
	}

	private Map<String, Object> searchGroups(Req r) {
		String uid = r.s("memberId");
		List<Object> l = new ArrayList<Object>();
		for (Circle c : st.circlesOf(uid))
			l.add(map("groupId", c.id, "groupMberId", c.member(uid).id, "groupName", c.name, "groupImg", img(2, c.id),
					"ifShow", c.member(uid).display));
		return ok("groupList", l);
	}

	private Map<String, Object> viceCreators(Req r) {
		Circle c = st.circle(r.s("cid"));
		if (c == null || !c.adminUid.equals(r.s("uid")))
			return fail(30006, "只有圈主可以设置管理员");
		Set<String> admins = new LinkedHashSet<String>();
		for (Object o : Json.array(r.s("admin_uids")))
			admins.add(String.valueOf(o));
		for (Member m : c.members.values())
			if (m.status.equals("5") && !m.uid.equals(c.adminUid))
				m.level = admins.contains(m.uid) ? 5 : 0;
		return ok();
	}

	/** The owner's exit disbands the circle; anyone else leaves it. */
	private Map<String, Object> leave(Req r, boolean ownerDisbands) {
		Circle c = st.circle(r.any("cid", "groupId"));
		String uid = r.any("uid", "memberId");
		if (c == null || c.member(uid) == null)
			return fail(30004, "您不是该圈成员");
		if (c.adminUid.equals(uid)) {
			if (!ownerDisbands)
				return fail(30003, "圈主不能退出圈子，可以解散圈子");
			for (Member m : c.members.values())
				if (!m.uid.equals(uid) && m.status.equals("5"))
					circleNote(st, m.uid, uid, c, m.uid, "", "1", "解散了圈子" + c.name);
			for (Post p : st.posts.values())
				if (p.cid.equals(c.id))
					p.deleted = true;
			st.circles.remove(c.id);
		} else {
			c.members.remove(uid);
		}
		return ok();
	}

	private Map<String, Object> removeMember(Req r) {
		Circle c = st.circle(r.s("cid"));
		String uid = r.s("uid");
		if (c == null || !c.isAdmin(uid))
			return fail(30006, "只有圈主和管理员可以删除成员");
		for (Object o : Json.array(r.s("del_uid"))) {
			String d = String.valueOf(o);
			if (!d.equals(c.adminUid) && c.members.remove(d) != null)
				circleNote(st, d, uid, c, d, "", "1", "把你移出了圈子" + c.name);
		}
		return ok();
	}

	private Map<String, Object> updateGroup(Req r) {
		Circle c = st.circle(r.s("cid"));
		String uid = r.s("uid");
		if (c == null || !c.isMember(uid))
			return fail(30004, "您不是该圈成员");
		Member m = c.member(uid);
		if (r.p.containsKey("name")) {
			if (!c.isAdmin(uid))
				return fail(30006, "只有圈主和管理员可以修改圈名");
			if (r.s("name").trim().isEmpty())
				return fail(30007, "圈名不能为空");
			c.name = r.s("name");
		}
		if (r.p.containsKey("display_name"))
			m.alias = r.s("display_name");
		if (r.p.containsKey("topic_pull"))
			m.topicPull = r.s("topic_pull");
		if (r.p.containsKey("display"))
			m.display = r.s("display");
		if (r.p.containsKey("description"))
			c.description = r.s("description");
		return ok();
	}

	private Map<String, Object> groupPassword(Req r) {
		Circle c = st.circle(r.s("groupId"));
		if (c == null || !c.isAdmin(r.s("memberId")))
			return no("只有圈主和管理员可以设置密码");
		c.password = r.s("newPassword");
		return ok();
	}

	// ---- topics ----

	/** A topic in the fields TopicParser.parseTopic reads, as the viewer sees it. */
	Map<String, Object> topic(Post p, String viewer) {
		Circle c = st.circles.get(p.cid);
		Member vm = c == null ? null : c.member(viewer);
		User v = st.user(viewer);
		String alias = v == null ? "" : v.aliases.getOrDefault(p.uid, "");
		Map<String, Object> m = map("id", p.id, "tid", p.id, "cid", p.cid, "uid", p.uid, "author_uid", p.uid,
				"circle_name", c == null ? "" : c.name, "display_name", vm == null ? "" : vm.alias, "nick", st.nick(p.uid),
				"author_nick", alias.isEmpty() ? st.nick(p.uid) : alias, "location", p.location, "location_display",
				p.locationDisplay, "text", p.text, "repost_nick", p.repostNick, "repost_count", p.repostCount,
				"comment_count", p.replies.size(), "like_count", p.likes.size(), "add_time", p.addTime, "is_like",
				p.likes.contains(viewer) ? "1" : "0", "is_collection", v != null && v.collections.contains(p.id) ? 1 : 0,
				"type", p.type, "is_top", p.top ? "1" : "0", "status", p.pending ? "0" : "1", "media",
				p.media.isEmpty() ? "" : p.media);
		if (!p.mentions.isEmpty()) {
			Map<String, Object> marks = new LinkedHashMap<String, Object>();
			for (String uid : p.mentions)
				marks.put(uid, st.nick(uid));
			m.put("mark_user", marks);
		}
		return m;
	}

	/** Newest first: after first_id the newer ones, before last_id the older ones, else the newest page. */
	private List<Post> page(List<Post> newestFirst, long firstId, long lastId) {
		List<Post> l = new ArrayList<Post>();
		for (Post p : newestFirst) {
			if (firstId > 0 && p.id <= firstId || lastId > 0 && p.id >= lastId)
				continue;
			if (l.size() < PAGE)
				l.add(p);
		}
		return l;
	}

	private List<Post> newestFirst(java.util.function.Predicate<Post> keep) {
		List<Post> l = new ArrayList<Post>();
		for (Post p : st.posts.values())
			if (!p.deleted && keep.test(p))
				l.add(p);
		Collections.reverse(l);
		return l;
	}

	private List<Object> topics(List<Post> posts, String viewer) {
		List<Object> l = new ArrayList<Object>();
		for (Post p : posts)
			l.add(topic(p, viewer));
		return l;
	}

	private Map<String, Object> topicList(Req r) {
		Circle c = st.circle(r.s("cid"));
		String uid = r.s("uid");
		if (c == null)
			return fail(30002, "圈子不存在");
		if (!c.isMember(uid))
			return fail(30004, "您不是该圈成员");
		Member m = c.member(uid);
		List<Post> all = newestFirst(p -> p.cid.equals(c.id));
		List<Post> sel;
		if (r.l("first_id") > 0 || r.l("last_id") > 0) {
			sel = page(all, r.l("first_id"), r.l("last_id"));
		} else {
			sel = new ArrayList<Post>();
			for (Post p : all)
				if (p.top)
					sel.add(p);
			for (Post p : all)
				if (!p.top && sel.size() < PAGE)
					sel.add(p);
		}
		if (!all.isEmpty())
			m.seenId = Math.max(m.seenId, all.get(0).id);
		return ok("topic_list", topics(sel, uid), "level", m.level, "description", c.description, "user_count",
				c.count());
	}

	private Map<String, Object> allTopics(Req r) {
		String uid = r.s("uid");
		if (st.user(uid) == null)
			return fail(10003, "用户不存在");
		List<Post> all = newestFirst(p -> st.circles.get(p.cid) != null && st.circles.get(p.cid).isMember(uid));
		return ok("list", topics(page(all, 0, r.l("max_id")), uid));
	}

	/**
	 * A member's posts in the circles the viewer is in, and the cards the member handed or recommended to the
	 * viewer, older than max_id; with the member's profile as the profile page reads it.
	 */
	private Map<String, Object> memberFeed(Req r) {
		String viewer = r.s("uid"), target = r.any("target_uid", "uid");
		User t = st.user(target), v = st.user(viewer);
		if (t == null)
			return fail(10003, "用户不存在");
		List<Object[]> items = new ArrayList<Object[]>();
		for (Post p : newestFirst(p -> p.uid.equals(target)))
			if (viewer.equals(target) || st.circles.get(p.cid) != null && st.circles.get(p.cid).isMember(viewer))
				items.add(new Object[] { p.id, topic(p, viewer) });
		for (State.CardEvent e : st.cardEvents)
			if (e.to.equals(viewer) && (viewer.equals(target) || e.from.equals(target)))
				items.add(new Object[] { e.id, cardItem(e, viewer) });
		items.sort((a, b) -> Long.compare((Long) b[0], (Long) a[0]));
		List<Object> l = new ArrayList<Object>();
		long max = r.l("max_id");
		for (Object[] it : items)
			if ((max <= 0 || (Long) it[0] < max) && l.size() < PAGE)
				l.add(it[1]);
		return ok("uid", t.uid, "user_nick", v == null ? "" : v.aliases.getOrDefault(t.uid, ""), "nick", t.nick,
				"description", t.sign, "location", t.location, "feed_num", l.size(), "feed_list", l);
	}

	/** A card handed (or recommended) to the viewer, as a type 4 topic. */
	private Map<String, Object> cardItem(State.CardEvent e, String viewer) {
		User v = st.user(viewer);
		Map<String, Object> media = map("suid", e.from, "snick", st.nick(e.from), "if_send",
				v != null && v.sentTo.contains(e.from) ? "1" : "0", "text", e.text, "share_nick",
				e.share.isEmpty() ? "" : st.nick(e.share), "share_uid", e.share);
		return map("id", e.id, "tid", e.id, "cid", "", "uid", e.from, "author_uid", e.from, "nick", st.nick(e.from),
				"author_nick", st.nick(e.from), "text", e.text, "type", 4, "add_time", e.addTime, "comment_count", 0,
				"like_count", 0, "is_like", "0", "is_collection", 0, "is_top", "0", "status", "1", "media", media);
	}

	private Map<String, Object> collections(Req r) {
		User u = st.user(r.any("target_uid", "uid"));
		if (u == null)
			return fail(10003, "用户不存在");
		return ok("collection_list", topics(page(newestFirst(p -> u.collections.contains(p.id)), 0, r.l("last_id")),
				u.uid));
	}

	/**
	 * Posts of the member's circles (or of cid) on one day ("date", yyyy-MM-dd), older than max_id; type "0" all
	 * posts, any other type only activities. An activity counts on each day its own span meets.
	 */
	private Map<String, Object> byTime(Req r) {
		String uid = r.s("uid");
		long from;
		try {
			from = new java.text.SimpleDateFormat("yyyy-MM-dd").parse(r.s("date")).getTime() / 1000;
		} catch (java.text.ParseException e) {
			return fail(10003, "日期格式不对");
		}
		long to = from + 86399;
		boolean all = r.s("type").isEmpty() || r.s("type").equals("0");
		List<Post> day = newestFirst(p -> {
			Circle c = st.circles.get(p.cid);
			if (c == null || !c.isMember(uid) || r.has("cid") && !p.cid.equals(r.s("cid")) || !all && p.type != 3)
				return false;
			long s = p.type == 3 ? num(p.media.get("start_time")) : p.addTime;
			long e = p.type == 3 ? Math.max(s, num(p.media.get("end_time"))) : p.addTime;
			return e >= from && s <= to;
		});
		return ok("topic_list", topics(page(day, 0, r.l("max_id")), uid));
	}

	static long num(Object o) {
		try {
			return o == null ? 0 : (long) Double.parseDouble(String.valueOf(o));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private Map<String, Object> reply(Post p, Reply rp) {
		return map("id", rp.id, "uid", rp.uid, "cid", p.cid, "tid", p.id, "ruid", rp.ruid, "content", rp.content,
				"duration", rp.duration, "type", rp.type, "status", "1", "add_time", rp.addTime, "nick", st.nick(rp.uid),
				"rnick", rp.rnick);
	}

	private List<Object> comments(Post p, Req r) {
		long first = r.l("first_id"), last = r.l("last_id");
		List<Object> l = new ArrayList<Object>();
		for (int k = p.replies.size() - 1; k >= 0 && l.size() < PAGE; k--) {
			Reply rp = p.replies.get(k);
			if (first > 0 && rp.id <= first || last > 0 && rp.id >= last)
				continue;
			l.add(reply(p, rp));
		}
		return l;
	}

	private Map<String, Object> detail(Req r) {
		Post p = st.post(r.s("tid"));
		String uid = r.s("uid");
		if (p == null)
			return fail(30001, "该话题已被删除");
		read(uid, r.s("msg_id"));
		Member m = st.circles.get(p.cid).member(uid);
		User u = st.user(uid);
		List<Object> likes = new ArrayList<Object>();
		for (String l : p.likes)
			likes.add(map("uid", l, "nick", st.nick(l)));
		Map<String, Object> out = ok();
		out.putAll(topic(p, uid));
		out.put("comment_list", comments(p, r));
		out.put("like_list", likes);
		out.put("like_flag", p.likes.contains(uid) ? "1" : "0");
		out.put("collection_flag", u != null && u.collections.contains(p.id) ? 1 : 0);
		out.put("level", m == null || !m.status.equals("5") ? 0 : m.level);
		return out;
	}

	private boolean canManage(Post p, String uid) {
		Circle c = st.circles.get(p.cid);
		return p.uid.equals(uid) || c != null && c.isAdmin(uid);
	}

	private Post newPost(Circle c, String uid, int type, String text, String location) {
		Post p = new Post();
		p.id = st.next();
		p.addTime = State.now();
		p.cid = c.id;
		p.uid = uid;
		p.type = type;
		p.text = text;
		p.location = location;
		st.posts.put(p.id, p);
		st.user(uid).score += 5;
		return p;
	}

	/** True when the media names a file that is still on the sender's device and has to be uploaded. */
	private static boolean needsUpload(Map<String, Object> media) {
		for (String k : new String[] { "audio", "video", "pic" }) {
			Object v = media.get(k);
			if (v instanceof List && !((List<?>) v).isEmpty())
				return true;
			if (v instanceof String && !((String) v).isEmpty() && !((String) v).startsWith("http"))
				return true;
		}
		return false;
	}

	/** First step of a post: text and media description (local paths); the files follow in action_message_upload. */
	private Map<String, Object> sendMessage(Req r) {
		Circle c = st.circle(r.s("cid"));
		String uid = r.s("uid");
		if (c == null || !c.isMember(uid))
			return fail(30004, "您不是该圈成员");
		Post p = newPost(c, uid, (int) r.l("type"), r.s("text"), r.s("location"));
		p.media = Json.object(r.s("media"));
		p.pending = needsUpload(p.media);
		for (Object o : Json.array(r.s("mark_user"))) {
			String m = String.valueOf(o instanceof Double ? (long) (double) (Double) o : o);
			if (c.isMember(m) && !m.equals(uid)) {
				p.mentions.add(m);
				Note n = st.note(m, "13", uid);
				n.cid = c.id;
				n.tid = String.valueOf(p.id);
				n.title = p.text;
			}
		}
		return ok("id", p.id);
	}

	/** Second step: the files of a post (audio, video, pic[]) replace the device paths by their URLs. */
	private Map<String, Object> messageUpload(Req r) {
		Post p = st.post(r.s("tid"));
		if (p == null)
			return fail(30001, "该话题已被删除");
		Upload audio = r.file("audio"), video = r.file("video");
		if (audio != null)
			p.media.put("audio", audio.url);
		if (video != null)
			p.media.put("video", video.url);
		List<Upload> pics = r.files("pic");
		// the video's frame address (?vframe/...) answers with the thumbnail sent with it
		if (video != null && !pics.isEmpty())
			st.thumbs.put(video.name, pics.get(0).name);
		if (!pics.isEmpty())
			p.media.put("pic", p.type == 3 ? pics.get(0).url : urls(pics, p.type == 1));
		p.pending = needsUpload(p.media) && audio == null && video == null && pics.isEmpty();
		return ok();
	}

	/** URLs of the files; audio posts keep their pictures in reverse, which TopicParser turns back. */
	private static List<Object> urls(List<Upload> files, boolean reverse) {
		List<Object> l = new ArrayList<Object>();
		for (Upload u : files)
			l.add(u.url);
		if (reverse)
			Collections.reverse(l);
		return l;
	}

	private Map<String, Object> createActivity(Req r) {
		Circle c = st.circle(r.s("cid"));
		String uid = r.s("uid");
		if (c == null || !c.isMember(uid))
			return fail(30004, "您不是该圈成员");
		Map<String, Object> media = Json.object(r.s("media"));
		if (media.get("topic") == null || String.valueOf(media.get("topic")).trim().isEmpty())
			return fail(10003, "活动主题不能为空");
		Post p = newPost(c, uid, 3, r.s("text"), r.s("location"));
		media.put("status", "1");
		p.media = media;
		p.pending = needsUpload(media);
		return ok("id", p.id);
	}

	/**
	 * The older send: groupMsgInfo (groupUid, groupMsgMberUid, groupMsgType 3 video / 5 pictures / 6 voice and
	 * pictures / 7 voice, groupMsgText, groupMsgVideoLen, groupMsgLocation) posted to groupUid and the circles of
	 * groupIdStr; the files follow under the answered groupMsgId.
	 */
	private Map<String, Object> oldSend(Req r) {
		Map<String, Object> info = Json.object(r.s("groupMsgInfo"));
		String uid = String.valueOf(info.get("groupMsgMberUid"));
		int old = (int) num(info.get("groupMsgType"));
		int type = old == 3 ? 2 : old == 6 || old == 7 ? 1 : 0;
		String text = info.get("groupMsgText") == null ? "" : String.valueOf(info.get("groupMsgText"));
		if (old == 3)
			text = Account.decode(text);
		Set<String> cids = new LinkedHashSet<String>();
		cids.add(String.valueOf(info.get("groupUid")));
		for (Object o : Json.array(r.s("groupIdStr")))
			cids.add(String.valueOf(o));
		List<Post> batch = new ArrayList<Post>();
		for (String cid : cids) {
			Circle c = st.circle(cid);
			if (c == null || !c.isMember(uid))
				continue;
			Post p = newPost(c, uid, type, text,
					info.get("groupMsgLocation") == null ? "" : String.valueOf(info.get("groupMsgLocation")));
			if (type != 0)
				p.media.put("duration", String.valueOf(num(info.get("groupMsgVideoLen"))));
			p.pending = old != 5 || !r.s("imgSize").isEmpty();
			batch.add(p);
		}
		if (batch.isEmpty())
			return no("您不是该圈成员");
		long id = batch.get(0).id;
		st.batches.put(id, batch);
		return ok("groupMsgId", id, "imagesName", "img" + id, "voiceVideoName", "media" + id, "ifAlert", "0");
	}

	private Map<String, Object> oldUpload(Req r, String pics, String smallPics, String media) {
		List<Post> batch = st.batches.get(r.l("groupMsgId"));
		if (batch == null)
			return no("没有这条消息");
		List<Upload> files = pics == null ? new ArrayList<Upload>() : r.files(pics);
		if (files.isEmpty() && smallPics != null)
			files = r.files(smallPics);
		Upload m = media == null ? null : r.file(media);
		if (m != null && media.equals("video") && r.file("videoImg") != null)
			st.thumbs.put(m.name, r.file("videoImg").name);
		for (Post p : batch) {
			if (!files.isEmpty())
				p.media.put("pic", urls(files, p.type == 1));
			if (m != null)
				p.media.put(media.equals("voice") ? "audio" : "video", m.url);
			p.pending = false;
		}
		return ok();
	}

	/** A picture of type 1 (own head), 2 (circle head) or 3 (circle banner). */
	private Map<String, Object> uploadPic(Req r) {
		Upload pic = r.file("pic", "file");
		int type = (int) r.l("type");
		String key = type == 1 ? r.s("uid") : r.s("cid");
		if (pic == null)
			return fail(30005, "没有收到图片");
		if (type == 1 ? st.user(key) == null : type < 1 || type > 3 || st.circle(key) == null
				|| !st.circle(key).isMember(r.s("uid")))
			return fail(10003, "不能修改这张图片");
		setImage(type, key, pic);
		return ok();
	}

	// ---- replies, praise ----

	private Map<String, Object> addReply(Req r) {
		Post p = st.post(r.s("tid"));
		String uid = r.s("uid");
		if (p == null)
			return fail(30001, "该话题已被删除");
		if (!st.circles.get(p.cid).isMember(uid))
			return fail(30004, "您不是该圈成员");
		Reply rp = new Reply();
		rp.id = st.next();
		rp.addTime = State.now();
		rp.uid = uid;
		rp.type = r.has("type") ? r.s("type") : "0";
		if (rp.type.equals("1")) {
			Upload audio = r.file("audio");
			if (audio == null)
				return fail(30005, "没有收到语音");
			rp.content = audio.url;
			rp.duration = r.s("duration");
		} else {
			if (r.s("content").trim().isEmpty())
				return fail(10003, "回复内容不能为空");
			rp.content = r.s("content");
		}
		rp.ruid = r.s("ruid");
		rp.rnick = r.has("rNick") ? r.s("rNick") : rp.ruid.isEmpty() ? "" : st.nick(rp.ruid);
		p.replies.add(rp);
		st.user(uid).score += 2;
		String title = rp.type.equals("1") ? "[语音]" : rp.content;
		for (String to : new LinkedHashSet<String>(List.of(p.uid, rp.ruid.isEmpty() ? p.uid : rp.ruid)))
			if (!to.equals(uid) && st.user(to) != null) {
				Note n = st.note(to, "2", uid);
				n.cid = p.cid;
				n.tid = String.valueOf(p.id);
				n.title = title;
			}
		return ok("id", rp.id, "add_time", rp.addTime);
	}

	private Map<String, Object> delReply(Req r) {
		Post p = st.post(r.s("tid"));
		String uid = r.s("uid");
		if (p == null)
			return fail(30001, "该话题已被删除");
		for (Reply rp : p.replies)
			if (String.valueOf(rp.id).equals(r.s("rid"))) {
				if (!rp.uid.equals(uid) && !canManage(p, uid))
					return fail(30006, "不能删除别人的回复");
				p.replies.remove(rp);
				return ok();
			}
		return fail(30008, "回复不存在");
	}

	private Map<String, Object> praise(Req r) {
		Post p = st.post(r.s("tid"));
		String uid = r.s("uid");
		if (p == null || st.user(uid) == null)
			return fail(30001, "该话题已被删除");
		if (p.likes.remove(uid))
			return ok("add_score", 0);
		p.likes.add(uid);
		st.user(uid).score += 1;
		if (!p.uid.equals(uid)) {
			Note n = st.note(p.uid, "9", uid);
			n.cid = p.cid;
			n.tid = String.valueOf(p.id);
			n.title = p.text;
		}
		return ok("add_score", 1);
	}

	// ---- sharing ----

	/** Posts the topic again in the chosen circles, with the sharer as repost_nick. */
	private Map<String, Object> shareToCircles(Req r) {
		Post p = st.post(r.s("tid"));
		String uid = r.s("uid");
		if (p == null)
			return fail(30001, "该话题已被删除");
		int n = 0;
		for (Object o : Json.array(r.s("new_cid"))) {
			Circle c = st.circle(String.valueOf(o));
			if (c == null || !c.isMember(uid) || c.id.equals(p.cid))
				continue;
			Post copy = newPost(c, p.uid, p.type, p.text, p.location);
			copy.media = new LinkedHashMap<String, Object>(p.media);
			copy.pending = p.pending;
			copy.repostNick = st.nick(uid);
			p.repostCount++;
			n++;
		}
		return n == 0 ? fail(30009, "没有可分享的圈子") : ok();
	}

	private Map<String, Object> shareContent(Req r) {
		Post p = st.post(r.s("tid"));
		Circle c = st.circle(r.s("cid"));
		Upload pic = r.file("pic");
		String title = c != null ? c.name : p != null && st.circles.get(p.cid) != null ? st.circles.get(p.cid).name : "";
		if (title.isEmpty() && st.user(r.s("uid")) != null)
			title = st.nick(r.s("uid"));
		String text = p != null ? st.nick(p.uid) + "：" + p.text : c != null ? c.description : "";
		if (text.isEmpty())
			text = title;
		String url = p != null ? shareUrl("topic", String.valueOf(p.id))
				: c != null ? shareUrl("circle", c.id) : shareUrl("user", r.s("uid"));
		return ok("title", title, "text", text, "url", url, "pic", pic == null ? "" : pic.url);
	}

	/** Text for sharing a QR code: of a circle when cid is given, else of the member's own card. */
	private Map<String, Object> shareCode(Req r) {
		Circle c = st.circle(r.s("cid"));
		User u = st.user(r.s("uid"));
		Upload pic = r.file("pic");
		if (c == null && u == null)
			return no("圈子或用户不存在");
		if (c != null)
			return ok("title", c.name, "text", "扫描二维码加入圈子「" + c.name + "」，圈号" + c.displayId, "url",
					shareUrl("circle", c.id), "pic", pic == null ? "" : pic.url);
		return ok("title", st.nick(u.uid), "text", "扫描二维码加" + st.nick(u.uid) + "为好友，帐号" + u.uid, "url",
				shareUrl("user", u.uid), "pic", pic == null ? "" : pic.url);
	}

	private Map<String, Object> shared(Req r) {
		User u = st.user(r.s("uid"));
		if (u == null)
			return fail(10003, "用户不存在");
		Post p = st.post(r.s("tid"));
		if (p != null)
			p.shares++;
		u.score += 2;
		return ok("mberIntegralResult", 1);
	}

	// ---- notifications ----

	/** The member's notifications, newest first, before lastId when it is given. */
	private List<Object> notes(String uid, long lastId) {
		List<Object> l = new ArrayList<Object>();
		for (int k = st.notes.size() - 1; k >= 0 && l.size() < PAGE; k--) {
			Note n = st.notes.get(k);
			if (!n.to.equals(uid) || n.deleted || lastId > 0 && n.id >= lastId)
				continue;
			Circle c = st.circles.get(n.cid);
			User to = st.user(uid);
			String alias = to == null ? "" : to.aliases.getOrDefault(n.from, "");
			l.add(map("id", n.id, "uid", n.from, "sender", n.from, "nick", alias.isEmpty() ? st.nick(n.from) : alias,
					"cid", n.cid, "circle_name", c == null ? "" : c.name, "tid", n.tid, "title", n.title, "description",
					n.description, "pic", img(1, n.from), "type", n.type, "unread_count", n.unread, "add_time", n.addTime));
		}
		return l;
	}

	private void read(String uid, String noteId) {
		for (Note n : st.notes)
			if (n.to.equals(uid) && String.valueOf(n.id).equals(noteId))
				n.unread = 0;
	}
}
