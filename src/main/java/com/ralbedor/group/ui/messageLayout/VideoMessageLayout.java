/*
 * Binds a video message into a list row: caption, optional forward label, @-mention line and a
 * square thumbnail with a play button. onMessageSelected stores the UserProfile and fills the
 * views from it. A tap then either launches VideoViewActivity through playVideo or, on the
 * thumbnail, opens the reply screen, depending on the parent's page type. Both clicks read message
 * and parentLayout, so onMessageSelected has to run before any tap is handled.
 */
package com.ralbedor.group.ui.messageLayout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ralbedor.app.DeviceInfo;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.app.greendao.BaseDao;
import com.ralbedor.group.activity.ReplyActivity;
import com.ralbedor.group.activity.VideoViewActivity;
import com.ralbedor.member.R;
import com.ralbedor.model.Option;
import com.ralbedor.model.Token;
import com.ralbedor.model.UserProfile;
import com.ralbedor.util.ActivityUtil;
import com.ralbedor.util.Logger;
import com.ralbedor.util.StringUtils;
import com.ralbedor.util.image.ImageLoader;

/**
 * 视频消息布局控件
 *
 */
public class VideoMessageLayout extends AbstractMessageLayout implements
        View.OnClickListener {

    private TextView shareFromView;
    private TextView messageView;
    private View playView;
    private ImageLoader imageLoader;
    private TextView atFriendView;

    private AQuery viewHolder;
    private BaseMessageLayout parentLayout;
    private ImageView thumbView;
    private UserProfile message;
    private Context context;

    public VideoMessageLayout(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {

        View root = View.inflate(context,
                R.layout.ui_video_message_layout, this);
        viewHolder = new AQuery(root);
        imageLoader = new ImageLoader(context);
        this.setBackgroundColor(Color.WHITE);

        bindViews();
    }

    @Override
    protected void bindViews() {

        shareFromView = viewHolder
                .id(R.id.tv_share_from).getTextView();
        messageView = viewHolder
                .id(R.id.tv_video_message).getTextView();
        // The play icon and the thumbnail both report to onClick, which tells them apart by view
        // id.
        playView = viewHolder
                .id(R.id.iv_video_play).clicked((View.OnClickListener) this)
                .getView();
        // The thumbnail is a square of screen width minus 70, 1010 on a 1080-pixel screen, the
        // same size later passed to loadImageResized.
        thumbView = viewHolder.id(R.id.iv_video_bg)
                .width(DeviceInfo.screenWidth - 70, false)
                .height(DeviceInfo.screenWidth - 70, false).clicked((View.OnClickListener) this).getImageView();
        atFriendView = viewHolder.id(R.id.tv_at_friend)
                .getTextView();
    }

    public void playVideo(View playbtnView) {
        Intent intent = new Intent(context,
                VideoViewActivity.class);

        // 视频地址为空时从数据库中按msgId查找
        String videPath = "";
        // A non-empty getBgImage is the video path; otherwise the path comes from the stored video
        // record found through BaseDao by this message's createdAt.
        if (!StringUtils.isEmpty(message.getBgImage())) {
            videPath = message.getBgImage();

            Logger.debug(className,
                    "videoMessageLayout===================play========not videPath db  ");

        } else {
            videPath = BaseDao.getInstance(context)
                    .getVideoDao().findByGroupMsgId(message.getCreatedAt()).getContent();
            Logger.debug(className,
                    "videoMessageLayout===================play========videPath db 中 find  ");
        }
        Logger.debug(className,
                "videoMessageLayout===================play========videPath"
                        + videPath + "  item.getGroupMsgId()===="
                        + message.getCreatedAt());
        intent.putExtra("videoPath", videPath);
        String thumbPath = "";

        // The activity starts only when the message has at least one token; with none, nothing
        // launches. thumbPath stays empty when the first token is null.
        if (message.getMembers().size() > 0) {
            if (null != message.getMembers().get(0)) {
                thumbPath = ((Token) message.getMembers().get(0)).getValue();
            }

            Logger.debug(className,
                    "videoMessageLayout===================play========str thumbPath:"
                            + thumbPath);
            intent.putExtra("thumbPath", thumbPath);
            context.startActivity(intent);
        }

    }

    @Override
    public void onMessageSelected(UserProfile profile) {
        this.message = profile;
        // Requires the parent to be a BaseMessageLayout.
        this.parentLayout = (BaseMessageLayout) this.getParent();
        String cover = profile.getCover();

        // Outside replies, captions over 201 characters become the first 200 plus an ellipsis, so
        // 300 characters show as 203.
        if (parentLayout.layoutType != PageType.REPLY
                && cover.length() > 201) {
            cover = cover.substring(0, 200) + "...";
        }

        // The check runs after truncation, so only an empty caption hides the text view.
        if (cover.length() == 0) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
        }

        // Search pages highlight the parent's extraText in the caption.
        if (PageType.SEARCH == parentLayout.layoutType) {
            String queryText = ((BaseMessageLayout) this.getParent()).extraText;
            ActivityUtil.showHighlightedText(messageView, cover,
                    queryText);
        } else {
            ActivityUtil.showText(messageView, cover, false, false);
        }

        // The fallback name, when present, is shown after a fixed prefix; otherwise its label
        // leaves the layout.
        if (TextUtils.isEmpty(profile.getFallbackName())) {
            shareFromView.setVisibility(View.GONE);

        } else {
            shareFromView.setVisibility(View.VISIBLE);
            ActivityUtil.showText(shareFromView, "转自 "
                    + profile.getFallbackName(), false, false);
        }

        // 设置@好友信息
        if (profile.getOptions() != null && StringUtils.isEmpty(profile.getFallbackName())) {

            // When the current user id equals the member count as text, every option's value is
            // listed as @value plus a separator and the last separator is removed, giving @A、@B
            // for options A and B. Otherwise each option whose label equals the user id appends
            // the owner's name and a fixed notice, once per match.
            StringBuffer atFriendStr = new StringBuffer();

            if (AppConfig.userId.equals("" + profile.getMemberCount())) {

                for (Option item : profile
                        .getOptions()) {
                    atFriendStr.append("@" + item.value + "、");
                }
                atFriendStr.deleteCharAt(atFriendStr.length() - 1);
            } else {
                for (Option item : profile
                        .getOptions()) {
                    if (item.label.equals(AppConfig.userId)) {
                        atFriendStr.append(profile.getOwnerName() + "请你关注这条消息");
                    }
                }
            }
            // An empty result hides the mention line, as do a fallback name or a null option list
            // in the outer branch.
            if (atFriendStr.length() != 0) {
                atFriendView.setText(atFriendStr);
                atFriendView.setVisibility(View.VISIBLE);
            } else {
                atFriendView.setVisibility(View.GONE);
            }
        } else {
            atFriendView.setVisibility(View.GONE);
        }

        // Only the first token's URL becomes the thumbnail, resized to the same square as the
        // view.
        if (profile
                .getMembers().size() != 0) {

            imageLoader
                    .loadImageResized(((Token) profile
                            .getMembers()
                            .get(0))
                            .getValue(), thumbView, 2,
                            DeviceInfo.screenWidth - 70,
                            DeviceInfo.screenWidth - 70);

        }

        // Reattached on every bind; bindViews already set this listener through AQuery.
        playView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_video_play:
                // 播放
                playVideo(v);
                break;
            // Thumbnail taps open the reply screen except on COLLECTION, REPLY and INDEX pages,
            // where they do nothing; the extras match the reply listeners: createdAt, unreadCount
            // and AllMessage.
            case R.id.iv_video_bg:
                if ((parentLayout.layoutType == PageType.COLLECTION)
                        || (parentLayout.layoutType == PageType.REPLY) || (parentLayout.layoutType == PageType.INDEX)) {
                } else {
                    Intent intent = new Intent(context,
                            ReplyActivity.class);
                    intent.putExtra("groupMsgId", message.getCreatedAt());
                    intent.putExtra("groupID", message.getUnreadCount());
                    intent.putExtra("fromName", "AllMessage");
                    context.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

}
