/*
 * Binds one audio message into a list row: caption, optional forward label, an @-mention line, a
 * duration badge and a flipper of attached images that cycles while the audio plays.
 * onMessageSelected fills every view from the UserProfile and then calls startPlayback.
 * startPlayback hands a per-layout AudioMessagePlayer to the AppManager singleton and wires the
 * play button through PlayButtonHandler. The player, state listener and button handler all reach
 * back into this layout's package-visible fields (voiceAnim, flipper, durationView, loadingBar,
 * playbackProgress), so bindViews must have run before any playback callback arrives.
 */
package com.ralbedor.group.ui.messageLayout;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ralbedor.app.DeviceInfo;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.group.ui.MDLFlipper;
import com.ralbedor.group.ui.MDLPlayVoiceImageView;
import com.ralbedor.group.ui.PlayAudioBtn;
import com.ralbedor.member.R;
import com.ralbedor.model.Option;
import com.ralbedor.model.Token;
import com.ralbedor.model.UserProfile;
import com.ralbedor.util.ActivityUtil;
import com.ralbedor.util.AppManager;
import com.ralbedor.util.AudioCallback;
import com.ralbedor.util.AudioPlayStateListener;
import com.ralbedor.util.AudioPlayback;
import com.ralbedor.util.StringUtils;
import com.ralbedor.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频消息布局
 *
 */
public class AudioMessageLayout extends AbstractMessageLayout implements
        View.OnClickListener {

    private TextView shareFromView;
    private TextView contentView;
    private TextView atFriendView;
    MDLPlayVoiceImageView voiceAnim;

    private PlayAudioBtn playButton;
    MDLFlipper flipper;
    TextView durationView;
    ProgressBar loadingBar;

    UserProfile message;

    private AQuery viewHolder;
    private BaseMessageLayout parentLayout;
    private ImageLoader imageLoader;
    private final List imageUrls = new ArrayList();
    /**
     * Created on the first startPlayback and reused on later rebinds, so AppManager is handed the
     * same object each time this row is bound.
     */
    AudioPlayback player;
    /**
     * Written and read only through AudioMessagePlayer.setState and getState; no code in this
     * layout changes it.
     */
    int playbackProgress = 0;

    private String tag = this.getClass().getSimpleName();
    Context context;

    public AudioMessageLayout(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {

        // Inflates into this view itself, so bindViews finds every child through the AQuery
        // wrapped around the returned root.
        View root = View.inflate(context,
                R.layout.ui_audio2_message_layout, this);
        viewHolder = new AQuery(root);

        bindViews();
    }

    /**
     * Reconnects playback for the current message; message must already be set, since the playing
     * check reads its getBgImage and getCreatedAt.
     */
    private void startPlayback() {

        // A fresh state listener per bind; it goes into the button handler and reaches AppManager
        // only when the user toggles playback.
        AudioPlayStateListener callback = new AudioStateListener(this);

        if (null == player) {
            player = new AudioMessagePlayer(this);
        }

        // 设置音频播放器
        AppManager.getInstance().setPlayer(player);

        // 设置播放按钮事件
        playButton.setOnPlayBtnClick(new PlayButtonHandler(this, callback));

        // If AppManager reports this exact message, matched by background image and creation
        // value, as playing, the animation and flipping resume and the player is bound again with
        // no callback; otherwise the row is reset to its stopped look.
        if (AppManager.getInstance().isPlaying(message.getBgImage(), message.getCreatedAt())) {
            // 如果正在播放目标音频，就继续播放
            player.onPlay();
            AppManager.getInstance().bindPlayer(player, (AudioCallback) null);
        } else {
            player.onStop();
        }
    }

    @Override
    protected void bindViews() {
        imageLoader = new ImageLoader(context);
        shareFromView = viewHolder
                .id(R.id.tv_share_from).getTextView();
        contentView = viewHolder
                .id(R.id.tv_audio2_message).getTextView();
        voiceAnim = (MDLPlayVoiceImageView) viewHolder
                .id(R.id.iv_audio_anim).getView();
        durationView = viewHolder.id(R.id.tv_audio_length)
                .getTextView();
        loadingBar = viewHolder.id(R.id.iv_audio_wait)
                .getProgressBar();
        playButton = (PlayAudioBtn) viewHolder.id(R.id.play_audio_btn)
                .getView();
        flipper = (MDLFlipper) viewHolder.id(R.id.fl_audio_player)
                .getView();
        // Item size and layout height both use screen width minus 70, so the flipper area is
        // square; on a 1080-pixel-wide screen it is 1010 by 1010.
        flipper.setItemSize(DeviceInfo.screenWidth - 70,
                DeviceInfo.screenWidth - 70);

        LinearLayout.LayoutParams flipperlp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DeviceInfo.screenWidth - 70);
        flipper.setLayoutParams(flipperlp);
        atFriendView = viewHolder.id(R.id.tv_at_friend)
                .getTextView();

    }

    @Override
    public void onMessageSelected(UserProfile profile) {
        message = profile;
        // Requires this layout to sit inside a BaseMessageLayout, whose layoutType decides
        // truncation, row click handling and highlighting.
        this.parentLayout = (BaseMessageLayout) this.getParent();
        String cover = message.getCover();


        // Outside replies, a caption over 201 characters is cut to its first 200 plus an ellipsis:
        // 202 characters become 203, while exactly 201 stay untouched.
        if (PageType.REPLY != parentLayout.layoutType
                && cover.length() > 201) {
            cover = cover.substring(0, 200) + "...";

        }


        // Only the ALL page makes the whole row open the reply screen.
        if (parentLayout.layoutType == PageType.ALL) {
            setOnClickListener(new AudioReplyClickListener(this, profile));
        }

        // Search pages highlight the query text held in the parent's extraText.
        if (PageType.SEARCH == parentLayout.layoutType) {
            String queryText = ((BaseMessageLayout) this.getParent()).extraText;
            ActivityUtil.showHighlightedText(contentView, cover,
                    queryText);
        } else {
            ActivityUtil.showText(contentView, cover, false, false);
        }

        // When a fallback name exists it is shown after a fixed prefix; otherwise the label is
        // removed from layout.
        if (TextUtils.isEmpty(message.getFallbackName())) {
            shareFromView.setVisibility(View.GONE);

        } else {
            shareFromView.setVisibility(View.VISIBLE);
            ActivityUtil.showText(shareFromView, "转自 "
                    + message.getFallbackName(), false, false);
        }

        // 设置@好友信息
        if (message.getOptions() != null && StringUtils.isEmpty(message.getFallbackName())) {

            // When the current user id equals the message's member count as text, every option's
            // value is listed as @value plus a separator and the last separator is dropped, so
            // options A and B read @A、@B. Otherwise each option whose label equals the user id
            // adds the owner's name and a fixed notice, once per match.
            StringBuffer atFriendStr = new StringBuffer();

            if (AppConfig.userId.equals("" + message
                    .getMemberCount())) {

                for (Option item : message
                        .getOptions()) {
                    atFriendStr.append("@" + item.value + "、");
                }
                atFriendStr.deleteCharAt(atFriendStr.length() - 1);
            } else {
                for (Option item : message
                        .getOptions()) {
                    if (item.label.equals(AppConfig.userId)) {
                        atFriendStr.append(message.getOwnerName() + "请你关注这条消息");
                    }
                }
            }
            // An empty result, such as no matching label, hides the mention line.
            if (atFriendStr.length() != 0) {
                atFriendView.setText(atFriendStr);
                atFriendView.setVisibility(View.VISIBLE);
            } else {
                atFriendView.setVisibility(View.GONE);
            }
        } else {
            atFriendView.setVisibility(View.GONE);
        }

        // Runs after message is assigned, since startPlayback reads it.
        startPlayback();

        // A zero index is written back to the message as 1, so the badge shows 1" rather than 0";
        // the value is displayed with a trailing double quote.
        if (message.getIndex() == 0) {
            message.setIndex(1);
        }
        durationView.setText(message.getIndex()
                + "\"");

        // 拼接附件
        flipper.removeAllViews();
        List tokens = message.getMembers();
        if (((Token) tokens.get(0)).getValue().contains("http://")) {
            for (int i = tokens.size() - 1; i >= 0; i--) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                String url = ((Token) tokens.get(i)).getValue();
                imageLoader.loadImage(url, imageView, 3);
                flipper.addView(imageView);
            }
        } else {
            for (int i = 0; i < tokens.size(); i++) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                String url = ((Token) tokens.get(i)).getValue();
                imageLoader.loadImage(url, imageView, 3);
                flipper.addView(imageView);
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

}
