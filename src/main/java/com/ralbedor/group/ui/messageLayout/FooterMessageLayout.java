/*
 * Footer toolbar of a message card that shows praise (or join, for activities), comment and share
 * counts and handles taps on them. onMessageSelected stores the message and parent card and
 * renders the counts; onClick routes to onPraise, onReply or onShare unless the message is flagged
 * by isSelected(). Praise flips the state locally and in TopicCache, then posts to the server.
 * Sharing captures a screenshot and opens a ShareMenu whose WEIXIN callbacks call getShareContent;
 * FooterMessageHandler answers by filling shareText, shareTitle and shareUrl and calling
 * shareScreenshot.
 */
package com.ralbedor.group.ui.messageLayout;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.app.data.TopicCache;
import com.ralbedor.group.activity.ReplyActivity;
import com.ralbedor.group.ui.ToastHelper;
import com.ralbedor.member.R;
import com.ralbedor.model.UserProfile;
import com.ralbedor.net.BaseParser;
import com.ralbedor.ui.PointsPopupWindow;
import com.ralbedor.ui.ShareMenu;
import com.ralbedor.ui.ShareType;
import com.ralbedor.util.MiscUtils;
import com.ralbedor.util.NetRequestTask;
import com.ralbedor.util.NetUtil;
import com.ralbedor.util.StorageUtil;
import com.ralbedor.util.share.model.ShareParams;
import com.ralbedor.util.share.helper.ShareHelper;

import java.util.HashMap;

/**
 * 消息状态工具条, 显示用户点赞, 转发，评论
 */
public class FooterMessageLayout extends AbstractMessageLayout implements View.OnClickListener {

    /**
     * Static, so it holds the Activity of whichever footer last opened ReplyActivity.
     */
    public static Activity hostActivity;
    private ShareMenu sharePopup;

    private TextView praiseCount;
    private TextView shareCount;
    private TextView replyCount;

    private View praiseButton;
    private View commentButton;
    private View shareButton;

    private AQuery viewHolder;
    private ShareParams shareInfo;
    private ImageView replyIcon;
    private ImageView shareIcon;
    private ImageView praiseIcon;
    View footerView;
    private MandalaApplication app;
    private ShareType[] shareChannels;
    protected BaseMessageLayout parentLayout;
    String shareText = "";
    String shareTitle = "";
    String shareUrl = "";
    /**
     * Set by the share callbacks just before getShareContent and passed on to
     * ShareHelper.shareWebPage.
     */
    boolean withPicture;
    PointsPopupWindow praisePopup; // 点赞加积分

    /**
     * Built during construction, so replies are delivered on the thread that created the footer.
     */
    private Handler handler = new FooterMessageHandler(this);
    /**
     * Created only in getShareContent; the handler closes it when a reply arrives.
     */
    ProgressDialog progressDialog;
    Context context;

    public FooterMessageLayout(Context context) {
        super(context);
        this.context = context;
        this.app = (MandalaApplication) context.getApplicationContext();
        inflateFooter(context);
    }

    /**
     * Reads the screenshot file from the external directory. BitmapFactory returns null when the
     * file is missing or cannot be decoded, which leads to the failure toast.
     */
    final void shareScreenshot() {
        Bitmap bitmap = BitmapFactory.decodeFile(StorageUtil.getExternalDir() + "/screen_shot/screen_shot.jpg");
        // When getMemberLimit is non-zero, the share text must also be non-empty; when it is zero,
        // only title, URL and bitmap are required.
        if (message.getMemberLimit() != 0) {
            if (shareTitle != null && !shareTitle.equals("") && shareText != null && !shareText.equals("") && shareUrl != null && !shareUrl.equals("") && bitmap != null && !bitmap.equals("")) {
                ShareHelper.shareWebPage(context, shareTitle, shareText, shareUrl, bitmap, withPicture);
            } else {
                ToastHelper.getInstance().showToast(context, 0, 0, "微信分享失败");
            }
        } else {
            if (shareTitle != null && !shareTitle.equals("") && shareUrl != null && !shareUrl.equals("") && bitmap != null && !bitmap.equals("")) {
                ShareHelper.shareWebPage(context, shareTitle, shareText, shareUrl, bitmap, withPicture);
            } else {
                ToastHelper.getInstance().showToast(context, 0, 0, "微信分享失败");
            }
        }
    }

    private void inflateFooter(Context context) {
        footerView = View.inflate(context, R.layout.ui_base_message_footer_index, this);
        viewHolder = new AQuery(footerView);
        bindViews();
    }

    @Override
    protected void bindViews() {

        praiseIcon = viewHolder.id(R.id.iv_message_praise).getImageView();
        praiseCount = viewHolder.id(R.id.tv_message_praise).getTextView();
        shareIcon = viewHolder.id(R.id.iv_share).getImageView();
        replyIcon = viewHolder.id(R.id.iv_message_reply).getImageView();


        praiseButton = viewHolder.id(R.id.rl_activity_participate).getView();
        commentButton = viewHolder.id(R.id.rl_activity_comment).getView();
        shareButton = viewHolder.id(R.id.rl_activity_share).getView();

        replyCount = viewHolder.id(R.id.tv_message_reply).getTextView();
        shareCount = viewHolder.id(R.id.tv_activity_share).getTextView();

    }

    /**
     * Both the seven-channel array and the menu are built once and reused on later calls.
     */
    public void initShareChannels(Context context) {
        if (shareChannels == null) {
            shareChannels = new ShareType[]{
                    ShareType.QUANER,
                    ShareType.SINA,
                    ShareType.QQ,
                    ShareType.WEIXIN_friend,
                    ShareType.WEIXIN,
                    ShareType.QZONE,
                    ShareType.DOUBAN
            };
        }
        if (sharePopup == null) {
            sharePopup = new ShareMenu(context, shareChannels);
        }
    }

    public void onPraise(View v) {
        // For an activity, joining is refused with a toast, before any state change or request,
        // when its status is "3" or its end time has passed.
        if (message.getLevel() == 3) {
            long dateTime = 0;
            if (message.getBirthday().contains("-")) {
                dateTime = MiscUtils.parseDateTime(message.getBirthday());
            }else {
                dateTime = Long.valueOf(message.getBirthday());
            }
            // This uses the same millisecond check as ActivityMessageLayout: with current
            // 2,000,000, a value of 2,500,000,000 is divided down to 2,500,000.
            if (dateTime / 100 > MiscUtils.currentTimeSeconds()) {
                dateTime /= 1000;
            }
            if (message.getAddress().equals("3")){
                ToastHelper.getInstance().showToast(context, 0, 0, "已被发起人取消，可以私信TA");
                return;
            }
            if (dateTime < MiscUtils.currentTimeSeconds()){
                ToastHelper.getInstance().showToast(context, 0, 0, "来晚啦，下次再参加吧");
                return;
            }
        }
        // The cached copy of the topic, looked up by getCreatedAt, is updated in step with the
        // bound message.
        UserProfile cachedMsg = TopicCache.getInstance().getTopic(message.getCreatedAt());
        //切换点赞状态并更新点赞数
        if (message.getShortDesc() == null || message.getShortDesc().equals("0")) {// 根据服务器返回的值,1是已经点赞过了,0是未点赞
            message.setShortDesc("1");
            message.setSubscriberCount(message.getSubscriberCount() + 1);
            if (cachedMsg != null) {
                cachedMsg.setShortDesc("1");
                cachedMsg.setSubscriberCount(message.getSubscriberCount());
            }
        } else {
            message.setShortDesc("0");
            message.setSubscriberCount(message.getSubscriberCount() - 1);

            if (cachedMsg != null) {
                cachedMsg.setShortDesc("0");
                cachedMsg.setSubscriberCount(message.getSubscriberCount());
            }
        }
        BaseParser parser = new BaseParser();
        parser.useErrorCode = true;
        parser.context = this.context;
        parser.requestMethod = "post";
        parser.action = this.context.getString(R.string.action_add_del_praise);
        parser.params = new HashMap<String, Object>();
        parser.params.put("uid", MandalaApplication.userId);
        // cid is the message's getUnreadCount and tid its getCreatedAt; the request runs on a new
        // thread and its result goes to handler.
        parser.params.put("cid", message.getUnreadCount());
        parser.params.put("tid", message.getCreatedAt());
        Thread thread = new Thread(new NetRequestTask(parser).setHandler(handler));
        thread.start();

        // Re-renders immediately from the locally updated state, without waiting for the server
        // reply.
        this.onMessageSelected(message);
    }

    /**
     * Set only by onMessageSelected; every click path reads it, so the footer must be bound before
     * it is tapped.
     */
    UserProfile message;

    @Override
    public void onMessageSelected(UserProfile message) {
        this.message = message;
        parentLayout = (BaseMessageLayout) getParent();
        // A zero count shows a label in place of a number, with the not-yet-joined or
        // not-yet-praised icon.
        if (message.getSubscriberCount() == 0) {
            if (message.getLevel() == 3) {//活动
                praiseIcon.setImageResource(R.drawable.activity_un_join);
                praiseCount.setText(R.string.activity_join);
            } else {
                praiseIcon.setImageResource(R.drawable.message_praise);
                praiseCount.setText("喜欢");
            }
        } else {
            praiseCount.setText("" + message.getSubscriberCount());
            if (message.getLevel() == 3) {//活动
                if (message.getShortDesc().equals("0")) {
                    praiseIcon.setImageResource(R.drawable.activity_un_join);
                } else {
                    praiseIcon.setImageResource(R.drawable.activity_join);
                }
            } else {
                if (message.getShortDesc().equals("0")) {// 未点赞过
                    praiseIcon.setImageResource(R.drawable.message_praise);
                } else {
                    praiseIcon.setImageResource(R.drawable.message_praise_select);
                }
            }
        }
        this.praiseButton.setOnClickListener(this);
        replyIcon.setImageResource(R.drawable.message_reply);
        // getMemberLimit is the comment count. Zero shows the comment label and values above
        // 999999 are capped, so 1,000,000 shows "999999+" and 42 shows "42".
        if (message.getMemberLimit() == 0) { // 默认显示"评论"
            replyCount.setText(R.string.activities_comment);
        } else {
            if (message.getMemberLimit() > 999999) {
                replyCount.setText("999999+");
            } else {
                replyCount.setText(message.getMemberLimit() + "");
            }
        }
        commentButton.setOnClickListener(this);

        shareIcon.setImageResource(R.drawable.message_share_arrow);
        // getRank is the share count, capped at "999+" in the same way.
        if (message.getRank() == 0) {
            shareCount.setText(R.string.activities_share);
        } else {
            if (message.getRank() > 999) {
                shareCount.setText("999+");
            } else {
                shareCount.setText(message.getRank() + "");
            }
        }
        shareCount.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(this);
    }

    public void onReply(View v) {
        Intent intent = new Intent(context, ReplyActivity.class);
        intent.putExtra("groupMsgId", message.getCreatedAt());
        intent.putExtra("groupID", message.getUnreadCount());
        // context must be an Activity here, since it is cast before the launch.
        hostActivity = (Activity) context;
        this.context.startActivity(intent);
    }

    public void onShare(View v) {
        // A null view is refused, since the menu is shown at it through showAt.
        if (message.isSelected() || v == null) {
            ToastHelper.getInstance().showToast(context, 0, 0, "未上传成功");
        } else {
            // Callbacks are set on the shared ShareType constants, so they act on whichever footer
            // opened the menu last.
            ShareType.QUANER.setCallback(new AddFriendCallback(this));
            Bitmap screenBitmap = null;
            // Tries capturing the card up to twice, then falls back to the view that contains the
            // card.
            for (int i = 0; i < 2; i++) {
                if (parentLayout != null) {
                    screenBitmap = MiscUtils.captureView(parentLayout);
                    if (screenBitmap != null) break;
                }
            }
            if (screenBitmap == null) {
                View grandParent = (View) parentLayout.getParent();
                if (grandParent != null) {
                    screenBitmap = MiscUtils.captureView(grandParent);
                }
            }
            // Element 1 of the returned array is used as the image path for ShareParams.
            Object[] screenPath = MiscUtils.saveScreenShot(screenBitmap);
            // The parent's menu is used when present; when it is null, initShareChannels builds
            // one for this footer.
            this.sharePopup = ((BaseMessageLayout) this.getParent()).sharePopup;
            if (parentLayout.sharePopup == null) {
              this.initShareChannels(context);
            }
            // bindData guarantees the parent's shareInfo is non-null.
            this.shareInfo = ((BaseMessageLayout) this.getParent()).shareInfo;
            shareInfo.setMsgId(message.getCreatedAt() + "");
            shareInfo.setImagePath(screenPath[1] + "");
            // Stored globally so getShareContent can fall back to it when shareInfo has no message
            // id.
            AppConfig.currentMsgId = message.getCreatedAt() + "";
            sharePopup.setShareParams(shareInfo, 4);
            sharePopup.showAt(v);
            // WEIXIN_friend shares with the picture and WEIXIN without it; both end in
            // getShareContent.
            ShareType.WEIXIN_friend.setCallback(new ShareWithPictureCallback(this));
            ShareType.WEIXIN.setCallback(new ShareWithoutPictureCallback(this));
        }
    }

    public void getShareContent() {
        String shareImagePath = StorageUtil.getExternalDir() + "/screen_shot/screen_shot.jpg";
        BaseParser parser = new BaseParser();
        parser.requestMethod = "post";
        parser.sns = true;
        parser.useErrorCode = true;
        parser.context = context;
        parser.action = context.getString(R.string.action_get_share_content);

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", app.userId);
        params.put("cid", AppConfig.groupId);
        // An empty message id in shareInfo makes the request use AppConfig.currentMsgId; otherwise
        // the bound message's getCreatedAt is sent.
        if (shareInfo.getMsgId() == null || shareInfo.getMsgId().equals("")) {
            params.put("tid", AppConfig.currentMsgId);
        } else {
            params.put("tid", message.getCreatedAt() + "");
        }
        params.put("type", "1");
        parser.params = params;
        // The dialog stays up until FooterMessageHandler receives the reply.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在分享...");
        progressDialog.show();
        Thread thread = new Thread(new NetRequestTask(parser).setHandler(handler));
        thread.start();
    }


    public void onClick(View v) {
        // The isSelected flag blocks every action with a toast.
        if (message.isSelected()) {
            ToastHelper.getInstance().showToast(context, 0, 0, "未上传完成");
        } else {
            switch (v.getId()) {
                case R.id.rl_activity_participate: // 点赞
                case R.id.iv_message_praise:
                case R.id.tv_message_praise:
                    // Praise and share need a network connection and do nothing without one; reply
                    // opens regardless.
                    if (NetUtil.isNetworkAvailable(context)) {
                        this.onPraise(v);
                    }
                    break;
                case R.id.rl_activity_comment: // 评论
                case R.id.iv_message_reply:
                case R.id.tv_message_reply:
                    this.onReply(v);
                    break;
                case R.id.rl_activity_share: // 分享
                case R.id.iv_share:
                    if (NetUtil.isNetworkAvailable(context)) {
                        this.onShare(v);
                    }
                    break;
            }
        }
    }

}
