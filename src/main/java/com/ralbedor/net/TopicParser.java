/*
 * Turns topic JSON into UserProfile objects, using UserProfile's general setters as topic fields.
 * fillTopic reads a server topic: ids, author, counters and flags. It stores the raw media string
 * through setLastMessage and then decodes media by type: 0 text, 1 audio, 2 video, 3 vote, 4 and 5
 * card. parseTopicExtras repeats that decoding from strings already stored on a UserProfile,
 * subtitle for vote options and lastMessage for media, for topics loaded from the database. parse,
 * the instance entry point, either fills a detail topic with its comments and likes or appends
 * comments to a caller's list, depending on the action.
 */
package com.ralbedor.net;

import android.text.TextUtils;

import com.ralbedor.member.R;
import com.ralbedor.model.BusinessCard;
import com.ralbedor.model.Option;
import com.ralbedor.model.Attachment;
import com.ralbedor.model.ReplyMessageChild;
import com.ralbedor.model.ReplyMsgItem;
import com.ralbedor.model.Token;
import com.ralbedor.model.UserProfile;
import com.ralbedor.util.MiscUtils;
import com.ralbedor.util.Logger;
import com.ralbedor.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static helpers need no instance; parse and parseComment use the inherited action, context
 * and useErrorCode fields.
 */
public class TopicParser extends BaseParser {
    /**
     * Writes vote options from the subtitle JSON and media fields from the lastMessage JSON onto
     * the given object, then returns that same object.
     */
    public static UserProfile parseTopicExtras(UserProfile topicView) {
        JSONObject subtitleJson = null;
        String subtitle = topicView.getSubtitle();
        if (!StringUtils.isEmpty(subtitle)) {
            try {
                subtitleJson = new JSONObject(subtitle);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (subtitleJson != null && subtitleJson.length() > 0) {
            Iterator<String> it = subtitleJson.keys();

            // The array has one slot per key, filled in the JSONObject's key iteration order; each
            // option's value is the key's value as a string.
            Option[] options = new Option[subtitleJson.length()];
            topicView.setOptions(options);
            int i = 0;
            while (it.hasNext()) {
                String key = it.next();
                Option option = new Option();
                option.label = key;
                option.value = subtitleJson.optString(key);
                options[i++] = option;
            }
        }
        String lastMessage = topicView.getLastMessage();
        JSONObject media = null;
        // An empty lastMessage or invalid JSON leaves media null, and the method returns early
        // with only the options changed.
        if (!StringUtils.isEmpty(lastMessage)) {
            try {
                media = new JSONObject(lastMessage);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        try {
            if (media == null) {
                return topicView;
            }
            int level = topicView.getLevel();
            // level holds the topic type that fillTopic stored through setLevel.
            switch (level) {
                case 0: // text
                    break;
                case 1: // audio
                    String audio = media.optString("audio");

                    // The fixed query suffix is added only to http audio URLs; local paths are
                    // stored as they are.
                    if (!TextUtils.isEmpty(audio) && audio.startsWith("http")) {
                        topicView.setBgImage(audio + "?avthumb/mp3");
                    } else {
                        topicView.setBgImage(audio);
                    }
                    // The duration becomes 0 when missing.
                    topicView.setIndex(media.optInt("duration"));
                    break;
                case 2: // video
                    // The video URL becomes the background media, and the single member token is
                    // that URL plus a fixed query suffix. The method returns here, so no "pic"
                    // array is read for videos.
                    topicView.setBgImage(media.optString("video"));

                    List<Token> fileUrls = new ArrayList<Token>();
                    fileUrls.add(new Token(topicView.getBgImage()
                            + "?vframe/jpg/offset/0/w/640/h/480/rotate/auto"));
                    topicView.setMembers(fileUrls);

                    return topicView;
                case 3: // vote
                    topicView.setSignature(media.optString("topic"));
                    topicView.setRegion(media.optString("location")); // 地址
                    topicView.setGender(media.optString("description")); // 描述
                    // Missing times read as 0 and format as the epoch start, in the device time
                    // zone.
                    String startAt = formatTime(Long.valueOf(media
                            .optLong("start_time")));
                    String endAt = formatTime(Long.valueOf(media
                            .optLong("end_time")));
                    topicView.setAvatarUrl(startAt); // 开始时间
                    topicView.setBirthday(endAt);
                    topicView.setAddress(media.optString("status")); // 状态
                    // With both coordinates missing, the result is just ",".
                    String location = media.optString("latitude") + ","
                            + media.optString("longitude");
                    topicView.setPhone(location); // 经纬度
                    List<Token> pic = new ArrayList<Token>();
                    // A vote's "pic" is read as one string, not an array, and always yields
                    // exactly one token, possibly empty.
                    String picture = media.optString("pic");
                    pic.add(new Token(picture));
                    topicView.setMembers(pic);

                    return topicView;
                case 4: // contact
                case 5: // new friend
                    String shareNick = media.optString("share_nick");
                    String shareUid = media.optString("share_uid");

                    // Types 4 and 5 both build a BusinessCard; the shared nick and uid go into the
                    // background-image and remark fields.
                    BusinessCard card = new BusinessCard();
                    card.setName(media.optString("snick")); // 回显此名片作者名称
                    card.setUid(media.optString("suid")); // 修改此名片作者uid
                    card.setIfSend(media.optString("if_send")); // 			是否允许发送消息 1允许发送  2不允许发送
                    card.setSignature(media.optString("text"));  // 回显个性签名
                    card.setBackgroundImage(shareNick); // 回显被提请加好友用户昵称
                    card.setRemark(shareUid); // 回显被提请加好友用户uid
                    topicView.setCard(card);

                    return topicView;
                // Unknown types are returned without a members list being set.
                default:
                    return topicView;
            }
            // text and audio topics carry their pictures in "pic"
            List<Token> members = new ArrayList<Token>();
            topicView.setMembers(members);

            JSONArray picArrJson = media.optJSONArray("pic");
            if (picArrJson != null) {
                // The width and height are recorded only when there is exactly one picture.
                if (picArrJson.length() == 1) {
                    topicView.setPosition(new float[]{media.optInt("pic_width"), media.optInt("pic_height")});
                }
                for (int i = 0; i < picArrJson.length(); i++) {
                    Token token = new Token();
                    String url = picArrJson.optString(i);
                    // Empty entries are skipped, so members can be shorter than the array.
                    if (!StringUtils.isEmpty(url)) {
                        token.setValue(url);
                        members.add(token);
                    }
                }
                // Audio pictures are stored in reverse: ["a","b"] becomes [b, a].
                if (level == 1) {
                    Collections.reverse(members);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return topicView;
    }

    /**
     * Builds a fresh profile from one server topic object.
     */
    public static UserProfile parseTopic(JSONObject json) {
        UserProfile topicView = new UserProfile();
        fillTopic(json, topicView);
        return topicView;
    }

    /**
     * Also called by parse to fill an existing detail profile in place; it returns the same object
     * it was given.
     */
    private static UserProfile fillTopic(JSONObject topicJson,
                                         UserProfile topicView) {
        // The cid set here is replaced by "id" a few lines below, so cid survives only in the
        // unread count.
        topicView.setGroupId(topicJson.optLong("cid")); // 圈子id
        topicView.setUnreadCount(topicJson.optLong("cid"));

        // tid is read as an int. When it is missing or 0, createdAt falls back to id: with no tid
        // and "id":1234, createdAt is 1234. TopicListRequest2 keys storage by this value.
        long creted_at=topicJson.optInt("tid");
        topicView.setGroupId(topicJson.optLong("id"));//关注用户的 id
        if (creted_at==0){
            topicView.setCreatedAt(topicJson.optLong("id")); // 话题时间（排序）
        }else{
            topicView.setCreatedAt(creted_at); // 话题时间（排序）
        }

        // The creator uid prefers author_uid and falls back to uid; a non-numeric value reads as
        // 0.
        int author_uid = topicJson.optInt("author_uid");
        if (author_uid != 0) {
            topicView.setMemberCount(author_uid); // 创建者uid
        } else {
            topicView.setMemberCount(topicJson.optInt("uid")); // 创建者uid
        }

        // The avatar URL is built from the creator uid; with both uids missing, it is built from
        // "0".
        topicView.setRemarkName(MiscUtils.buildImageUrl(1,
                topicView.getMemberCount() + ""));

        topicView.setGroupName(topicJson.optString("circle_name")); // 圈子名称
        topicView.setGroupType(topicJson.optString("display_name")); // 圈子称谓
        // The owner name prefers author_nick, then nick, then the uid string.
        String nick = topicJson.optString("nick");
        if (TextUtils.isEmpty(nick)) {
            nick = topicJson.optString("uid");
        }

        if (StringUtils.isEmpty(topicJson.optString("author_nick"))) {
            topicView.setOwnerName(nick); // 创建者昵称
        } else {
            topicView.setOwnerName(topicJson.optString("author_nick")); // 创建者昵称
        }

        // Unlike the owner name, this keeps the raw author_nick, which is empty when absent.
        topicView.setRemarkText(topicJson.optString("author_nick")); // 创建者昵称,关注里面显示的名字
        topicView.setIntro(topicJson.optString("location")); // 创建者位置
        topicView.setLocation(topicJson.optString("location_display")); // 创建者位置
        topicView.setCover(topicJson.optString("text")); // 话题
        topicView.setFallbackName(topicJson.optString("repost_nick")); // 转帖者

        // The counters default to 0 when missing.
        topicView.setRank(topicJson.optInt("repost_count", 0)); // 转帖数量
        topicView.setMemberLimit(topicJson.optInt("comment_count")); // 回帖数
        topicView.setSubscriberCount(topicJson.optInt("like_count")); // 赞数量

        topicView.setNote2(topicJson.optString("add_time")); // 创建时间 MM-dd h:mm
        // 或
        // MM-dd
        topicView.setShortDesc(topicJson.optString("is_like")); // 是否赞
        // 0=未赞,1=已赞
        topicView.setStatus(topicJson.optInt("is_collection")); // 是否收藏
        // 0=未收藏,1=已赞
        int type = topicJson.optInt("type"); // 话题类型
        // The type is kept as the level, so parseTopicExtras can switch on it later.
        topicView.setLevel(type);

        topicView.setTitle(topicJson.optString("is_top")); // 是否置顶 0:否 1:是

        JSONObject mark_userJson = topicJson.optJSONObject("mark_user");
        // Any mark_user object sets the subtitle to "", so parseTopicExtras will not rebuild
        // options from it; the options are built here instead.
        if (mark_userJson != null) {
            topicView.setSubtitle(""); // 投票 多个选项 json " YY" : 选项人数
            // {"XXX":百分比,}

        }
        if (mark_userJson != null && mark_userJson.length() > 0) {
            Iterator<String> it = mark_userJson.keys();

            Option[] options = new Option[mark_userJson.length()];
            topicView.setOptions(options);
            int i = 0;
            while (it.hasNext()) {
                String key = it.next();
                Option option = new Option();
                option.label = key;
                option.value = mark_userJson.optString(key);
                options[i++] = option;
            }
        }

        // status is passed on as a raw string: 0 invite, 1 remove, 2 waiting, 5 member.
        topicView.applyFlag(topicJson.optString("status")); // 0邀请用户 1移除用户
        // 2用户等待 5 成员

        topicView.setLastMessage(topicJson.optString("media")); // 文本:"" 或音频:
        // {
        // "audio":"录音文件url地址,"
        // "pic":图片文件url地址,
        //
        // }

        // if the media string cannot be parsed, the topic object itself is read as media
        JSONObject media = topicJson;
        // There are three cases. A missing or JSON-null media gives null. A non-empty value is
        // parsed as JSON, and this also covers a nested object, whose text form is parsed back. An
        // empty string gives null. If parsing fails, media remains the topic object itself, so
        // keys like "audio" are then read from the top level.
        if (topicJson.isNull("media")) {
            media = null;
        } else if (topicJson.opt("media").toString().length() > 0) {
            try {
                media = new JSONObject(topicJson.optString("media"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            media = null;
        }

        if (media == null) {
            return topicView;
        }

        // This switch mirrors the one in parseTopicExtras; a change to one needs the same change
        // in the other.
        switch (type) {
            case 0: // text
                break;
            case 1: // audio
                String audio = media.optString("audio");

                if (!TextUtils.isEmpty(audio) && audio.startsWith("http")) {
                    topicView.setBgImage(audio + "?avthumb/mp3");
                } else {
                    topicView.setBgImage(audio);
                }
                topicView.setIndex(media.optInt("duration"));
                break;
            case 2: // video
                // The video URL plus a fixed query suffix becomes the only member token, and the
                // "pic" array is never read for videos.
                topicView.setBgImage(media.optString("video"));

                List<Token> objs = new ArrayList<Token>();
                objs.add(new Token(topicView.getBgImage()
                        + "?vframe/jpg/offset/0/w/640/h/480/rotate/auto"));
                topicView.setMembers(objs);

                return topicView;
            case 3: // vote
                topicView.setSignature(media.optString("topic"));
                topicView.setRegion(media.optString("location")); // 地址
                topicView.setGender(media.optString("description")); // 描述
                // Missing times become 0 and format as the epoch start.
                String startAt = formatTime(Long.valueOf(media
                        .optLong("start_time")));
                String endAt = formatTime(Long.valueOf(media
                        .optLong("end_time")));
                topicView.setAvatarUrl(startAt); // 开始时间
                topicView.setBirthday(endAt);
                topicView.setAddress(media.optString("status")); // 状态
                String location = media.optString("latitude") + ","
                        + media.optString("longitude");
                topicView.setPhone(location); // 经纬度
                List<Token> pic = new ArrayList<Token>();
                // A vote picture is a single string, so the members list holds exactly one token.
                String picture = media.optString("pic");
                pic.add(new Token(picture));
                topicView.setMembers(pic);

                return topicView;
            case 4: // contact
            case 5: // new friend
                String shareNick = media.optString("share_nick");
                String shareUid = media.optString("share_uid");

                BusinessCard card = new BusinessCard();
                card.setName(media.optString("snick")); // 回显此名片作者名称
                card.setUid(media.optString("suid")); // 修改此名片作者uid
                card.setIfSend(media.optString("if_send")); // 			是否允许发送消息 1允许发送  2不允许发送
                card.setSignature(media.optString("text"));  // 回显个性签名
                card.setBackgroundImage(shareNick); // 回显被提请加好友用户昵称
                card.setRemark(shareUid); // 回显被提请加好友用户uid
                topicView.setCard(card);

                return topicView;
            // Unknown types leave members unset.
            default:
                return topicView;
        }
        // text and audio topics carry their pictures in "pic"
        List<Token> members = new ArrayList<Token>();
        topicView.setMembers(members);

        JSONArray picArrJson = media.optJSONArray("pic");
        if (picArrJson != null) {
            // The size is kept only for a single picture.
            if (picArrJson.length() == 1) {
                topicView.setPosition(new float[]{media.optInt("pic_width"), media.optInt("pic_height")});
            }
            for (int i = 0; i < picArrJson.length(); i++) {
                Token token = new Token();
                String url = picArrJson.optString(i);
                if (!StringUtils.isEmpty(url)) {
                    token.setValue(url);
                    members.add(token);
                }
            }
            // Audio picture order is reversed, as in parseTopicExtras.
            if (type == 1) {
                Collections.reverse(members);
            }
        }
        return topicView;
    }

    /**
     * timestamp is in seconds. It is multiplied by 1000 for Date and formatted in the default time
     * zone: 60 gives 1970-01-01 00:01 in UTC.
     */
    public static String formatTime(Long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        return format.format(new Date(Long.parseLong(timestamp + "") * 1000));
    }

    /**
     * The branch is chosen by the inherited useErrorCode flag.
     */
    private ReplyMsgItem parseComment(JSONObject item) {
        ReplyMsgItem member = null;
        if (useErrorCode) {
            String id = item.optString("id");
            String uid = item.optString("uid");
            String cid = item.optString("cid");
            String tid = item.optString("tid");
            String ruid = item.optString("ruid");
            String content = item.optString("content");
            String duration = item.optString("duration");
            String type = item.optString("type");
            String status = item.optString("status");
            String addTime = item.optString("add_time");
            String nick = item.optString("nick");
            String rnick = item.optString("rnick");


            // All twelve values are strings, and a missing field becomes "".
            member = new ReplyMsgItem(id,
                    uid, cid, tid, ruid, content, duration, type, status,
                    addTime, nick, rnick);
        } else {
            try {
                member.setPageSize(item.optInt("memberId"));
                member.setTitle(item.optString("memberNickName"));
                member.setThumbUrl(item.optString("memberProfileImageUrl"));
                member.setReserved(item.optString("replyCreateDate"));
                member.setLink(item.optString("replyFlag"));
                member.setPageNum(item.optInt("replyId"));
                member.setRemark(item.optString("replyMsgContent"));
                member.setLocation(item.optString("replyUserflag"));
                member.setAvatarUrl(item.optString("replyVoiceLen"));
                JSONArray ja = item.getJSONArray("replyMsgChildList");
                if (ja != null && ja.length() > 0) {
                    List<ReplyMessageChild> chils = new ArrayList<ReplyMessageChild>();

                    int len = ja.length();
                    JSONObject jo = null;
                    ReplyMessageChild child = null;
                    for (int i = 0; i < len; i++) {
                        jo = ja.getJSONObject(i);
                        child = new ReplyMessageChild(
                                jo.optString("memberId"),
                                jo.optString("replyId"),
                                jo.optString("replyMsgContent"),
                                jo.optString("memberProfileImageUrl"),
                                jo.optString("memberNickName"),
                                jo.optString("replyCreateDate"),
                                jo.optInt("replyFlag"));
                        child.setVoiceTime(jo.optString("replyVoiceLen"));
                        child.setReplyNickName(jo
                                .optString("toMemberNickName"));
                        chils.add(child);
                    }
                    member.setReplies(chils);
                }

            } catch (JSONException e) {
                Logger.error(tag, "json", e);
            }
        }
        return member;
    }

    /**
     * obj must be an ArrayList or a UserProfile; any other type makes parse return null. Nothing
     * is parsed unless useErrorCode is set.
     */
    @Override
    public Object parse(Object obj) {
        if (obj instanceof ArrayList || obj instanceof UserProfile) {
            JSONObject json = getJson();
            if (useErrorCode) {
                if (action.equals(context
                        .getString(R.string.action_groupmsg_detail))) {
                    // obj must be a UserProfile here; fillTopic fills it in place and returns it.
                    UserProfile topicView = fillTopic(json,
                            (UserProfile) obj);
                    List<ReplyMsgItem> replies = new ArrayList<ReplyMsgItem>();
                    // A missing "comment_list" gives no replies; null entries are skipped.
                    JSONArray ja = json.optJSONArray("comment_list");
                    int len = 0;
                    if (ja != null) {
                        len = ja.length();
                    }
                    JSONObject item = null;
                    for (int i = 0; i < len; i++) {
                        item = ja.optJSONObject(i);
                        if (item != null) {
                            replies.add(parseComment(item));
                        }
                    }

                    // Each like becomes an Attachment holding the uid as its URL and the nick as
                    // its name. Without "like_list", messages are set to an empty list, so they
                    // are never null after this branch.
                    JSONArray likeArray = json.optJSONArray("like_list");

                    if(likeArray != null){
                        len = likeArray.length();
                        List<Attachment> copys = new ArrayList<Attachment>();
                        for (int i = 0; i < len; i++) {
                            item = likeArray.optJSONObject(i);
                            Attachment copy = new Attachment();
                            copy.setUrl(item.optString("uid"));
                            copy.setName(item.optString("nick"));
                            copys.add(copy);
                        }
                        topicView.setMessages(copys);
                    }else {
                        topicView.setMessages (new ArrayList<Attachment>());
                    }
                    topicView.setFriends(replies);

                    String like_count = json.optString("like_count");
                    // The detail response's like_count replaces the value fillTopic set: ""
                    // becomes 0, and a non-numeric value makes parseInt throw.
                    topicView.setSubscriberCount("".equals(like_count) ? 0 : Integer.parseInt(like_count)); //赞
                    topicView.setShortDesc(json.optString("like_flag")); //	// 是否赞=0 为否1为是
                    topicView.setStatus(json.optInt("collection_flag")); // 是否收藏=0 为否1为是
                    // The circle level is stored as the pending count, as TopicListRequest2 does
                    // for list topics.
                    topicView.setPendingCount(json.optInt("level"));
                } else if (action.equals(context
                        .getString(R.string.action_groupmsg_by_msgid))) {
                    // For this action obj is treated as the caller's comment list; parsed comments
                    // are appended, and the existing entries stay.
                    if (!json.isNull("list")) {
                        JSONArray list = json.optJSONArray("list");
                        if (list != null) {
                            List<ReplyMsgItem> items = (ArrayList<ReplyMsgItem>) obj;
                            int len = list.length();
                            JSONObject item = null;
                            for (int i = 0; i < len; i++) {
                                item = list.optJSONObject(i);
                                if (item != null) {
                                    items.add(parseComment(item));
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Any other type is reported as null.
            obj = null;
        }
        return obj;
    }
}
