/*
 * Turns a broadcast's boolean "open" extra into a call to the open listener when true or to the
 * close listener when false.
 */
package com.ralbedor.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralbedor.util.Logger;

/**
 * 接收滑动打开关闭的广播，并分发事件
 *
 */
public class SlidingReceiver extends BroadcastReceiver {
    private String tag = getClass().getSimpleName();
    private OpenListener openListener;
    private CloseListener closeListener;

    public void setOpenListener(OpenListener listener) {
        openListener = listener;
    }

    public void setCloseListener(CloseListener listener) {
        closeListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info(tag, "滑动结束了");
        // A missing extra reads as false and is handled as a close; a listener that was never set
        // is simply skipped.
        boolean open = intent.getBooleanExtra("open", false);
        if (open) {if (openListener !=null){
            openListener.onOpen();
        }

        }

        if (!open&& closeListener!=null){
            closeListener.onClose();

        }
    }
}
