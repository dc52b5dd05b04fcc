/*
 * Header row of a message item showing avatar, author name, location text, post time and a
 * collection-delete button, all filled by onMessageSelected from a UserProfile. In that profile,
 * createdAt is the topic id sent as "tid", unreadCount is sent as "cid", memberCount is the author
 * id, and note holds the time. Clicks go through onClick by view id, gated by the parent
 * BaseMessageLayout's layoutType. The avatar opens the author's page, the address lets the author
 * confirm a location toggle handled by toggleLocation, and the delete button runs toggleCollect,
 * whose reply arrives in CollectHandler. The click handlers read message, which only
 * onMessageSelected sets.
 */
package com.ralbedor.group.ui.messageLayout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.app.data.TopicCache;
import com.ralbedor.group.activity.GroupIndexActivity;
import com.ralbedor.group.activity.SettingOwnIndexActivity;
import com.ralbedor.group.ui.ToastHelper;
import com.ralbedor.member.R;
import com.ralbedor.model.UserProfile;
import com.ralbedor.net.BaseParser;
import com.ralbedor.util.ActivityUtil;
import com.ralbedor.util.AppManager;
import com.ralbedor.util.MiscUtils;
import com.ralbedor.util.NetRequestTask;
import com.ralbedor.util.NetUtil;
import com.ralbedor.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class MessageHeaderLayout extends AbstractMessageLayout implements View.OnClickListener {
    private AQuery viewHolder;
    private ImageView avatarView;
    private TextView addressView;
    private TextView nameView;
    private TextView timeView;
    private ImageView collectDeleteView;
    /**
     * Last collection response, written by CollectHandler; toggleCollect cancels it through
     * NetUtil before sending another request.
     */
    BaseParser pendingRequest;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * layout, so responses are handled there.
     */
    private Handler handler = new CollectHandler(this);
    /**
     * 上下文
     */
    Context context;
    /**
     * 消息详情
     */
    UserProfile message;
    /**
     * 应用实例
     */
    private MandalaApplication app;
    /**
     * 父布局
     */
    private BaseMessageLayout parentLayout;

    /**
     * 构造函数
     *
     * @param context 应用上下文
     */
    public MessageHeaderLayout(Context context) {
        super(context);
        this.context = context;
        initView(context);
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        ActivityUtil.register((Activity) context);
    }

    /**
     * 初始化界面元素
     *
     * @param context 应用上下文
     */
    private void initView(Context context) {
        // Inflating with this as root attaches the header views to this layout, so viewHolder
        // finds them.
        View view = View.inflate(context, R.layout.ui_base_message_header, this);
        viewHolder = new AQuery(view);
        app = (MandalaApplication) context.getApplicationContext();
        bindViews();
    }

    /**
     * 提交切换位置信息
     */
    final void toggleLocation() {
        // Updates local state and the address text first, then sends the request on a new thread
        // with no handler, so the server's reply is not observed here.
        BaseParser parser = new BaseParser();
        parser.useErrorCode = true;
        parser.context = context;
        parser.action = getResources().getString(R.string.action_show_group_location);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", app.userId);
        params.put("tid", message.getCreatedAt());
        params.put("cid", message.getUnreadCount());
        // Every cached item for this topic gets the same location flag as message, keeping the
        // cache and the shown message in step.
        UserProfile[] itemArr = TopicCache.getGroupItems(message.getCreatedAt());
        // 隐藏位置信息
        if (message.getLocation().equals("1")) {
            if (itemArr != null) {
                for (UserProfile item : itemArr) {
                    item.setLocation("0");
                }
            }
            message.setLocation("0");
            addressView.setText("无位置信息");
        } else {
            message.setLocation("1");
            if (itemArr != null) {
                for (UserProfile item : itemArr) {
                    item.setLocation("1");
                }
            }
            addressView.setText(message.getIntro());
        }
        parser.params = params;
        new Thread(new NetRequestTask(parser)).start();
    }

    /**
     * 提交切换收藏状态信息
     */
    private void toggleCollect() {
        // Without a network connection, only a toast is shown and no request is sent.
        if (!NetUtil.isNetworkAvailable(context)) {
            ToastHelper.getInstance().showToast(context, 0, 0, "请检查您的网络");
            return;
        }

        if (pendingRequest != null) {
            NetUtil.getInstance().cancelRequest(pendingRequest);
        }

        AppManager.getInstance().dismissAll();

        BaseParser parser = new BaseParser();
        parser.context = context;
        parser.useErrorCode = true;
        parser.filter = true;
        parser.action = context.getString(R.string.action_add_del_collection);
        HashMap<String, Object> params = new HashMap<String, Object>();
        parser.params = params;
        params.put("uid", app.userId);
        params.put("tid", message.getCreatedAt());
        params.put("cid", message.getUnreadCount());
        // Same uid/tid/cid parameters as toggleLocation; the reply is delivered to CollectHandler
        // through handler.
        new Thread(new NetRequestTask(parser).setHandler(handler)).start();
    }

    /**
     * 绑定界面元素
     */
    @Override
    protected void bindViews() {
        avatarView = viewHolder.id(R.id.iv_message_head_img).getImageView();
        addressView = viewHolder.id(R.id.tv_message_address).getTextView();
        nameView = viewHolder.id(R.id.tv_message_name).getTextView();
        timeView = viewHolder.id(R.id.tv_message_time).getTextView();
        // The cast selects AQuery's clicked(OnClickListener) overload, so the delete button's
        // clicks reach onClick.
        collectDeleteView = viewHolder.id(R.id.tv_collect_delete).clicked((View.OnClickListener) this).getImageView();
    }

    /**
     * 处理头像点击事件
     *
     * @param view 头像视图
     */
    public void onAvatarClick(View view) {
        // memberCount holds the author's id, so an id of 42 becomes the extra "42", the same key
        // MemberClickableSpan uses.
        String memberCount = "" + message.getMemberCount();
        Intent intent = new Intent(context, SettingOwnIndexActivity.class);
        intent.putExtra("friendMemberId", memberCount);
        context.startActivity(intent);
    }

    /**
     * 设置消息头部布局
     *
     * @param message 消息内容
     */
    @Override
    public void onMessageSelected(UserProfile message) {
        String ownerName = null;
        this.message = message;

        parentLayout = (BaseMessageLayout) getParent();

        String url = message.getRemarkName();
        int memberId = message.getMemberCount();
        // For the user's own message, the name comes from app.deviceId, seeded from ownerName when
        // it is empty. Example: userId "42", memberCount 42 and an empty deviceId make both
        // ownerName and app.deviceId the message's owner name.
        if(app.userId.equals(memberId+"")){
			if(StringUtils.isEmpty(app.deviceId)){
				ownerName =  message.getOwnerName();
				app.deviceId=message.getOwnerName();
			}else{
                ownerName =  app.deviceId;
			}
		} else {
            ownerName = message.getOwnerName();
		}
        	
        // remarkName carries the avatar URL; when it is null, one is built from the author id.
        if (url == null){
            url = MiscUtils.buildImageUrl(1, memberId+"");
        }
        // When the parent has no container yet, it borrows the list view from GroupIndexActivity's
        // menu fragment holder, if that holder exists.
        if(parentLayout.container==null){
            GroupIndexActivity mainAvty = (GroupIndexActivity) MandalaApplication.findActivity(GroupIndexActivity.class);
            if(mainAvty.menuFragment.holder!=null){
                parentLayout.container = mainAvty.menuFragment.holder.listView;
            }
        }
        // When AQuery's shouldDelay returns true, only the nopic_head placeholder is set.
        // Otherwise the URL loads with memory cache on, file cache off and the same placeholder as
        // fallback.
        boolean isCached = viewHolder.shouldDelay(parentLayout.displayFlags, parentLayout, parentLayout.container, url);
        if (isCached) {
            viewHolder.id(R.id.iv_message_head_img).image(R.drawable.nopic_head);
        } else {
            viewHolder.id(R.id.iv_message_head_img).image(url, true, false, 0, R.drawable.nopic_head);
        }

        avatarView.setOnClickListener(this);
        collectDeleteView.setOnClickListener(this);
        addressView.setOnClickListener(this);
        ActivityUtil.setText(nameView, ownerName, true, false);

        String intro = message.getIntro();
        // An empty intro, or one containing "lat/", always shows the no-location text; otherwise
        // the intro shows only while location is "1".
        if (intro == null || intro.equals("") || (intro != null && intro.contains("lat/"))) {
            addressView.setText("无位置信息");
        } else {
            if (message.getLocation().equals("1")) {
                addressView.setText(message.getIntro());
            } else {
                addressView.setText("无位置信息");
            }
        }
        // note is read as Unix seconds and multiplied by 1000 for Date, so "60" becomes 60000 ms
        // and is formatted in the default time zone. Non-numeric notes are shown unchanged.
        try {
            Long in = Long.parseLong(message.getNote());
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = new Date(in * 1000);
            String formatted = dateFormat.format(date);
            timeView.setText(formatted);
        } catch (NumberFormatException e) {
            timeView.setText(message.getNote());
        }

        BaseMessageLayout messageLayout = (BaseMessageLayout) getParent();
        // Only on collection pages does sourceTag decide the delete button's visibility; other
        // page types leave it as it was.
        if (messageLayout.layoutType == PageType.COLLECTION) {
            if (StringUtils.isEmpty(message.getSourceTag())) {
                collectDeleteView.setVisibility(View.GONE);
            } else {
                collectDeleteView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 切换地址信息
     *
     * @param v 地址信息视图
     */
    public void onAddressClick(View v) {
        // Only the author may toggle location. A message without intro text gets a toast instead
        // of the dialog.
        if (Integer.parseInt(app.userId) == message.getMemberCount()) {
            if (message.getIntro() != null && !message.getIntro().equals("")) {
                String title = message.getLocation().equals("1") ? "是否隐藏位置信息" : "是否显示位置信息";
                new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setPositiveButton("确认", new ConfirmClickListener(this))
                        .setNegativeButton("取消", new CancelClickListener(this))
                        .show();
            } else {
                Toast.makeText(app, "无位置信息", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_message_head_img:
                // Avatar taps are ignored on MEMBER and COLLECTION pages, address taps on
                // COLLECTION pages; the delete button always toggles.
                if (((BaseMessageLayout) getParent()).layoutType != PageType.MEMBER && ((BaseMessageLayout) getParent()).layoutType != PageType.COLLECTION) {
                    onAvatarClick(v);
                }
                break;
            case R.id.tv_message_address:
                if (((BaseMessageLayout) getParent()).layoutType != PageType.COLLECTION) {
                    onAddressClick(v);
                }
                break;
            case R.id.tv_collect_delete:
                toggleCollect();
                break;
            default:
                break;
        }
    }
}
