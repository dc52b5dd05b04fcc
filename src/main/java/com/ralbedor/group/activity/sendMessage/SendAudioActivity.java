/*
 * Shows a finished voice recording and lets the user play it back, mention friends, set a
 * location, pick a background picture, re-record, or publish it. onCreate runs initData, initViews
 * and bindListeners in that order: views are looked up through the AQuery helper made in initData,
 * and listeners need those views and the action sheet. Pressing go sets the sending flag, shows a
 * progress dialog and has sendMessage build a UserProfile from the audio path, length, address and
 * mentions. The reply arrives in handleMessage, which starts the upload on a new thread, caches
 * the message and then finishes or shows a points popup. Picking a cropped picture hands the audio
 * over to SendAudioPicActivity and closes this screen.
 */
package com.ralbedor.group.activity.sendMessage;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.app.data.TopicCache;
import com.ralbedor.map.LocationActivity;
import com.ralbedor.member.R;
import com.ralbedor.model.Friend;
import com.ralbedor.model.Option;
import com.ralbedor.model.UserProfile;
import com.ralbedor.net.SendMessageRequest;
import com.ralbedor.ui.PointsPopupWindow;
import com.ralbedor.ui.PointsReason;
import com.ralbedor.ui.ThreeButtonPopupWindow;
import com.ralbedor.ui.TitleBar;
import com.ralbedor.util.AppManager;
import com.ralbedor.util.AudioPlayback;
import com.ralbedor.util.AudioPlaybackCallback;
import com.ralbedor.util.NetRequestTask;
import com.ralbedor.util.NetUtil;
import com.ralbedor.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Declaration : 录制完语音后，可以添加背景照片。@ 好友。重新录制
 */
public class SendAudioActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One request object used by both sendMessage and handleMessage; its action field decides
     * whether a reply triggers the upload.
     */
    final SendMessageRequest sender = new SendMessageRequest();
    private Button backButton;
    private Button goButton;
    private TextView addPicText;
    private TextView atText;
    private View addressView;
    TextView audioLengthText;
    private TextView addressText;
    private TextView reRecordText;
    private ImageView leftAxis;
    private ImageView rightAxis;
    private FrameLayout tapeLayout;
    // data
    String audioPath;
    private int audioLength;
    /**
     * Friends chosen in AtFriendActivity, read back from its result; null until the picker first
     * returns.
     */
    private ArrayList atFriends;
    /**
     * Message built by sendMessage and used again by handleMessage to build the upload and fill
     * the cache, so it must be set before any reply is handled.
     */
    private UserProfile pendingMessage;
    private AQuery viewHelper;
    private RotateAnimation rotateAnimation;
    AudioPlaybackCallback playerCallback;
    AudioPlayback audioListener;
    ImageView playIcon;
    ThreeButtonPopupWindow actionSheet;
    /**
     * Tapping the tape plays the recording only while this equals 1; it starts at 0.
     */
    int recordState = 0;
    /**
     * Set when go is pressed and cleared when the reply has no payload, so repeated taps cannot
     * start a second send.
     */
    boolean sending;
    /**
     * Request code for the mention picker; onActivityResult checks it after the location and image
     * result codes.
     */
    private final int friendRequestCode = 89;

    // methods
    private void showActionSheet(View view) {
        actionSheet.showAtBottom(view);
    }

    /**
     * Both axis images share one animation instance, so they start and turn together.
     */
    final void startRotation() {
        leftAxis.setAnimation(rotateAnimation);
        rightAxis.setAnimation(rotateAnimation);
        leftAxis.startAnimation(rotateAnimation);
        rightAxis.startAnimation(rotateAnimation);
    }

    /**
     * Cancelling and then resetting the shared animation stops both axes at once.
     */
    final void stopRotation() {
        rotateAnimation.cancel();
        rotateAnimation.reset();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_audio);
        // Order matters: initViews uses viewHelper from initData, and bindListeners uses views and
        // the action sheet set up by the two earlier calls.
        initData();
        initViews();
        bindListeners();
        initEvents();
    }

    private void initAnimation() {
        // Rotates from 0 to 359 degrees about the view's centre (0.5 of its own width and height).
        // The linear interpolator keeps the speed even, a repeat count of -1 repeats without end,
        // and each turn takes 3000 ms.
        rotateAnimation = new RotateAnimation(0, 359, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lir = new LinearInterpolator();
        rotateAnimation.setInterpolator(lir);
        rotateAnimation.setFillEnabled(true);
        //这里是设置转动后的停止位置是否保持在转动结束位置上(true保持(需与setFillAfter一块用)，false还原)
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setFillBefore(true);
        //这是设置转动的次数 -1代表一直转(和android动画特性有关)
        rotateAnimation.setRepeatCount(-1);
        //这里是动画的播放时间
        rotateAnimation.setDuration(3 * 1000);
    }

    private void openLocation() {
        Intent intent = new Intent(this, LocationActivity.class);
        intent.putExtra("flag", "activity");
        // Request code 1; the chosen address comes back under result code 6.
        startActivityForResult(intent, 1);
    }

    private void showSendingDialog() {
        // waitDialog is kept and reused across sends; it is created only on first use.
        if (waitDialog == null) {
            waitDialog = new ProgressDialog(this);
        }
        // Touching outside does not close the dialog, so only the cancel or dismiss paths end it;
        // the listeners are set again on each show.
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.setOnCancelListener(new SendCancelListener2(this));
        waitDialog.setOnDismissListener(new AudioDismissListener(this));
        waitDialog.setMessage("正在努力发布……");
        waitDialog.show();
    }

    final void dismissDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }

    private void openAtFriend() {
        Intent intent = new Intent(this, AtFriendActivity.class);
        // Passes the current selection to the picker only when one exists.
        if (atFriends != null)
            intent.putExtra("friends", atFriends);
        startActivityForResult(intent, friendRequestCode);
    }

    private void sendMessage() {
        // Level 1, the audio path stored as the background image, and the length in seconds stored
        // as the index make up the audio message.
        pendingMessage = UserProfile.createDefault();
        pendingMessage.setLevel(1);
        pendingMessage.setBgImage(audioPath);
        pendingMessage.setIndex(audioLength);
        String address = addressText.getText().toString();
        // The no-location placeholder shown in the address field is sent as an empty intro, not as
        // text.
        if (address.equals("无位置信息")) {
            pendingMessage.setIntro("");
        } else {
            pendingMessage.setIntro(address);
        }
        // Each mentioned Friend becomes one Option in list order, with the nickname in value and
        // the uid in label; two friends give an array of two Options.
        if (atFriends != null && !atFriends.isEmpty()) {
            Option[] options = new Option[atFriends.size()];
            for (int i = 0; i < options.length; ++i) {
                Option o = new Option();
                o.value = ((Friend) atFriends.get(i)).nickName;
                o.label = ((Friend) atFriends.get(i)).uid;
                options[i] = o;
            }
            pendingMessage.setOptions(options);
        }
        // The reply is handled asynchronously; handleMessage continues the send.
        sender.sendMessage(context, pendingMessage, new AudioFileCheckCallback(this));
    }

    @Override
    protected void handleMessage(Message msg) {
        // A reply with no payload counts as a network error; clearing sending lets the user press
        // go again.
        if (msg.obj == null) {
            Toast.makeText(app, "网络错误", Toast.LENGTH_SHORT).show();
            sending = false;
            return;
        }

        // Only a reply for the send-message action leads to the upload, which runs on a plain
        // background thread.
        if (sender.action.equals(getString(R.string.action_send_message))) {
            sender.buildUpload(pendingMessage);
            new Thread(new NetRequestTask(sender)).start();
            // The new message goes into TopicCache under its creation time, with 0 as the third
            // argument.
            TopicCache.getInstance().put(pendingMessage.getCreatedAt(), pendingMessage, 0);
            dismissDialog();
            // Outside debug mode a timed points popup is shown, and its dismiss listener takes
            // over; in debug mode the screen closes at once.
            if (!MandalaApplication.debugEnabled) {
                final PointsPopupWindow p = new PointsPopupWindow(this, PointsReason.MEDIA);
                p.showTimed(getWindow().getDecorView());
                p.setOnDismissListener(new AudioFinishOnDismissListener(this));
            } else {
                finish();
            }
        }
    }

    @Override
    protected void initData() {
        viewHelper = new AQuery(this);
        viewHelper.overridePendingTransition5(R.anim.slide_right_in, R.anim.slide_left_out);
        // The request needs this activity as its context before sendMessage is called.
        sender.context = this;
        audioPath = getIntent().getStringExtra("path");
        // If the length extra is missing, a length of 1 is used.
        audioLength = getIntent().getIntExtra("length", 1);
        audioListener = new PlaybackControlCallback(this);
        playerCallback = new PlaybackProgressCallback(this);
        // Playback events go through the AppManager singleton; onDestroy releases it.
        AppManager.getInstance().setListener(audioListener);
        // popup menu
        actionSheet = new ThreeButtonPopupWindow(this);
        actionSheet.setButton1Text("拍照");
        actionSheet.setButton2Text("从相册中选取");
        actionSheet.setCancelText("取消");
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initViews() {
        AQuery left = viewHelper.id(R.id.axis1);
        ImageView axisLeft = left.getImageView();
        this.leftAxis = axisLeft;
        AQuery right = viewHelper.id(R.id.axis2);
        ImageView axisRight = right.getImageView();
        this.rightAxis = axisRight;
        // Must run before startRotation is used, as it creates the shared animation.
        initAnimation();
        AQuery titleHelper = viewHelper.id(R.id.title_bar);
        TitleBar titleBar = (TitleBar) titleHelper.getView();
        backButton = titleBar.getBack();
        goButton = titleBar.getGo();
        if (!StringUtils.isEmpty(AppConfig.customTitle))
            titleBar.setTitle(AppConfig.customTitle);
        else
            titleBar.setTitle(AppConfig.defaultTitle);
        AQuery play = viewHelper.id(R.id.iv_audio_play);
        ImageView playButton = play.getImageView();
        playIcon = playButton;
        AQuery addPic = viewHelper.id(R.id.tv_audio_add_pic);
        TextView picTextView = addPic.getTextView();
        addPicText = picTextView;
        AQuery addAt = viewHelper.id(R.id.tv_message_at);
        AQuery addAtText = addAt.text("@ 提到谁");
        TextView atTextView = addAtText.getTextView();
        atText = atTextView;
        AQuery addressHelper = viewHelper.id(R.id.rl_send_address);
        View addressHelperView = addressHelper.getView();
        addressView = addressHelperView;
        AQuery audioLength = viewHelper.id(R.id.tv_audio_length);
        TextView lengthTextView = audioLength.getTextView();
        audioLengthText = lengthTextView;
        String location = this.app.locationAddress;
        // When the application has no known address, the placeholder text is shown; sendMessage
        // later turns it into an empty intro.
        if (TextUtils.isEmpty(location)) location = "无位置信息";
        AQuery address = viewHelper.id(R.id.tv_message_address);
        AQuery addressText = address.text(location);
        TextView addrTextView = addressText.getTextView();
        this.addressText = addrTextView;
        AQuery rerecordHelper = viewHelper.id(R.id.tv_re_record);
        TextView rerecordTextView = rerecordHelper.getTextView();
        reRecordText = rerecordTextView;
        AQuery tapeHelper = viewHelper.id(R.id.fl_tape);
        FrameLayout tapeFrame = (FrameLayout) tapeHelper.getView();
        tapeLayout = tapeFrame;
    }

    @Override
    protected void bindListeners() {
        backButton.setOnClickListener(this);
        goButton.setOnClickListener(this);
        addPicText.setOnClickListener(this);
        // The play icon reacts to touch events, not to clicks like the other controls.
        playIcon.setOnTouchListener(new AudioSendTouchListener(this));
        atText.setOnClickListener(this);
        reRecordText.setOnClickListener(this);
        tapeLayout.setOnClickListener(this);
        addressView.setOnClickListener(this);
        actionSheet.setActionListener(new AudioImagePickerListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 6 && data != null) {
            // Results are told apart by result code first (6 for location, 9 for a cropped image),
            // and only then by request code for the mention picker.
            String location = data.getStringExtra("location");
            if (!TextUtils.isEmpty(location)) {
                addressText.setText(location);
            } else {
                addressText.setText("无位置信息");
            }
        } else if (resultCode == 9 && data != null) {
            /*
             * 根据返回的剪切后的图片地址是否为空判断是否成功
             */
            Bundle bundle = data.getBundleExtra("result");
            // The cropped image path sits in a "crop" entry inside the "result" bundle.
            String path = bundle.getString("crop");
            Intent intent = new Intent(SendAudioActivity.this, SendAudioPicActivity.class);
            // With an empty path nothing happens and this screen stays open.
            if (!TextUtils.isEmpty(path)) {
                intent.putExtra("pic", path);
                intent.putExtra("path", audioPath);
                intent.putExtra("length", audioLength);
                startActivity(intent);
                // This screen closes after handing off the picture, path and length;
                // SendAudioPicActivity reopens it on back.
                finish();
            }
        } else if (requestCode == friendRequestCode && data != null) {
            // Joins the names as "@A、@B、", and deleteCharAt then drops the trailing separator to
            // give "@A、@B". An empty or null list restores the prompt text.
            atFriends = (ArrayList) data.getSerializableExtra("friends");
            StringBuffer friendString = new StringBuffer();
            if (atFriends == null || atFriends.isEmpty()) {
                friendString.append("@ 提到谁");
            } else {
                Iterator iter = atFriends.iterator();
                while (iter.hasNext()) {
                    Friend f = (Friend) iter.next();
                    friendString.append("@" + f.nickName + "、");
                }
                friendString.deleteCharAt(friendString.length() - 1);
            }
            atText.setText(friendString.toString());
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the shared player before the activity is torn down.
        AppManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_title_back:
                onBackPressed();
                break;
            case R.id.tv_audio_add_pic:
                showActionSheet(v);
                break;
            case R.id.tv_message_at:
                openAtFriend();
                break;
            case R.id.bt_title_go:
                // The flag blocks a second send while one is in progress.
                if (!sending) {
                    sending = true;
                    showSendingDialog();
                    sendMessage();
                }
                break;
            case R.id.rl_send_address:
                // Choosing a location needs both a network connection and an address already known
                // to the application; otherwise a toast is shown.
                if (NetUtil.isNetworkAvailable(this) && !TextUtils.isEmpty(app.locationAddress)) {
                    openLocation();
                } else
                    Toast.makeText(this, getString(R.string.no_message_no_usea), Toast.LENGTH_SHORT).show();
                break;
            case R.id.fl_tape:
                // Plays through the AppManager singleton with the control and progress callbacks
                // from initData.
                if (recordState == 1)
                    AppManager.getInstance().play(audioListener, playerCallback, audioPath);
                break;
            case R.id.tv_re_record:
                // Asks for confirmation first; RecordRetryListener handles the confirm button.
                new AlertDialog.Builder(this)
                        .setTitle("重新录音或上传音乐？")
                        .setPositiveButton(getString(R.string.make_sure), new RecordRetryListener(this))
                        .setNegativeButton(getString(R.string.cancel), null).create()
                        .show();
                break;
        }
    }

}
