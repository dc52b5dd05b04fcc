package com.ralbedor.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralbedor.app.MandalaApplication;
import com.ralbedor.model.Member;

/**
 * 当前用户资料的本地保存（设置文件 member_用户id）
 */
public class MemberStorage {

	private final SharedPreferences p;

	public MemberStorage(Context context) {
		// The file name uses userId as it is at construction. An instance made before userId
		// changes keeps reading and writing the old user's file.
		p = context.getSharedPreferences("member_" + MandalaApplication.userId, Context.MODE_PRIVATE);
	}

	/**
	 * A null value is skipped, not removed, so the value stored earlier for that key survives.
	 */
	private static void put(SharedPreferences.Editor ed, String key, String value) {
		if (value != null) {
			ed.putString(key, value);
		}
	}

	/** 保存资料中不为 null 的各项 */
	public void save(Member member) {
		// Because nulls are skipped, saving a partly filled Member overwrites only the fields it
		// carries. Nothing ever clears a stored field.
		SharedPreferences.Editor ed = p.edit();
		put(ed, "memberId", member.getMemberId());
		put(ed, "memberNumber", member.getMemberNumber());
		put(ed, "memberNickName", member.getMemberNickName());
		put(ed, "memberSign", member.getMemberSign());
		put(ed, "profileImageUrl", member.getProfileImageUrl());
		put(ed, "bgImageUrl", member.getBgImageUrl());
		put(ed, "gender", member.getGender());
		put(ed, "vipLevel", member.getVipLevel());
		put(ed, "region", member.getRegion());
		put(ed, "followCount", member.getFollowCount());
		put(ed, "fansCount", member.getFansCount());
		put(ed, "joinDate", member.getJoinDate());
		put(ed, "score", member.getScore());
		put(ed, "level", member.getLevel());
		put(ed, "remark", member.getRemark());
		put(ed, "company", member.getCompany());
		put(ed, "school", member.getSchool());
		put(ed, "job", member.getJob());
		put(ed, "hobby", member.getHobby());
		put(ed, "email", member.getEmail());
		put(ed, "phone", member.getPhone());
		put(ed, "wechat", member.getWechat());
		// commit writes synchronously and blocks the calling thread until the file is written.
		ed.commit();
	}

	/** 把保存过的各项填入 member 并返回它 */
	public Member load(Member member) {
		// A field whose key was never stored keeps the value the passed-in member already had.
		// Every value is read back as a string.
		if (p.contains("memberId")) {
			member.setMemberId(p.getString("memberId", null));
		}
		if (p.contains("memberNumber")) {
			member.setMemberNumber(p.getString("memberNumber", null));
		}
		if (p.contains("memberNickName")) {
			member.setMemberNickName(p.getString("memberNickName", null));
		}
		if (p.contains("memberSign")) {
			member.setMemberSign(p.getString("memberSign", null));
		}
		if (p.contains("profileImageUrl")) {
			member.setProfileImageUrl(p.getString("profileImageUrl", null));
		}
		if (p.contains("bgImageUrl")) {
			member.setBgImageUrl(p.getString("bgImageUrl", null));
		}
		if (p.contains("gender")) {
			member.setGender(p.getString("gender", null));
		}
		if (p.contains("vipLevel")) {
			member.setVipLevel(p.getString("vipLevel", null));
		}
		if (p.contains("region")) {
			member.setRegion(p.getString("region", null));
		}
		if (p.contains("followCount")) {
			member.setFollowCount(p.getString("followCount", null));
		}
		if (p.contains("fansCount")) {
			member.setFansCount(p.getString("fansCount", null));
		}
		if (p.contains("joinDate")) {
			member.setJoinDate(p.getString("joinDate", null));
		}
		if (p.contains("score")) {
			member.setScore(p.getString("score", null));
		}
		if (p.contains("level")) {
			member.setLevel(p.getString("level", null));
		}
		if (p.contains("remark")) {
			member.setRemark(p.getString("remark", null));
		}
		if (p.contains("company")) {
			member.setCompany(p.getString("company", null));
		}
		if (p.contains("school")) {
			member.setSchool(p.getString("school", null));
		}
		if (p.contains("job")) {
			member.setJob(p.getString("job", null));
		}
		if (p.contains("hobby")) {
			member.setHobby(p.getString("hobby", null));
		}
		if (p.contains("email")) {
			member.setEmail(p.getString("email", null));
		}
		if (p.contains("phone")) {
			member.setPhone(p.getString("phone", null));
		}
		if (p.contains("wechat")) {
			member.setWechat(p.getString("wechat", null));
		}
		return member;
	}
}
