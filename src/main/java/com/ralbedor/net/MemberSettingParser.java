/*
 * Copies one member-settings JSON response onto the Member passed to parse, field by field, and
 * returns that same object. Most values are stored as raw strings from optString, so a missing key
 * becomes "". Several values land in setters whose names differ from their meaning: the phone goes
 * to gender, the social nicknames to region and join date, the push settings to remark, company
 * and school. Binding and VIP flags are derived as "0"/"1" strings. Any exception inside the try
 * is printed, and the partly filled Member is returned.
 */
package com.ralbedor.net;

import android.util.Log;

import com.ralbedor.model.Member;
import com.ralbedor.util.Logger;
import com.ralbedor.util.MiscUtils;
import com.ralbedor.util.StringUtils;

import java.net.URLDecoder;

import org.json.JSONObject;

public class MemberSettingParser extends BaseParser {
    @Override
    public Object parse(Object obj) {
        // obj must be a Member; the cast sits outside the try, so a wrong type throws to the
        // caller.
        Member mem = (Member) obj;
        JSONObject json = getJson();
        Logger.debug(tag, "member setting ret json==" + json.toString());
        try {

            mem.setMemberId(json.optString("uid"));
            mem.setMemberNumber(json.optString("uid"));//点子号
            // The nickname falls back to the uid when nick is empty or missing.
            mem.setMemberNickName(json.optString("nick") != null && !"".equals(json.optString("nick")) ? json.optString("nick") : json.optString("uid"));
            mem.setEmail(json.optString("display_names"));//	自己给人取的备份
            mem.setMemberSign(json.optString("description"));//	个性签名
            mem.setBgImageUrl(json.optString("location"));//	[封面图片]
            // The avatar URL is built from the uid with image kind 1, not read from the response.
            mem.setProfileImageUrl(MiscUtils.buildImageUrl(1, json.optString("uid")));
            Log.i("返回的积分数", "denji" + json.optString("user_level") + "  积分  " + json.optString("score"));
            // user_level is stored through setScore and score through setLevel, and readers of
            // Member must use that mapping.
            mem.setScore(json.optString("user_level"));//等级
            mem.setLevel(json.optString("score"));//用户积分
            // A tel of "0" or empty means no phone; gender is then left as it was.
            if (!json.optString("tel").equals("0") && !StringUtils.isEmpty(json.optString("tel"))) {
                mem.setGender(json.optString("tel"));//vip用户提供手机号
            }

            String sina_uid = json.optString("sina_uid");
            String sina_nick = json.optString("sina_nick");
            String tencent_uid = json.optString("tencent_uid");
            String tencent_nick = json.optString("tencent_nick");
            // Both decodes share one try: a bad % escape in tencent_nick throws
            // IllegalArgumentException before sina_nick is decoded, so sina_nick stays encoded.
            try {
                tencent_nick = URLDecoder.decode(tencent_nick, "utf-8");
                sina_nick = URLDecoder.decode(sina_nick, "utf-8");
            } catch (Exception ex) {
            }

            mem.setRegion(tencent_nick); //腾讯微博
            mem.setJoinDate(sina_nick); //新浪微博
            // The same tel test sets the VIP level: "1" with a real phone number, "0" otherwise.
            if (!json.optString("tel").equals("0") && !StringUtils.isEmpty(json.optString("tel"))) {
                mem.setVipLevel("1");
            } else {
                mem.setVipLevel("0"); // 用户vip级别
            }


            // A binding counts as present ("1") when either the nickname or the uid is non-empty.
            if (StringUtils.isEmpty(sina_nick) && StringUtils.isEmpty(sina_uid)) {
                mem.setFansCount("0");//绑定新浪微博

            } else {
                mem.setFansCount("1");
            }


            if (StringUtils.isEmpty(tencent_nick) && StringUtils.isEmpty(tencent_uid)) {
                mem.setFollowCount("0");//绑定腾讯微博
            } else {
                mem.setFollowCount("1");
            }

            mem.setRemark(json.optString("friend_msg_pull"));// 新朋友 1 接收 0不接收
            mem.setCompany(json.optString("reply_pull"));//	回复信息 1 接收 0接收
            mem.setSchool(json.optString("system_pull"));//系统消息  1 接收 0接收

            // Only an explicit "0" count skips the copy; a missing count reads as "", which is not
            // "0", so circle_display is still copied.
            if (!json.optString("circle_display_num").equals("0")) {
                mem.setPhone(json.optString("circle_display"));//显示圈子用户
            }
            if (!json.optString("circle_hiden_num").equals("0")) {
                mem.setWechat(json.optString("circle_hiden"));//隐藏圈子用户

            }

            // if_card is kept as the raw string, "0" or "1".
            mem.setQq(json.optString("if_card"));///是否提供名片	0 不提供	1 提供

        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
}
