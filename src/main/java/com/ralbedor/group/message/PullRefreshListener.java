/*
 * Drives the pull-to-refresh message list of MessageListFragment: pulling down reloads the list,
 * while pulling up pages on from the id of the last loaded message.
 */
package com.ralbedor.group.message;

import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralbedor.group.ui.ToastHelper;
import com.ralbedor.model.GroupMessage;
import com.ralbedor.util.NetUtil;

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

    private final MessageListFragment host;

    PullRefreshListener(MessageListFragment host) {
        this.host = host;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        host.requestMsgList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // When offline, a toast is shown and an empty message goes to the host's listHandler 500
        // ms later instead of a request.
        if (!NetUtil.isNetworkAvailable(host.activity)) {
            ToastHelper.getInstance().showToast(host.activity, 0, Toast.LENGTH_SHORT, "请检查你的网络");
            host.listHandler.sendMessageDelayed(host.listHandler.obtainMessage(), 500);
        } else {
            // The last element of messages is the paging anchor; a null or empty list falls back
            // to a full reload.
            if (null != host.messages && host.messages.size() > 0) {
                String lastMsgId = ((GroupMessage) host.messages.get(host.messages.size() - 1)).getId();
                host.requestReadMsgList(lastMsgId);
            } else {
                host.requestMsgList();
            }
        }

    }
}
