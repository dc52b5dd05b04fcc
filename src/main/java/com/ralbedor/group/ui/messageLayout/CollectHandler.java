/*
 * Receives the result of the add/remove-collection request that MessageHeaderLayout.toggleCollect
 * sends on a worker thread with this handler attached. A null result shows a server-error toast.
 * Otherwise the parser is stored in owner.pendingRequest, and the next toggleCollect hands it to
 * NetUtil.cancelRequest. Only responses whose action is the collection action are acted on.
 */
package com.ralbedor.group.ui.messageLayout;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ralbedor.app.data.TopicCache;
import com.ralbedor.app.greendao.BaseDao;
import com.ralbedor.app.greendao.CollectTopicItemDao;
import com.ralbedor.group.ui.ToastHelper;
import com.ralbedor.member.R;
import com.ralbedor.net.BaseParser;
import com.ralbedor.util.Logger;

import org.json.JSONObject;

class CollectHandler extends Handler {
    final MessageHeaderLayout owner;

     CollectHandler(MessageHeaderLayout layout) {
        owner = layout;
    }

    public void handleMessage(Message message) {
        if (message.obj == null) {
            ToastHelper.getInstance().showToast(owner.context, 0, 0, owner.context.getString(R.string.NOTE_server_err));
        } else {
            owner.pendingRequest = (BaseParser) message.obj;
			if (owner.pendingRequest.action.equals(owner.context.getString(R.string.action_add_del_collection))) {
				JSONObject object = owner.pendingRequest.getJson();
				// optInt gives 0 when "error_code" is absent, so a response without that key is
				// handled as success.
				int i = object.optInt("error_code");
				if (i == 0) {
					Logger.debug(owner.className, "存储需要删除 的 id " + owner.message.getCreatedAt());
					// Deletes the local collected rows whose groupMsgId equals the message's
					// createdAt, the same value sent as "tid". The delete runs in the database
					// without detaching cached entities. A toast follows, then the parent
					// BaseMessageLayout's config gets notifyDataSetChanged.
					BaseDao.getInstance(owner.context).getCollectTopicItemDao().queryBuilder().where(CollectTopicItemDao.Properties.groupMsgId.eq(Long.valueOf(owner.message.getCreatedAt()))).buildDelete().executeDeleteWithoutDetachingEntities();
					TopicCache.getInstance().getGroupItems(owner.message.getCreatedAt());
					Toast.makeText(owner.context, "已取消收藏", Toast.LENGTH_SHORT).show();
					((BaseMessageLayout) owner.getParent()).config.notifyDataSetChanged();
				}
			}
        }
    }
}
