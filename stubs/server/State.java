// Stand-in for the app's backend (replacement server): the in-memory state every answer is computed from.
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/** Users, circles, members, posts, replies, notifications, private messages and cards of one server. */
final class State {

	/** Score needed for each grade, as the app's grade table shows it (grade 1 from 0, grade 2 from 100...). */
	static final int[] GRADES = { 0, 100, 500, 1100, 1900, 2900, 4100, 5500, 7100, 8900, 10900, 13100, 15700,
			18700, 22100, 25900, 30100, 34700, 39700, 45100 };

	long seq = 1000;
	int userSeq = 10000;
	int circleSeq = 100;
	final Random random = new Random();

	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, Circle> circles = new LinkedHashMap<String, Circle>();
	final Map<Long, Post> posts = new LinkedHashMap<Long, Post>();
	final List<Note> notes = new ArrayList<Note>();
	final List<Pm> pms = new ArrayList<Pm>();
	final List<CardEvent> cardEvents = new ArrayList<CardEvent>();
	/** SMS check codes that were sent and not yet used, by phone number. */
	final Map<String, String> codes = new HashMap<String, String>();
	/** Uploaded image of each "type/key" (1 user head, 2 circle head, 3 circle banner, 4 card logo). */
	final Map<String, String> images = new HashMap<String, String>();
	/** Thumbnail file of an uploaded video file. */
	final Map<String, String> thumbs = new HashMap<String, String>();
	/** Posts made by one multi-circle send of the older upload flow, by the id it answered. */
	final Map<Long, List<Post>> batches = new HashMap<Long, List<Post>>();
	final List<String> feedback = new ArrayList<String>();
	final List<String> smsInvites = new ArrayList<String>();

	long next() {
		return ++seq;
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	User user(String uid) {
		return uid == null ? null : users.get(uid);
	}

	User byTel(String tel) {
		for (User u : users.values())
			if (!u.tel.isEmpty() && u.tel.equals(tel))
				return u;
		return null;
	}

	/** A new membership of uid (not yet in a circle). */
	Member member(String uid) {
		Member m = new Member();
		m.id = next();
		m.uid = uid;
		return m;
	}

	Circle circle(String id) {
		if (id == null)
			return null;
		Circle c = circles.get(id);
		if (c == null)
			for (Circle o : circles.values())
				if (o.displayId.equalsIgnoreCase(id))
					return o;
		return c;
	}

	Post post(String id) {
		try {
			Post p = posts.get(Long.valueOf(id.trim()));
			return p == null || p.deleted ? null : p;
		} catch (RuntimeException e) {
			return null;
		}
	}

	User newUser() {
		User u = new User();
		u.uid = String.valueOf(++userSeq);
		users.put(u.uid, u);
		return u;
	}

	/** Circles the user is a full member of, in creation order. */
	List<Circle> circlesOf(String uid) {
		List<Circle> l = new ArrayList<Circle>();
		for (Circle c : circles.values())
			if (c.isMember(uid))
				l.add(c);
		return l;
	}

	boolean shareCircle(String a, String b) {
		for (Circle c : circles.values())
			if (c.isMember(a) && c.isMember(b))
				return true;
		return false;
	}

	String nick(String uid) {
		User u = user(uid);
		return u == null || u.nick.isEmpty() ? (uid == null ? "" : uid) : u.nick;
	}

	static int grade(int score) {
		int g = 1;
		for (int k = 0; k < GRADES.length; k++)
			if (score >= GRADES[k])
				g = k + 1;
		return g;
	}

	Note note(String to, String type, String from) {
		Note n = new Note();
		n.id = next();
		n.to = to;
		n.type = type;
		n.from = from;
		n.addTime = now();
		notes.add(n);
		return n;
	}

	static final class User {
		String uid, tel = "", nick = "", sign = "", location = "", password = "", device = "", bpush = "";
		String sinaUid = "", sinaNick = "", tencentUid = "", tencentNick = "", session = "", lastDay = "";
		String friendPull = "1", replyPull = "1", systemPull = "1";
		int score;
		final Set<Long> collections = new LinkedHashSet<Long>();
		/** Names this user gave other users. */
		final Map<String, String> aliases = new HashMap<String, String>();
		final Set<String> blacklist = new HashSet<String>();
		/** Card owners whose cards this user holds. */
		final Set<String> holder = new LinkedHashSet<String>();
		/** Users this user sent the own card to. */
		final Set<String> sentTo = new HashSet<String>();
		Map<String, String> card;
		final List<Map<String, String>> contacts = new ArrayList<Map<String, String>>();
		final Map<String, Object> snsFriends = new HashMap<String, Object>();
	}

	static final class Circle {
		String id, displayId, name, description = "", password = "", adminUid;
		long addTime;
		final Map<String, Member> members = new LinkedHashMap<String, Member>();
		final Map<String, String> settings = new HashMap<String, String>();

		Member member(String uid) {
			return uid == null ? null : members.get(uid);
		}

		boolean isMember(String uid) {
			Member m = member(uid);
			return m != null && m.status.equals("5");
		}

		boolean isAdmin(String uid) {
			Member m = member(uid);
			return m != null && m.status.equals("5") && m.level >= 5;
		}

		int count() {
			int n = 0;
			for (Member m : members.values())
				if (m.status.equals("5"))
					n++;
			return n;
		}
	}

	static final class Member {
		/** The membership's own id, as the circle show/hide screens name it (groupMberId). */
		long id;
		String uid, status = "5", alias = "", display = "1", topicPull = "1", reason = "", by = "";
		int level;
		long seenId;
	}

	static final class Post {
		long id, addTime;
		String cid, uid, text = "", location = "", locationDisplay = "1", repostNick = "";
		int type, repostCount, shares;
		boolean top, deleted, pending;
		Map<String, Object> media = new LinkedHashMap<String, Object>();
		final List<String> mentions = new ArrayList<String>();
		final Set<String> likes = new LinkedHashSet<String>();
		final List<Reply> replies = new ArrayList<Reply>();
	}

	static final class Reply {
		long id, addTime;
		String uid, ruid = "", rnick = "", content = "", type = "0", duration = "";
	}

	static final class Note {
		long id, addTime;
		String to, type, from, cid = "", tid = "", title = "";
		Object description = "";
		int unread = 1;
		boolean deleted;
	}

	static final class Pm {
		long id, addTime;
		String from, to, type, content = "", duration = "", width = "", height = "";
		Map<String, Object> card;
		final Set<String> hiddenFor = new HashSet<String>();
	}

	static final class CardEvent {
		long id, addTime;
		String from, to, share = "", text = "";
	}
}
