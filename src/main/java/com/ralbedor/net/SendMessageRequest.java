/*
 * Sends a message in two steps. sendMessage fills the metadata params and hands media packing to a
 * MediaPackingThread, which adds "media" and reports through the callback. buildUpload then takes
 * the id from the server's reply and rebuilds params as an upload of the background file and
 * pictures.
 */
package com.ralbedor.net;

import android.content.Context;

import com.ralbedor.app.DeviceInfo;
import com.ralbedor.member.R;
import com.ralbedor.model.Option;
import com.ralbedor.model.Token;
import com.ralbedor.model.UserProfile;
import com.ralbedor.util.StringUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: 发消息的任务
 */

public class SendMessageRequest extends BaseParser {

    public SendMessageRequest() {
        params = new HashMap<String, Object>() ;
        useErrorCode = true ;
        filter = true ;
    }
    /**
     * Starts true; MediaPackingThread clears it when packing fails, and SuccessNotifier passes it
     * to the callback.
     */
    boolean success = true;
    
    // 公共部分
    private void fillCommonParams(UserProfile data) {
        // type comes from the level, uid from the member count and cid from the unread count.
        params.put("type", data.getLevel()) ;
        params.put("uid", data.getMemberCount()) ;
        params.put("cid", data.getUnreadCount()) ;

        params.put("device_token", DeviceInfo.uuid) ;
    }
    /**
     * 发送消息分为2步
     * 第一步发送元数据, 并且获取到web返回的id
     * 第二步利用这个id上传资源
     *
     * @param ctx
     * @param data
     * @param callback
     */
    public void sendMessage(Context ctx, UserProfile data, final ResultCallback callback) {
        this.context = ctx ;
        requestMethod = "post" ;
        action = ctx.getString(R.string.action_send_message) ;
        // Clearing first drops keys left from any earlier use of this request.
        params.clear() ;
        fillCommonParams(data) ;
        params.put("text", data.getCover()) ;
        params.put("location", data.getIntro()) ;

        Option[] options = data.getOptions() ;
        if (options != null) {
            try {
                // Arrays.toString joins each Option's toString inside brackets; if the result is
                // not valid JSON, the exception is printed and mark_user is left out.
                JSONArray aname = new JSONArray(Arrays.toString(options)); ;
                params.put("mark_user", aname) ;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        MediaPackingThread packThread = new MediaPackingThread(this, data, ctx, callback) ;

        // sendMessage returns at once; the params are complete only after the thread has added
        // media.
        packThread.start() ;
    }

    /**
     * 建立上传所需要的数据
     */
    public void buildUpload(UserProfile data) {
        JSONObject json = getJson() ;
        // The id from the reply (0 if absent) is saved as the message's createdAt and sent as tid.
        long id = json.optLong("id") ;
        data.setCreatedAt(id);
        params.clear() ;

        params.put("tid", data.getCreatedAt()) ;
        fillCommonParams(data) ;

        JSONObject files = new JSONObject() ;
        try {
            if (! StringUtils.isEmpty(data.getBgImage())) {
                if (data.getLevel() == 2) {
                    files.put("video", data.getBgImage()) ;
                } else {
                    files.put("audio", data.getBgImage()) ;
                }
            }

            if (! data.getMembers().isEmpty()) {
                JSONArray aname = new JSONArray() ;
                files.put("pic[]", aname) ;
                List<Token> members = data.getMembers() ;
                for (Token t : members) {
                    aname.put(t.getValue()) ;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("file", files) ;
        action = context.getString(R.string.action_message_upload) ;
        requestMethod = "upload" ;
    }
}
