/*
 * Shows an audio message in a list row: its text, a share-from label, an @-mention label and a
 * tape graphic with two spinning reels. It also lets the user play the audio or open the reply
 * screen. onMessageSelected fills the views for one UserProfile, creates the AudioPlaybackCallback
 * once, and matches the row to AppManager's current playback. Clicks go through onClick to
 * playAudio, which asks AppManager to stop and then play, passing the callback, the
 * ProgressListener and a new WaitProgressToggle. Those helper classes reach back into the
 * package-visible fields playButton, waitProgress, timeText and playState, so renaming or hiding
 * these fields breaks them.
 */
package com.ralbedor.group.ui.messageLayout;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.group.activity.ReplyActivity;
import com.ralbedor.member.R;
import com.ralbedor.model.Option;
import com.ralbedor.model.UserProfile;
import com.ralbedor.util.ActivityUtil;
import com.ralbedor.util.AppManager;
import com.ralbedor.util.AudioPlayStateListener;
import com.ralbedor.util.AudioPlayback;
import com.ralbedor.util.AudioProgressListener;
import com.ralbedor.util.StringUtils;

public class AudioMessageLayout2 extends AbstractMessageLayout implements
		View.OnClickListener {
	private AQuery viewHolder;
	private TextView contentText;
	View playButton;
	ProgressBar waitProgress;
	private TextView lengthText;
	private TextView shareFromText;
	private ImageView axis1;
	private ImageView axis2;
	private UserProfile message;
	private RotateAnimation rotateAnimation;
	private BaseMessageLayout parentLayout;
	private TextView atFriendText;
	//播放计数
	TextView timeText;
	/**
	 * Created once in onMessageSelected and reused for every later message bound to this layout.
	 */
	private AudioPlayback playCallback;
	private AudioProgressListener progressListener;
	/**
	 * AudioPlaybackCallback.setState writes this value and getState reads it; onClick lets the
	 * time label start playback only when it equals 1.
	 */
	int playState = 0; 

	Context context;

	public AudioMessageLayout2(Context context) {
		super(context);
		this.context = context;
		// Created before inflating, so the listener exists before onMessageSelected can hand it to
		// the playback manager.
		progressListener = new ProgressListener(this,context);
		initView(context);
	}

	private void initView(Context context) {
		View view = View.inflate(context, R.layout.ui_audio_message_layout,
				this);

		viewHolder = new AQuery(view);
		bindViews();
	}

	private void initAnimation() {
		// One full turn around the view's centre every 3000 ms, at constant speed and repeating
		// forever; the fill flags hold the transform before and after a run.
		rotateAnimation = new RotateAnimation(0, 359f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		LinearInterpolator lin = new LinearInterpolator();
		rotateAnimation.setInterpolator(lin);
		rotateAnimation.setFillEnabled(true);
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setFillBefore(true);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setDuration(3000);

	}

	final void startAudioAnimation() {
		// Both reels share one animation object, so they turn in step and one cancel in
		// stopAudioAnimation halts both.
		axis1.setAnimation(rotateAnimation);
		axis2.setAnimation(rotateAnimation);
		axis1.startAnimation(rotateAnimation);
		axis2.startAnimation(rotateAnimation);
	}

	final void stopAudioAnimation() {
		// Cancelling and then resetting the shared animation stops both reels; it stays attached
		// to the views, ready for the next start.
		rotateAnimation.cancel();
		rotateAnimation.reset();
	}

	@Override
	protected void bindViews() {
		contentText = viewHolder.id(
				R.id.tx_audio_text).getTextView();
		playButton = viewHolder.id(
				R.id.iv_audio_play).getView();
		waitProgress = viewHolder.id(
				R.id.iv_audio_wait).getProgressBar();
		lengthText = viewHolder.id(
				R.id.tv_audio_length).clicked(this).getTextView();
		shareFromText = viewHolder.id(
				R.id.tv_share_from).getTextView();
		atFriendText = viewHolder.id(
				R.id.tv_at_friend).getTextView();
		// Re-record is never offered in this layout, so the label is hidden once, when the views
		// are bound.
		viewHolder.id(R.id.tv_re_record).gone();
		axis1 = viewHolder.id(R.id.axis1).getImageView();
		axis2 = viewHolder.id(R.id.axis2).getImageView();
		viewHolder.id(R.id.include_tape).clicked(this);
		// Tape clicks open the reply screen, subject to the page check in onClick.
		viewHolder.id(R.id.fl_tape).clicked(this);
		// Same view as lengthText, so the progress updates and the "00:00" reset in
		// onMessageSelected write to one label.
		timeText = viewHolder.id(
				R.id.tv_audio_length).getTextView();
		initAnimation();
}

	public void playAudio(View v) {
		AudioPlayStateListener togglePlayButtonState = new WaitProgressToggle(this);
		// Stopping first ends whatever this callback was playing before the new request starts;
		// the toggle is passed so that loading can be shown on the spinner.
		AppManager.getInstance().stop(playCallback);
		// The audio is identified by getBgImage and getCreatedAt, the same pair that isPlaying
		// checks in onMessageSelected.
		AppManager.getInstance().play(playCallback,progressListener,message.getBgImage(),message.getCreatedAt(),togglePlayButtonState);
	}

	@Override
	public void onMessageSelected(UserProfile message) {
		this.message = message;
		String text = message.getCover();
		// The parent's layoutType decides the truncation, the row click and the tape click, so
		// this layout must sit directly inside a BaseMessageLayout; the cast throws otherwise.
		parentLayout = (BaseMessageLayout) getParent();
		if (parentLayout.layoutType != PageType.REPLY) {
			// Outside reply pages, text longer than 201 characters is cut to its first 200 plus
			// "...", so a 250-character text shows 203 characters.
			if (message.getCover().length() > 201) {
				text = message.getCover().substring(0, 200) + "...";
			}
		}
		if (parentLayout.layoutType == PageType.ALL) {
			// Only ALL pages make the whole row open the reply screen.
			this.setOnClickListener(new ReplyClickListener2(this, message));
		}
		ActivityUtil.setText(contentText, text, false, false);
		// An empty fallback name hides the share-from label; otherwise the label shows the name
		// after a fixed prefix.
		if (TextUtils.isEmpty(message.getFallbackName())) {
			shareFromText.setVisibility(GONE);
		} else {
			shareFromText.setVisibility(View.VISIBLE);
			ActivityUtil.setText(shareFromText, "转自 " + message.getFallbackName(), false, false);
		}

		playButton.setOnClickListener(this);
		// Mentions show only when the message has options and no fallback name; every other case
		// hides the label.
		if(message.getOptions() != null&&StringUtils.isEmpty(message.getFallbackName())){
			StringBuffer at = new StringBuffer();
			// When the current user id equals the message's member count as a string, every option
			// value is listed as "@value、" and the trailing separator is then removed, e.g. values
			// A and B give "@A、@B".
			if(AppConfig.userId.equals(""+message.getMemberCount())){
				Option[] goptions = message.getOptions();
				for(Option go:goptions){
					at.append("@"+go.value+"、");
				}
				at.deleteCharAt(at.length()-1);
			}else{
				// Otherwise the owner's notice text is appended once for each option whose label
				// is the current user id; with no match the buffer stays empty and the label is
				// hidden.
				Option[] goptions = message.getOptions();
				for(Option go:goptions){
					if(go.label.equals(AppConfig.userId)){
						at.append(message.getOwnerName()+"请你关注这条消息");
					}
				}
			}
			if(at.length()!=0){
				atFriendText.setText(at);
				atFriendText.setVisibility(View.VISIBLE);
			}else{
				atFriendText.setVisibility(View.GONE);
			}
		}else{
			atFriendText.setVisibility(View.GONE);
		}
		//重置播放进度
		lengthText.setText("00:00");

		//设置播放状态回调接口

		if (playCallback == null) {
			playCallback = new AudioPlaybackCallback(this);
		}
		//如果正在播放，改变录音播放状态
		if (AppManager.getInstance().isPlaying(this.message.getBgImage(), this.message.getCreatedAt())) {
			// If this message's audio is already playing, the row takes the playing look and
			// AppManager is bound to this layout's callback and listener so progress keeps
			// reaching it; otherwise the row takes the stopped look.
			playCallback.onPlay();
			AppManager.getInstance().bind(this.playCallback, this.progressListener);
		} else {
			playCallback.onStop();
		}


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_audio_length:
			if (playState == 1) {
				playAudio(v);
			}
			break;
		case R.id.fl_tape:
			// The tape opens the reply screen with the same extras as ReplyClickListener2, except
			// on collection, reply and index pages.
			if (parentLayout.layoutType != PageType.COLLECTION && parentLayout.layoutType != PageType.REPLY && parentLayout.layoutType != PageType.INDEX) {
				Intent replyIntent = new Intent(context, ReplyActivity.class);
				replyIntent.putExtra("groupMsgId", message.getCreatedAt());
				replyIntent.putExtra("groupID", message.getUnreadCount());
				replyIntent.putExtra("fromName", "AllMessage");
				context.startActivity(replyIntent);
			}
			break;
		case R.id.iv_audio_play:
			playAudio(v);
			break;
		}

	}


}
