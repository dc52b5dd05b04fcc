/*
 * Packs a message's media into a "media" JSON object off the UI thread, stores it in the owning
 * SendMessageRequest's params, then reports the owner's success flag through the callback on the
 * UI thread. When a background file is set, it is sent as video for level 2 and as audio
 * otherwise, with the index as its duration. Each member file that exists is replaced by its cache
 * path. Packing failures clear owner.success rather than stopping the thread.
 */
package com.ralbedor.net;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;

import com.ralbedor.model.Token;
import com.ralbedor.model.UserProfile;
import com.ralbedor.util.Logger;
import com.ralbedor.util.StringUtils;
import com.ralbedor.util.cache.FileCache;
import com.ralbedor.util.image.ImageUtil;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class MediaPackingThread extends Thread {
	
	final UserProfile message ;
	final SendMessageRequest owner ;
	/**
	 * 只是用来回到UI线程
	 */
	final Context context ;
	final ResultCallback callback ;

	MediaPackingThread(SendMessageRequest owner, UserProfile data, Context context, ResultCallback callback) {
		this.owner = owner ;
		this.message = data ;
		this.context = context ;
		this.callback = callback ;
	}
	@Override
	public void run() {
        
        

        JSONObject media = new JSONObject() ;

        InputStream is ;
        try {
            if (! StringUtils.isEmpty(message.getBgImage())) {
                if (message.getLevel() == 2) {
                    media.put("video", message.getBgImage()) ;
                } else {
                    media.put("audio", message.getBgImage()) ;
                }
                media.put("duration", "" + message.getIndex()) ;
            }

            if (! message.getMembers().isEmpty()) {
                if (message.getMembers().size() == 1) {	
                	is = FileCache.open(((Token) message.getMembers().get(0)).getValue()) ;
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inPurgeable = true;
                    opt.inInputShareable = true;
                    // 获取宽高
                    opt.inJustDecodeBounds = true;
                    // With inJustDecodeBounds set, decodeStream builds no bitmap and only fills
                    // outWidth and outHeight, which become the message position and pic_width and
                    // pic_height.
                    BitmapFactory.decodeStream(is, null, opt);
                    float[] pos = new float[]{opt.outWidth, opt.outHeight};
                    message.setPosition(pos);
                    media.put("pic_width", pos[0]);
                    media.put("pic_height", pos[1]);
                }
                JSONArray aname = new JSONArray() ;
                media.put("pic", aname) ;
                List<Token> members = message.getMembers() ;
                for (Token t : members) {
                	
                	File f = new File(t.getValue()) ;

                	if (f.exists()) {
                		String target = ImageUtil.toCachePath(t.getValue()) ;
                		t.setValue(target) ;
                        aname.put(target) ;
                	}
                }
                
                // A message with no surviving picture still counts as packed if it has cover text.
                if (aname.length() == 0 && StringUtils.isEmpty(message.getCover())) {
                	owner.success = false ;
                }
            }

        } catch (Exception e) {
        	Logger.warn(owner.tag, "封装错误") ;
        	owner.success = false ;
        }
        // This check runs even after an exception: a level 1 message whose background file is null
        // or missing fails.
        if (message.getLevel() == 1) {
        	File mediaFile = message.getBgImage() == null ? null : new File(message.getBgImage());
        	if (mediaFile == null || !mediaFile.exists()) {
        		owner.success = false ;
			}
		}
        // media is stored whether or not success was cleared.
        owner.params.put("media", media) ;
        
        ((Activity) context).runOnUiThread(new SuccessNotifier(this)) ;
	}
}
