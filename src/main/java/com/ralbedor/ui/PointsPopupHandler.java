/*
 * Delayed-message handler that closes a PointsPopupWindow. It checks first that the popup's
 * context is an activity that can still host it. The message contents are ignored.
 */
package com.ralbedor.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.ralbedor.activity.BaseActivity;

class PointsPopupHandler extends Handler{

    final PointsPopupWindow popup;

    PointsPopupHandler(PointsPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void handleMessage(Message msg) {
        // The BaseActivity test comes first, so such a context is judged only by isStarted and
        // never by isFinishing. A context that is not an activity never dismisses the popup.
        if(popup.context instanceof BaseActivity){
            BaseActivity activity = (BaseActivity)popup.context;
            if(activity.isStarted){
                popup.dismiss();
            }
        } else if(popup.context instanceof Activity){
            Activity activity = (Activity)popup.context;
            if(!activity.isFinishing()){
                popup.dismiss();
            }
        }
    }
}
