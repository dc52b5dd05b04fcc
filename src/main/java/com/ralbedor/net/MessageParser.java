/*
 * Parses message responses into model lists. With useErrorCode set, each entry of "message_list"
 * becomes a GroupMessage appended to the caller's ArrayList. Otherwise a SearchResult input is
 * filled with reply, private chat and system message lists read from three required arrays. The
 * static parseMessages applies the same entry mapping to an array the caller has already
 * extracted. parse returns the input object, or null when neither branch applies or the search
 * response is missing.
 */
package com.ralbedor.net;

import com.ralbedor.model.GroupMember;
import com.ralbedor.model.GroupMessage;
import com.ralbedor.model.PrivateMessageInfo;
import com.ralbedor.model.SearchResult;
import com.ralbedor.model.SystemMessageInfo;
import com.ralbedor.model.UserInfo2;
import com.ralbedor.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: 消息解析
 */

public class MessageParser extends BaseParser {

    /**
     * Scratch fields used by the search branch; item is also reassigned to each nested entry
     * inside the inner loops.
     */
    private JSONObject item ;
    private JSONArray array;

    @Override
    public Object parse(Object in) {
        // The branch is chosen by the useErrorCode flag, not by the type of in.
        if (useErrorCode) {
            JSONObject json = getJson() ;
            // A missing or JSON-null list leaves the caller's list unchanged.
            if (!json.isNull("message_list")) {
            	ArrayList<GroupMessage> data = (ArrayList<GroupMessage>) in ;
            	
            	JSONArray array = json.optJSONArray("message_list") ;
	            if (array != null) {
	            	for (int ii = 0 ; ii < array.length(); ii++) {
	            		JSONObject item = array.optJSONObject(ii) ;
	            		if (item != null) {
	            			String id = item.optString("id") ;
		            		String uid = item.optString("uid") ;
		            		String sender = item.optString("sender") ;
		            		String nick = item.optString("nick") ;
		            		String cid = item.optString("cid") ;
		            		String circle_name = item.optString("circle_name") ;
		            		String tid = item.optString("tid") ;
		            		String title = item.optString("title") ;

		            		String pic = item.optString("pic") ;
		            		String type = item.optString("type") ;
		            		String unread_count = item.optString("unread_count") ;
		            		String add_time = item.optString("add_time") ;
		            		Object description = null ;
		            		// description is a GroupMember when it is a JSON object; otherwise it
		            		// is the string form, which optString gives as empty when the key is
		            		// absent.
		            		if (item.optJSONObject("description") != null) {
		            			JSONObject description_json = item.optJSONObject("description") ;
		            			String from_uid = description_json.optString("from_uid") ;
		            			String show_uid = description_json.optString("show_uid") ;
		            			String show_nick = description_json.optString("show_nick") ;
		            			String from_nick = description_json.optString("from_nick") ;
		            			String showreason = description_json.optString("reason") ;
		            			String status = description_json.optString("status") ;
		            			String content = description_json.optString("content") ;
		            			description = new GroupMember(show_uid, show_nick, from_uid, from_nick, showreason, status, content) ;
		            		} else {
		            			description = item.optString("description") ;
		            		}
		            		
		            		// Missing string fields arrive here as empty strings from optString.
		            		GroupMessage gm = new GroupMessage(id, uid, sender, nick, cid, tid, title, description, pic, type, unread_count, add_time) ;
		            		gm.setCircleName(circle_name);
		            		data.add(gm) ;
	            		}
	            	}
	            }
            }
        } else if(in instanceof SearchResult) {
			JSONObject json = getJson();
			SearchResult data = (SearchResult) in;
			if (json != null) {
				List<PrivateMessageInfo> groupList = new ArrayList<PrivateMessageInfo>();
				List<UserInfo2> messageList = new ArrayList<UserInfo2>();
				List<SystemMessageInfo> memberList = new ArrayList<SystemMessageInfo>();
				// The three counts go into totalCount, pageSize and pageIndex, as the comments
				// below label them. Any missing array or non-object entry throws and is only
				// logged. The three lists are assigned to data only after all loops finish, so on
				// failure data keeps its previous lists.
				try {
					// 搜索到的系统消息
					data.totalCount = json.optInt("sysMsgCount");
					// 搜索到的群聊

					data.pageSize = json.optInt("msgReplayCount");
					// 搜索到的个人聊天记录总数
					data.pageIndex = json.optInt("privateChatCount");

					// Each reply entry becomes a UserInfo2 whose setters hold the fields named in
					// the comments, and each replyMsgContent text is added through addImage.
					array = json.getJSONArray("msgReplayList");
					for (int i = 0, count = array.length(); i < count; i++) {
						UserInfo2 info = new UserInfo2();
						item = array.getJSONObject(i);
						// 标记
						info.setEmail(optStringOrEmpty(item, "flag"));

						// 群头像
						info.setContent(optStringOrEmpty(item, "groupHeadImgUrl"));

						// 群ID
						info.setId(optStringOrEmpty(item, "groupId"));

						// 群消息ID
						info.setName(optStringOrEmpty(item, "groupMsgId"));

						// 群消息回帖文本
						info.setWebsite(optStringOrEmpty(item, "groupMsgReplyText"));

						// 群消息文本
						info.setPhone(optStringOrEmpty(item, "groupMsgText"));

						// 群消息回帖定向标记
						info.setNote(optStringOrEmpty(item, "groupMsgReplyIfSelect"));

						// 群名
						info.setAddress(optStringOrEmpty(item, "groupName"));

						// A missing replyMsgContentList throws and ends the whole search parse.
						JSONArray urlsArray = item.getJSONArray("replyMsgContentList");

						for (int m = 0, imgCount = urlsArray.length(); m < imgCount; m++) {
							item = urlsArray.getJSONObject(m);
							// getString throws if an entry lacks replyMsgContent, which also
							// aborts the search parse.
							info.addImage(item.getString("replyMsgContent"));

						}

						messageList.add(info);
					}
					// Private chats become PrivateMessageInfo items in groupList, each collecting
					// its privateContent texts as recent messages.
					array = json.getJSONArray("privateChatList");
					for (int i = 0, count = array.length(); i < count; i++) {
						PrivateMessageInfo info = new PrivateMessageInfo();
						item = array.getJSONObject(i);
						info.setPrivateChatCount(optStringOrEmpty(item, "privateChatCount"));
						info.setPrivateCreateDate(optStringOrEmpty(item, "privateCreateDate"));
						info.setPrivateIfSelect(optStringOrEmpty(item, "privateIfSelect"));
						info.setSendMemberId(optStringOrEmpty(item, "sendMemberId"));
						info.setSendMemberProfileImgUrl(optStringOrEmpty(item, "sendMemberProfileImgUrl"));
						info.setSendMemberNickName(optStringOrEmpty(item, "sendMemberNickName"));

						JSONArray urlsArray = item.getJSONArray("privateContentList");
						for (int m = 0, imgCount = urlsArray.length(); m < imgCount; m++) {
							item = urlsArray.getJSONObject(m);
							info.addRecentMessage(item.getString("privateContent"));

						}
						groupList.add(info);

					}
					array = json.getJSONArray("sysMsgList");
					for (int i = 0, count = array.length(); i < count; i++) {
						SystemMessageInfo info = new SystemMessageInfo();
						item = array.getJSONObject(i);
						info.setFlag(optStringOrEmpty(item, "flag"));
						// System messages go into memberList; receiver fields are read only for
						// flags 5 and 6.
						if (info.getFlag().equals("5") || info.getFlag().equals("6")) {
							info.setReceiveMemberId(optStringOrEmpty(item, "receiveMemberId"));
							info.setReceiveMemberNickName(optStringOrEmpty(item, "receiveMemberNickName"));
							info.setReceiveMemberProfileImageUrl(optStringOrEmpty(item, "receiveMemberProfileImageUrl"));
						}

						info.setInviteAddId(optStringOrEmpty(item, "inviteAddId"));
						info.setMemberId(optStringOrEmpty(item, "memberId"));
						info.setMemberNickName(optStringOrEmpty(item, "memberNickName"));
						info.setMemberProfileImageUrl(optStringOrEmpty(item, "memberProfileImageUrl"));
						info.setSysMsgText(optStringOrEmpty(item, "sysMsgText"));
						info.setInviteNote(optStringOrEmpty(item, "inviteReason"));
						memberList.add(info);
					}
					data.groupList = groupList;
					data.messageList = messageList;
					data.memberList = memberList;
				} catch (JSONException e) {
					Logger.error(tag, "json解析错误", e);
				}
			} else {
				data = null;
			}
			in =  data;
		} else {
			in = null;
		}
        
        // Returns the filled list or SearchResult. It returns null when useErrorCode is off and
        // the input is not a SearchResult, or when getJson returned null in the search branch.
        return in ;
    }
    /**
     * Returns empty for an absent key or JSON null; otherwise returns getString, which coerces
     * non-string values to text.
     */
    private String optStringOrEmpty(JSONObject json, String key) throws JSONException {
        if (json.isNull(key)) {
            return "";
        }
        return json.getString(key);
    }
    
    /**
     * Does nothing unless in is an ArrayList and array is non-null. An exception mid-loop is
     * printed, and the entries added so far stay in the list. Returns in either way.
     */
    public static Object parseMessages(Object in, JSONArray array) {
        if (in instanceof ArrayList && array != null) {
            ArrayList<GroupMessage> data = (ArrayList<GroupMessage>) in ;
        	try {
	        	// Uses the same field mapping as the message_list branch of parse.
	        	for (int ii = 0 ; ii < array.length(); ii++) {
            		JSONObject item = array.optJSONObject(ii) ;
            		if (item != null) {
            			String id = item.optString("id") ;
	            		String uid = item.optString("uid") ;
	            		String sender = item.optString("sender") ;
	            		String nick = item.optString("nick") ;
	            		String cid = item.optString("cid") ;
	            		String circle_name = item.optString("circle_name") ;
	            		String tid = item.optString("tid") ;
	            		String title = item.optString("title") ;
	
	            		String pic = item.optString("pic") ;
	            		String type = item.optString("type") ;
	            		String unread_count = item.optString("unread_count") ;
	            		String add_time = item.optString("add_time") ;
	            		Object description = null ;
	            		if (item.optJSONObject("description") != null) {
	            			JSONObject description_json = item.optJSONObject("description") ;
	            			String from_uid = description_json.optString("from_uid") ;
	            			String show_uid = description_json.optString("show_uid") ;
	            			String show_nick = description_json.optString("show_nick") ;
	            			String from_nick = description_json.optString("from_nick") ;
	            			String showreason = description_json.optString("reason") ;
	            			String status = description_json.optString("status") ;
	            			String content = description_json.optString("content") ;
	            			description = new GroupMember(show_uid, show_nick, from_uid, from_nick, showreason, status, content) ;
	            		} else {
	            			description = item.optString("description") ;
	            		}
	            		
	            		GroupMessage gm = new GroupMessage(id, uid, sender, nick, cid, tid, title, description, pic, type, unread_count, add_time) ;
	            		gm.setCircleName(circle_name);
	            		data.add(gm) ;
            		}
            	}
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        }
        return in ;
    }
    
    
}
