/*
 * Screen for posting a video. It reads the video path and size from the launching intent, shows a
 * frame taken from the video and saves that frame as a PNG thumbnail. The user can pick a location
 * and friends to mention through result activities. Sending builds a UserProfile as the pending
 * message and passes it to SendMessageRequest along with a file-check callback. Replies come back
 * through handleMessage, which starts the upload on a new thread, caches the message, shows a
 * points popup or finishes, and records the upload in the database when the error code is 0.
 */
package com.ralbedor.group.activity.sendMessage;

import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.app.data.TopicCache;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.app.greendao.BaseDao;
import com.ralbedor.app.greendao.UploadFileDao;
import com.ralbedor.group.activity.GroupIndexActivity;
import com.ralbedor.group.activity.VideoViewActivity;
import com.ralbedor.map.LocationActivity;
import com.ralbedor.member.R;
import com.ralbedor.model.Friend;
import com.ralbedor.model.MsgRecord;
import com.ralbedor.model.Option;
import com.ralbedor.model.Token;
import com.ralbedor.model.UserProfile;
import com.ralbedor.net.service.NetService;
import com.ralbedor.net.SendMessageRequest;
import com.ralbedor.ui.LocationSelectorPopup;
import com.ralbedor.ui.PointsPopupWindow;
import com.ralbedor.ui.PointsReason;
import com.ralbedor.ui.TitleBar;
import com.ralbedor.util.Logger;
import com.ralbedor.util.NetRequestTask;
import com.ralbedor.util.NetUtil;
import com.ralbedor.util.StorageUtil;
import com.ralbedor.util.StringUtils;
import com.ralbedor.util.image.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 发送视频
 */
public class SendVideoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set from the selectMediaPath intent extra. It is sent as the message's background image and
     * stored as the record content.
     */
    String videoPath = "";// 视频源
    /**
     * Filled by saveThumbnail with a time-stamped PNG path. It stays empty if no frame could be
     * taken.
     */
    private String thumbPath = "";// 视频缩比图地址
    private String emptyText = "";
    Button back;
    Button go;
    ImageView imgIcon;
    ImageView thumb;

    NetService netService;

    private AQuery finder;
    EditText etContent;
    private TextView tv_media_atfirend2;
    private TextView tv_media_address2;
    private RelativeLayout rl_media_send_address2;
    LocationSelectorPopup mLocationSelectorPopup;
    // 传递过来的参数放置
    String actionType = "";
    String activityName = "";
    String[] ids;
    MandalaApplication app;

    private UserProfile pendingMessage;
    private ArrayList<Friend> atSelectedFriends;
    /**
     * Read from the time intent extra, 0 when absent.
     */
    int time = 0;
    final SendMessageRequest sender = new SendMessageRequest();
    /**
     * Request code for the mention picker. Location results are recognised by result code 6
     * instead.
     */
    private final int REQUEST_AT_FRIEND = 89;
    ImageLoader loadingHelper;
    /**
     * Set to true when the send button is pressed.
     */
    boolean isSend = false;

    volatile boolean isSendBusy = false;

    /**
     * Thumbnail edge length in pixels. It defaults to 480, may be overridden by the width extra,
     * and is reduced in initViews to fit the screen.
     */
    private int width = 480;
    private int height = 640;

    Handler handler = new SendVideoHandler(this);

    ServiceConnection uploadConnection = new ServiceBinderConnection(this);

    @Override
    protected void initData() {
        // Reset on every creation, since this runs first in onCreate.
        isSendBusy = false;
        // A window feature must be requested before content is set, which is why initData runs
        // before initViews.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        app = (MandalaApplication) getApplication();

        Intent intent = getIntent();
        actionType = intent.getStringExtra("actiontype");
        activityName = intent.getStringExtra("activityname");
        // Normalised to an empty string so later uses need no null check.
        if (activityName == null) {
            activityName = "";
        }
        time = intent.getIntExtra("time", 0);
        videoPath = intent.getStringExtra("selectMediaPath");
        width = intent.getIntExtra("width", 480);
        height = intent.getIntExtra("height", 640);
        Logger.debug(tag, "videoPath=====" + videoPath);
    }

    @Override
    protected void initEvents() {
        // Runs after initViews, because thumb must already be inflated.
        if (!"".equals(videoPath)) {
            Bitmap bm = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
            if (bm != null) {
                // Both limits use width, matching the square layout set in initViews.
                thumb.setMaxWidth(width);
                thumb.setMaxHeight(width);
                thumb.setImageBitmap(bm);
                // The frame is written to disk as well, because the thumbnail path is sent as the
                // message's single member token.
                saveThumbnail(bm);
            }
        }
    }

    @Override
    protected void initViews() {
        finder = new AQuery(this);
        setContentView(R.layout.activity_new_send_video);

        TitleBar tb = (TitleBar) findViewById(R.id.title_bar);
        if (!StringUtils.isEmpty(AppConfig.customTitle)) {
            tb.setTitle(AppConfig.customTitle);
        } else {
            tb.setTitle(AppConfig.defaultTitle);
        }

        imgIcon = (ImageView) findViewById(R.id.playvideo_icon_pic_iv_id);
        thumb = (ImageView) findViewById(R.id.video_thumb_iv_id);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w_screen = dm.widthPixels;
        // A video wider than the screen is shrunk to the screen width minus 20px. For example,
        // 1080 on a 720px screen gives 700.
        if (width > w_screen) {
            width = w_screen - 20;
        }
        // The thumbnail view is made square, width by width.
        ViewGroup.LayoutParams lpd = thumb.getLayoutParams();
        lpd.height = width;
        lpd.width = width;
        thumb.setLayoutParams(lpd);
        back = tb.getBack();
        go = tb.getGo();
        etContent = (EditText) findViewById(R.id.tv_send_video_message);

        loadingHelper = new ImageLoader(this, 255);

        rl_media_send_address2 = ((RelativeLayout) finder.id(R.id.rl_video_send_address).getView());
        String address = MandalaApplication.locationAddress;
        // Shows a placeholder string when no address is known yet.
        if (TextUtils.isEmpty(address)) {
            tv_media_address2 = finder.id(R.id.tv_video_message_address).text(getString(R.string.str_nolocation)).getTextView();
        } else {
            tv_media_address2 = finder.id(R.id.tv_video_message_address).text(address).getTextView();
        }
        tv_media_atfirend2 = finder.id(R.id.tv_video_message_at).text("@ " + getString(R.string.setSendMsgWho)).getTextView();

    }

    @Override
    protected void bindListeners() {
        back.setOnClickListener(this);
        go.setOnClickListener(this);
        rl_media_send_address2.setOnClickListener(this);
        tv_media_atfirend2.setOnClickListener(this);
        imgIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_title_back:
            goBack();
            break;
        // Send path: it marks isSend and then validates and builds the message.
        case R.id.bt_title_go:
            isSend = true;
            sendMessage();
            break;
        case R.id.rl_video_send_address:
            // 获取地理位置
            if (NetUtil.isNetworkAvailable(this)
                    && !TextUtils.isEmpty(MandalaApplication.locationAddress)) {
                openLocation();
            } else {
                Toast.makeText(this, getString(R.string.no_message_no_usea), Toast.LENGTH_SHORT)
                        .show();
            }
            break;
        case R.id.tv_video_message_at:
            openAtFriend();
            break;
        case R.id.playvideo_icon_pic_iv_id:
            openVideoPlayer();
            break;
        default:
            break;
        }
    }

    void goBack() {
        finish();
    }

    private void sendMessage() {
        // Only non-empty text is length-checked. Over 2000 characters after trimming aborts the
        // send; empty text is allowed.
        if (!StringUtils.isEmpty(etContent.getText().toString().trim())) {
            if (etContent.getText().toString().trim().length() > 2000) {
                Toast.makeText(app, getString(R.string.setSendMsgCon2000), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
        }
        // The pending message is rebuilt on every send, so earlier sends do not leak into it.
        pendingMessage = UserProfile.createDefault();
        pendingMessage.setVisible(false);
        pendingMessage.setLevel(2);
        Logger.debug(tag, "videoPath:" + videoPath + " filePath:" + thumbPath);
        pendingMessage.setBgImage(videoPath);
        pendingMessage.setCover(etContent.getText().toString().trim());
        String addressStr = tv_media_address2.getText().toString();
        // The address is sent as intro unless the label holds the fixed no-location placeholder,
        // in which case intro is empty.
        if (addressStr.equals("无位置信息")) {
            pendingMessage.setIntro("");
        } else {
            pendingMessage.setIntro(addressStr);
        }
        List<Token> members = new ArrayList<Token>();
        // A single token carries the thumbnail path.
        members.add(new Token(thumbPath));
        pendingMessage.setMembers(members);
        // Each selected friend becomes an Option, with the nickname as value and the uid as label.
        // With no selection, no options are set.
        if (atSelectedFriends != null && !atSelectedFriends.isEmpty()) {
            Option[] options = new Option[atSelectedFriends.size()];
            Option option;
            for (int i = 0; i < options.length; i++) {

                option = new Option();
                option.value = atSelectedFriends.get(i).nickName;
                option.label = atSelectedFriends.get(i).uid;
                options[i] = option;
            }

            pendingMessage.setOptions(options);
        }
        // The request starts only after VideoFileCheckCallback reports on the files.
        sender.sendMessage(context, pendingMessage, new VideoFileCheckCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        initData();
        initViews();
        bindListeners();
        initEvents();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = false;

        switch (keyCode) {
        // Back is always consumed. It closes the location popup if that is showing, and otherwise
        // finishes the activity.
        case KeyEvent.KEYCODE_BACK:
            if (null != mLocationSelectorPopup && mLocationSelectorPopup.isShowing()) {
                mLocationSelectorPopup.dismiss();
            } else {
                goBack();
            }
            result = true;
            break;
        default:
            result = super.onKeyDown(keyCode, event);
            break;
        }

        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // The wait dialog is dismissed when the screen leaves the foreground.
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Stores the ids extra of a newly delivered intent.
        ids = intent.getStringArrayExtra("ids");
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Releases the ImageLoader created in initViews.
        ImageLoader.release(loadingHelper, this);
        super.onDestroy();
    }

    // 关闭并释放等待对话框
    final void closeWaitDialog() {
        // Dismisses the dialog and drops the reference, but only while it is showing.
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    final void dismissProgress() {
        // Dismisses whenever a dialog exists, showing or not, and keeps the reference.
        if (null != waitDialog) {
            waitDialog.dismiss();
        }
    }

    /**
     * 选择地址的方法
     */
    private void openLocation() {
        Intent intents = new Intent(this, LocationActivity.class);
        intents.putExtra("flag", "activity");
        // Request code 1; the result is matched by resultCode 6 in onActivityResult.
        startActivityForResult(intents, 1);
    }

    public void saveThumbnail(Bitmap bitmap) {
        Logger.info(tag, "保存图片");
        // A millisecond timestamp names the file, so each call writes a new PNG. thumbPath is set
        // before writing, so it keeps the path even if the write fails.
        thumbPath = StorageUtil.getImageDir() + "/" + System.currentTimeMillis() + ".png";
        Logger.info(tag, "保存图片" + thumbPath);
        File f = new File(thumbPath);
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(f);
            // The quality value 100 is ignored for PNG, which is a lossless format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            Logger.debug(tag, "已经保存");

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        // Messages without an obj are ignored completely.
        if (msg.obj != null) {
            super.handleMessage(msg);

            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.dismiss();
            }

            // The pending message's background image holds the video path set in sendMessage.
            String localpath = pendingMessage.getBgImage();
            if (sender.action.equals(getString(R.string.action_send_message))) {
                Logger.debug(tag, " handleMessag:" + getString(R.string.action_send_message)
                        + " localpath:" + localpath);

                // Prepares the upload from the pending message before the request thread starts.
                sender.buildUpload(pendingMessage);

                new Thread(new NetRequestTask(sender)).start();
                pendingMessage.setVisible(false);
                // The message is cached under its creation time so it can be found before the
                // server replies.
                TopicCache.getInstance().put(pendingMessage.getCreatedAt(), pendingMessage, 0);
                dismissProgress();
                // Debug builds finish right away; other builds show a timed points popup first.
                if (!MandalaApplication.debugEnabled) {
                    PointsPopupWindow mPopupWindow = new PointsPopupWindow(this, PointsReason.MEDIA);
                    mPopupWindow.showTimed(getWindow().getDecorView());
                    mPopupWindow.setOnDismissListener(new VideoFinishOnDismissListener(this));
                } else {
                    finish();
                }
                // 添加到数据库
                if (sender.getErrorCode() == 0) {
                    UploadFileDao uploadFileDao = BaseDao.getInstance(context).getUploadFileDao();
                    MsgRecord record = new MsgRecord();
                    // Record type 2 holds the video path as content and the thumbnail path as
                    // title. The creation time is taken from the reply's id field.
                    record.setRecordType(2);
                    record.setContent(videoPath);
                    record.setTitle(thumbPath);
                    record.setOwnerId(pendingMessage.getUnreadCount());
                    record.setCreateTime(sender.getJson().optLong("id"));
                    record.setExtra(MandalaApplication.userId);
                    uploadFileDao.insert(record);
                }
            } else if (sender.action.equals(getString(R.string.action_message_upload))) {
                Logger.debug(
                        tag,
                        "videoMessageLayout===================play========sendVideoActivity second====: "
                                + sender.getJson());
            }
        }
    }

    /**
     * Opens the group index with the given entity, plays a slide transition and closes this
     * screen.
     */
    void openGroupIndex(UserProfile entity) {
        Intent intent = new Intent(this, GroupIndexActivity.class);
        intent.putExtra("activityname", "SendMessageActivity");
        intent.putExtra("msgentity", entity);
        startActivity(intent);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        this.finish();
    }

    private void openAtFriend() {
        Intent intent = new Intent(this, AtFriendActivity.class);
        // Passes the current selection when one exists.
        if (atSelectedFriends != null) {
            intent.putExtra("friends", atSelectedFriends);
        }
        startActivityForResult(intent, REQUEST_AT_FRIEND);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 6 is treated as a location result whatever the request code; an empty
        // location falls back to the placeholder string.
        if (resultCode == 6 && data != null) {
            String add = data.getStringExtra("location");
            if (!TextUtils.isEmpty(add)) {
                tv_media_address2.setText(add);
            } else {
                tv_media_address2.setText(getString(R.string.str_nolocation));
            }
        } else if (requestCode == REQUEST_AT_FRIEND && data != null) {
            atSelectedFriends = (ArrayList<Friend>) data.getSerializableExtra("friends");
            StringBuffer atText = new StringBuffer();
            // Each friend adds "@name、" and the last separator is then removed. For example, two
            // friends A and B give "@A、@B". A null or empty list restores the prompt text.
            if (atSelectedFriends != null && !atSelectedFriends.isEmpty()) {
                for (Friend f : atSelectedFriends) {
                    atText.append("@" + f.nickName + "、");
                }
                atText.deleteCharAt(atText.length() - 1);
            } else {
                atText.append("@ " + getString(R.string.setSendMsgWho));
            }
            tv_media_atfirend2.setText(atText.toString());
        }
    }

    /**
     * Opens the player with both the video and thumbnail paths.
     */
    private void openVideoPlayer() {
        Intent intent = new Intent(this, VideoViewActivity.class);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("thumbPath", thumbPath);
        startActivity(intent);
    }

}
