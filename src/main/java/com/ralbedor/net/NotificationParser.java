/*
 * Turns a notification response into ChatMessage objects appended to the caller's ArrayList,
 * reading "message_list" only when it is present and "message_num" is above zero. The type field
 * picks the content: types 1 to 3 carry a text content and a duration, and type 4 carries a
 * business card object. Every entry is still added, with null content for any other type.
 */
package com.ralbedor.net;

import com.ralbedor.model.BusinessCard;
import com.ralbedor.model.ChatMessage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Desc: 通知解析器
 */

public class NotificationParser extends BaseParser {

    @Override
    public Object parse(Object in) {
        JSONObject json = getJson() ;
        if (!json.isNull("message_list")) {
        	ArrayList<ChatMessage> data = (ArrayList<ChatMessage>) in ;
        	
        	// message_num gates the list: 0, negative, missing or non-numeric values (optInt gives
        	// 0) skip parsing even when entries exist.
        	int num = json.optInt("message_num") ;
	        if (num > 0) {
	        	JSONArray array = json.optJSONArray("message_list") ;
	            if (array != null) {
	            	for (int ii = 0 ; ii < array.length(); ii++) {
	            		JSONObject item = array.optJSONObject(ii) ;
	            		if (item != null) {
	            			String id = item.optString("id") ;
		            		String sender = item.optString("sender") ;
		            		String receiver = item.optString("receiver") ;
		            		String uid_group = item.optString("uid_group") ;
		
		            		String type = item.optString("type") ;
		            		String add_time = item.optString("add_time") ;
		            		
		            		// width and height stay strings and are empty when absent.
		            		String width = item.optString("width") ;
		            		String height = item.optString("height") ;
		            		
		            		
		            		Object content = null ;
		            		// ex is the duration for types 1 to 3 and empty for all others.
		            		String ex = "" ;
		            		if (type.equals("1") || type.equals("2") || type.equals("3")) {
		            			ex = item.optString("duration") ;
		            			content = item.optString("content") ;
		            		} else if (type.equals("4") && item.optJSONObject("content") != null) {
		            			// For type 4 a missing "content" object leaves content
		            			// null. A missing or non-numeric "template" is read by
		            			// optInt as 0.
		            			JSONObject content_json = item.optJSONObject("content") ;
		            			String com_uid = content_json.optString("uid") ;
		            			int com_template = content_json.optInt("template") ;
		            			String com_logo = content_json.optString("logo") ;
		            			String com_zip = content_json.optString("zip") ;
		            			String com_fax = content_json.optString("fax") ;
		            			String com_website = content_json.optString("website") ;
		            			String com_location = content_json.optString("location") ;
		            			String com_tel = content_json.optString("tel") ;
		            			String com_job = content_json.optString("job") ;
		            			String com_email = content_json.optString("email") ;
		            			String com_company = content_json.optString("company") ;
		            			String com_name = content_json.optString("name") ;
		            			String com_mobile = content_json.optString("mobile") ;
		            			content = new BusinessCard(com_uid, com_name, com_job, com_mobile, com_email, com_company, 
		            					com_location, com_zip, com_tel, com_fax, com_website, com_template, com_logo) ;
		            		} 
		            		
		            		
		            		ChatMessage gm = new ChatMessage(id, uid_group, sender, receiver, type, add_time, content, ex,width,height) ;
		            		// Entries that are not JSON objects are skipped; the rest are added in
		            		// response order.
		            		data.add(gm) ;
	            		}
	            	}
	            }
	        }
        }
        
        // The same list is returned whether or not anything was added.
        return in ;
    }
}
