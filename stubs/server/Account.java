// Stand-in for the app's backend (replacement server): start, SMS check code, sign-up, login and account actions.
package server;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import server.Server.Req;
import server.Server.Upload;
import server.State.Circle;
import server.State.Member;
import server.State.User;

/**
 * Version check, check codes, register, login by phone or by a Sina or QQ account, logout, and the
 * member's own settings.
 */
final class Account extends Server.Area {

	/** The app's own versionName, so that by default no update is offered or forced. */
	static final String APP_VERSION = "1.0";

	Account(Server sv) {
		super(sv);
		on("action_check_new_version", r -> ok("min_version", System.getProperty("mandala.min_version", APP_VERSION),
				"last_version", System.getProperty("mandala.last_version", APP_VERSION),
				"content", System.getProperty("mandala.update_content", "")));
		on("setting_send_mobile_rendom", r -> r.has("mobile") ? ok("mobileRandom", sendCode(r.s("mobile")))
				: fail(502, "手机号不能为空"));
		on("action_register", this::register);
		on("action_login", this::login);
		on("action_mobileLogin", this::login);
		on("action_sns_login", this::login);
		on("action_autoLogin", this::autoLogin);
		on("action_logout", this::logout);
		on("action_authentication", this::authentication);
		on("setting_update_basicinfor", this::updateInfo);
		on("setting_update_password", this::updatePassword);
		on("setting_update_profileImg", this::profileImage);
		on("setting_find_memberbyid", this::member);
		on("setting_find_user_unbind", this::unbind);
		on("setting_feedback", r -> {
			st.feedback.add(r.s("uid") + ": " + r.s("content"));
			return ok();
		});
		on("action_uploadSina", r -> snsFriends(r, "uploadSina"));
		on("action_uploadQQ", r -> snsFriends(r, "uploadQQ"));
		on("action_upload_contacts", this::uploadContacts);
		on("action_sns_get_text", this::snsText);
	}

	private Map<String, Object> register(Req r) {
		String tel = r.s("tel");
		if (tel.isEmpty())
			return fail(502, "手机号不能为空");
		if (st.byTel(tel) != null)
			return fail(20001, "该手机号已注册");
		if (st.codes.remove(tel) == null)
			return fail(20003, "请先获取验证码");
		User u = st.newUser();
		u.tel = tel;
		u.device = r.s("device_token");
		u.bpush = r.s("bpush_id");
		dailyScore(u);
		return ok("user_id", u.uid, "nick", u.nick, "auto", 1);
	}

	/**
	 * Phone login: a known device logs straight in; a new phone answers is_new "1" and a sent check code; a known
	 * phone on another device answers a sent check code, and the login with re_build "1" that follows the code page
	 * logs in once a code was sent to that phone. Sina and QQ logins make the user on first use.
	 */
	private Map<String, Object> login(Req r) {
		String type = r.s("type");
		String device = r.s("device_token");
		if (type.equals("sina_uid") || type.equals("tencent_uid")) {
			String key = r.any(type, "tel");
			if (key.isEmpty())
				return fail(10003, "帐号不能为空");
			User u = null;
			for (User o : st.users.values())
				if (key.equals(type.equals("sina_uid") ? o.sinaUid : o.tencentUid))
					u = o;
			boolean isNew = u == null;
			if (isNew) {
				u = st.newUser();
				u.nick = r.s("nick");
				if (type.equals("sina_uid")) {
					u.sinaUid = key;
					u.sinaNick = r.s("nick");
				} else {
					u.tencentUid = key;
					u.tencentNick = r.s("nick");
				}
			}
			return loggedIn(u, r, isNew ? "1" : "");
		}
		String tel = r.s("tel");
		if (tel.isEmpty())
			return fail(502, "手机号不能为空");
		User u = st.byTel(tel);
		if (r.s("re_build").equals("1")) {
			if (u == null)
				return fail(20004, "该手机号还未注册");
			if (st.codes.remove(tel) == null)
				return fail(20003, "请先获取验证码");
			return loggedIn(u, r, "");
		}
		if (u == null)
			return ok("user_id", "", "nick", "", "is_new", "1", "sms_code", sendCode(tel), "sended", "1");
		if (!u.device.isEmpty() && u.device.equals(device))
			return loggedIn(u, r, "");
		return ok("user_id", "", "nick", "", "is_new", "", "sms_code", sendCode(tel), "sended", "1");
	}

	private Map<String, Object> loggedIn(User u, Req r, String isNew) {
		u.device = r.s("device_token");
		if (r.has("bpush_id"))
			u.bpush = r.s("bpush_id");
		dailyScore(u);
		return ok("user_id", u.uid, "nick", u.nick, "is_new", isNew, "sms_code", "", "sended", "");
	}

	/** Adds the daily login points once a day; true when they were added now. */
	private boolean dailyScore(User u) {
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		if (day.equals(u.lastDay))
			return false;
		u.lastDay = day;
		u.score += 2;
		return true;
	}

	private Map<String, Object> autoLogin(Req r) {
		User u = st.user(r.s("memberId"));
		if (u == null || u.device.isEmpty() || !u.device.equals(r.s("devicetoken")))
			return fail(10000, "已在其他地方登录，请重新登录");
		u.session = UUID.randomUUID().toString();
		boolean added = dailyScore(u);
		return ok("ifMaxGrade", State.grade(u.score) >= 6, "mberIntegralResult", added ? 1 : 0, "authority", u.session);
	}

	private Map<String, Object> logout(Req r) {
		User u = st.user(r.s("uid"));
		if (u == null)
			return fail(10003, "用户不存在");
		u.device = "";
		u.session = "";
		return ok();
	}

	/** A real-name check sent with a request to join a circle; the circle's admins get it as a join request. */
	private Map<String, Object> authentication(Req r) {
		Map<String, Object> v = Json.object(r.s("socialGroupVerify"));
		Circle c = st.circle(String.valueOf(v.get("verifyGroupId")));
		String uid = String.valueOf(v.get("memberId"));
		if (c == null || st.user(uid) == null)
			return no("圈子或用户不存在");
		if (c.isMember(uid))
			return fail(604, "已经是圈子成员");
		String friend = String.valueOf(v.get("friendMemberId"));
		String by = st.user(friend) != null ? friend : uid;
		Circles.joinRequest(st, c, uid, by, v.get("verifyCardName") + " " + v.get("verifyReason"));
		return ok();
	}

	private Map<String, Object> updateInfo(Req r) {
		User u = st.user(r.s("uid"));
		if (u == null)
			return fail(10003, "用户不存在");
		if (r.p.containsKey("tel")) {
			String tel = r.s("tel");
			User other = st.byTel(tel);
			boolean check = r.s("check").equals("1");
			if (other != null && other != u)
				return check ? fail(304, "该手机号已经被绑定了") : fail(20001, "该手机号已被绑定");
			if (!check)
				return ok("sms_code", sendCode(tel));
			if (st.codes.remove(tel) == null)
				return fail(20003, "请先获取验证码");
			u.tel = tel;
			u.score += 5;
			return ok("mberIntegralResult", "1");
		}
		if (r.p.containsKey("sina_uid")) {
			for (User o : st.users.values())
				if (o != u && !r.s("sina_uid").isEmpty() && o.sinaUid.equals(r.s("sina_uid")))
					return fail(20002, "该新浪微博已绑定其他帐号");
			u.sinaUid = r.s("sina_uid");
			u.sinaNick = r.s("sina_nick");
		}
		if (r.p.containsKey("tencent_uid")) {
			for (User o : st.users.values())
				if (o != u && !r.s("tencent_uid").isEmpty() && o.tencentUid.equals(r.s("tencent_uid")))
					return fail(20005, "该QQ帐号已绑定其他帐号");
			u.tencentUid = r.s("tencent_uid");
			u.tencentNick = r.s("tencent_nick");
		}
		if (r.p.containsKey("nick"))
			u.nick = r.s("nick");
		if (r.p.containsKey("description"))
			u.sign = r.s("description");
		if (r.p.containsKey("location"))
			u.location = r.s("location");
		if (r.p.containsKey("friend_msg_pull"))
			u.friendPull = r.s("friend_msg_pull");
		if (r.p.containsKey("reply_pull"))
			u.replyPull = r.s("reply_pull");
		if (r.p.containsKey("system_pull"))
			u.systemPull = r.s("system_pull");
		return ok();
	}

	private Map<String, Object> updatePassword(Req r) {
		Map<String, Object> m = Json.object(r.s("member"));
		User u = st.user(String.valueOf(m.get("memberId")));
		if (u == null || m.get("memberPassword") == null)
			return no("用户不存在");
		u.password = String.valueOf(m.get("memberPassword"));
		return ok();
	}

	/** The head image comes as two files (small, large); the large one, if any, becomes the head. */
	private Map<String, Object> profileImage(Req r) {
		User u = st.user(r.s("memberId"));
		List<Upload> files = r.files("file");
		if (u == null || files.isEmpty())
			return no("没有收到图片");
		setImage(1, u.uid, files.get(files.size() - 1));
		return ok("memberProfileImageUrl", img(1, u.uid));
	}

	/** A member's settings and profile, as MemberSettingParser reads them. */
	private Map<String, Object> member(Req r) {
		String viewer = r.s("uid");
		User t = st.user(r.any("target_uid", "uid"));
		if (t == null)
			return fail(10003, "用户不存在");
		List<Object> shown = new ArrayList<Object>(), hidden = new ArrayList<Object>();
		for (Circle c : st.circlesOf(t.uid)) {
			Member m = c.member(t.uid);
			if (m.display.equals("1"))
				shown.add(map("id", c.id, "name", c.name, "display_name", m.alias));
			else
				hidden.add(map("id", c.id, "name", c.name, "display_name", m.alias));
		}
		User v = st.user(viewer);
		return ok("uid", t.uid, "nick", t.nick, "display_names", v != null && v != t ? v.aliases.getOrDefault(t.uid, "") : "",
				"description", t.sign, "location", t.location, "user_level", State.grade(t.score), "score", t.score,
				"tel", t.tel.isEmpty() ? "0" : t.tel, "sina_uid", t.sinaUid, "sina_nick", enc(t.sinaNick),
				"tencent_uid", t.tencentUid, "tencent_nick", enc(t.tencentNick), "friend_msg_pull", t.friendPull,
				"reply_pull", t.replyPull, "system_pull", t.systemPull, "circle_display", shown,
				"circle_display_num", shown.size(), "circle_hiden", hidden, "circle_hiden_num", hidden.size(),
				"if_card", t.card == null ? "0" : "1");
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s, "utf-8");
		} catch (Exception e) {
			return s;
		}
	}

	private Map<String, Object> unbind(Req r) {
		User u = st.user(r.s("uid"));
		if (u == null)
			return fail(10003, "用户不存在");
		switch (r.s("unbind_key")) {
		case "tel":
			u.tel = "";
			break;
		case "sina_uid":
			u.sinaUid = "";
			u.sinaNick = "";
			break;
		case "tencent_uid":
			u.tencentUid = "";
			u.tencentNick = "";
			break;
		default:
			return fail(10003, "unbind_key 不对");
		}
		return ok();
	}

	/**
	 * Keeps the Sina or QQ friend list the app read from the device ({memberId, allSina: [...]}), sent in the form
	 * field named as the action.
	 */
	private Map<String, Object> snsFriends(Req r, String field) {
		Map<String, Object> m = Json.object(r.s(field));
		User u = st.user(String.valueOf(m.get("memberId")));
		if (u == null)
			return no("用户不存在");
		u.snsFriends.put(field, m.get("allSina"));
		return ok();
	}

	/** The address book: "contacts", a JSON array of {tel, name}; each upload replaces the last. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> uploadContacts(Req r) {
		User u = st.user(r.s("uid"));
		if (u == null)
			return fail(10003, "用户不存在");
		u.contacts.clear();
		for (Object o : Json.array(r.s("contacts")))
			if (o instanceof Map) {
				Map<String, Object> c = (Map<String, Object>) o;
				u.contacts.add(Map.of("tel", String.valueOf(c.get("tel")).replaceAll("[^0-9+]", ""), "name",
						String.valueOf(c.getOrDefault("name", ""))));
			}
		return ok();
	}

	/** The text of a Sina or QQ invitation to a circle. */
	private Map<String, Object> snsText(Req r) {
		Circle c = st.circle(r.s("groupId"));
		User u = st.user(r.s("memberId"));
		if (c == null || u == null)
			return no("圈子或用户不存在");
		String text = "@" + r.s("weiboNickName") + " " + st.nick(u.uid) + "邀请你加入圈子「" + c.name + "」，圈号" + c.displayId
				+ " " + shareUrl("circle", c.id);
		return ok("text", text, "pic", st.images.containsKey("2/" + c.id) ? img(2, c.id) : "");
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}
}
