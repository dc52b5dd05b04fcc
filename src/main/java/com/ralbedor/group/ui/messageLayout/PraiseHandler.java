/*
 * Handles the reply to the praise request that PraiseMessageLayout.onPraiseClick sends with this
 * handler. A null result is ignored, and a failed one shows a toast. On success with "add_score"
 * equal to "1", a points popup appears, but only when debug is off and the owner's praiseState is
 * "1", meaning the click just praised. The popup is created once and reused with its reason reset.
 */
package com.ralbedor.group.ui.messageLayout;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.ralbedor.app.MandalaApplication;
import com.ralbedor.group.ui.ToastHelper;
import com.ralbedor.net.BaseParser;
import com.ralbedor.ui.PointsPopupWindow;
import com.ralbedor.ui.PointsReason;

import org.json.JSONObject;

class PraiseHandler extends Handler {
    final PraiseMessageLayout owner;

     PraiseHandler(PraiseMessageLayout layout) {
        owner = layout;
    }

    public void handleMessage(Message message) {
        if (message.obj == null) {
            return;
        }
        BaseParser success = (BaseParser) message.obj;
    	JSONObject respJson =success.getJson();	
    	if(success.isSuccess()){
    		// optString returns "" for a missing key, so the comparison below never sees null.
    		String addScore=respJson.optString("add_score");
    		if(addScore.equals("1")){
    			if(!MandalaApplication.debugEnabled && owner.praiseState.equals("1")){
    				if(owner.praiseDialog==null){
    					owner.praiseDialog = new PointsPopupWindow(owner.context,PointsReason.PRAISE);
    				}else{	
    					owner.praiseDialog.setReason(PointsReason.PRAISE);
    				}					
    				// The popup is anchored on the window's decor view, so owner.context must be
    				// an Activity.
    				owner.praiseDialog.showTimed(((Activity) owner.context).getWindow().getDecorView());
    			}
    	    }
    	}else{
    		ToastHelper.getInstance().showToast(owner.context, 0, 0, "失败了");
    	}
    }
}
