/*
 * Publishes a recorded audio clip together with one or more pictures, a location and friend
 * mentions. picPaths starts with the picture passed in by SendAudioActivity and grows as cropped
 * photos come back. picItems mirrors it for the grid, with a trailing add tile that is removed
 * once six paths are held, and each new photo is also loaded into the flipper. Sending follows the
 * same route as the audio-only screen: sendMessage builds the UserProfile, and handleMessage
 * starts the upload, caches the message and finishes. Pressing back reopens SendAudioActivity with
 * the same audio path and length.
 */
package com.ralbedor.group.activity.sendMessage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.DeviceInfo;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.app.data.TopicCache;
import com.ralbedor.group.ui.MDLFlipper;
import com.ralbedor.group.ui.MDLPlayVoiceImageView;
import com.ralbedor.group.ui.PlayAudioBtn;
import com.ralbedor.map.LocationActivity;
import com.ralbedor.member.R;
import com.ralbedor.model.Friend;
import com.ralbedor.model.Option;
import com.ralbedor.model.Token;
import com.ralbedor.model.UserProfile;
import com.ralbedor.net.SendMessageRequest;
import com.ralbedor.ui.PointsPopupWindow;
import com.ralbedor.ui.PointsReason;
import com.ralbedor.ui.Gridview4noScroll;
import com.ralbedor.ui.ThreeButtonPopupWindow;
import com.ralbedor.ui.TitleBar;
import com.ralbedor.util.AppManager;
import com.ralbedor.util.NetRequestTask;
import com.ralbedor.util.NetUtil;
import com.ralbedor.util.StringUtils;
import com.ralbedor.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Declaration : 发布音乐，可以添加背景照片，@ ，添加位置，播放
 */
public class SendAudioPicActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared by sendMessage and handleMessage; its action decides whether a reply starts the
     * upload.
     */
    final SendMessageRequest sender = new SendMessageRequest();

    private AQuery viewHelper;
    private Button backButton;
    private Button goButton;
    TextView audioLengthText;
    private TextView atText;
    private TextView addressText;
    private View addressView;
    private PlayAudioBtn playButton;
    MDLPlayVoiceImageView voiceAnimView;

    // data
    private int audioLength;
    String audioPath;
    UserProfile pendingMessage;
    /**
     * Width of one grid cell, computed in initData and used in initEvents to size the grid.
     */
    int itemWidth;
    private ArrayList atFriends;
    boolean sending;
    /**
     * Grid entries: the photo items in order, followed by the add tile while fewer than six photos
     * are held.
     */
    ArrayList picItems;
    /**
     * Picture paths in the order added; sendMessage sends each one and index 0 is the picture
     * passed in.
     */
    ArrayList picPaths;
    ImageGridAdapter picAdapter;
    Gridview4noScroll picGrid;
    ThreeButtonPopupWindow actionSheet;
    MDLFlipper picFlipper;
    /**
     * Separates the mention picker's result from the image result, which uses request code 1.
     */
    private final int friendRequestCode = 89;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // initEvents runs last because it needs picFlipper and picGrid from initViews and picPaths
        // from initData.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_audio_pic);
        initData();
        initViews();
        bindListeners();
        initEvents();
    }

    /**
     * 打开地址选择页面
     */
    private void openLocation() {
        Intent intent = new Intent(this, LocationActivity.class);
        intent.putExtra("flag", "activity");
        // Request code 1 is shared with the image picker; onActivityResult tells them apart by
        // result code, 9 for images and 6 for locations.
        startActivityForResult(intent, 1);
    }

    /**
     * 添加@对象
     */
    private void openAtFriend() {
        Intent intent = new Intent(this, AtFriendActivity.class);
        if (atFriends != null)
            intent.putExtra("friends", atFriends);
        startActivityForResult(intent, friendRequestCode);
    }

    private void showSendingDialog() {
        // waitDialog is reused across sends and cannot be closed by touching outside it.
        if (waitDialog == null) {
            waitDialog = new ProgressDialog(this);
        }
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.setOnCancelListener(new SendCancelListener(this));
        waitDialog.setOnDismissListener(new AudioDialogDismissListener(this));
        waitDialog.setMessage("正在努力发布……");
        waitDialog.show();
    }

    final void dismissDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }

    private void sendMessage() {
        pendingMessage = UserProfile.createDefault();
        // The audio path is stored as the background image and the length as the index, as in the
        // audio-only screen.
        pendingMessage.setBgImage(audioPath);
        pendingMessage.setIndex(audioLength);
        List images = new ArrayList();
        // Each picture path is wrapped in a Token, in order, and the list is set as the members.
        for (String i : (ArrayList<String>) picPaths) {
            Token img = new Token(i);
            images.add(img);
        }
        pendingMessage.setMembers(images);
        String address = addressText.getText().toString();
        // The no-location placeholder is sent as an empty intro.
        if (address.equals("无位置信息")) {
            pendingMessage.setIntro("");
        } else {
            pendingMessage.setIntro(address);
        }
        pendingMessage.setLevel(1);
        // Each mentioned Friend becomes an Option with the nickname in value and the uid in label,
        // in list order.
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
        // Finishes asynchronously; the reply arrives in handleMessage.
        sender.sendMessage(context, pendingMessage, new PicFileCheckCallback(this));
    }

    @Override
    protected void handleMessage(Message msg) {

        // With no payload the send is treated as a server error, and clearing sending allows
        // another attempt.
        if(msg.obj == null) {
            Toast.makeText(app, getString(R.string.NOTE_server_err), Toast.LENGTH_SHORT).show();
            sending = false;
            return;
        }

        // Only a send-message reply builds the upload, runs it on a new thread and caches the
        // message under its creation time.
        if (sender.action.equals(getString(R.string.action_send_message))) {
            sender.buildUpload(pendingMessage);
            new Thread(new NetRequestTask(sender)).start();
            // The message is cached under its creation time, with 0 as the third argument.
            TopicCache.getInstance().put(pendingMessage.getCreatedAt(), pendingMessage, 0);
            dismissDialog();
            if (!MandalaApplication.debugEnabled) {
                final PointsPopupWindow p = new PointsPopupWindow(this, PointsReason.MEDIA);
                p.showTimed(getWindow().getDecorView());
                p.setOnDismissListener(new PicDismissListener(this));
            } else {
                finish();
            }
        }

    }

    @Override
    protected void initData() {
        viewHelper = new AQuery(this);
        // Holds the picture passed in by the previous screen as its first entry.
        picPaths = new ArrayList();
        audioPath = getIntent().getStringExtra("path");
        audioLength = getIntent().getIntExtra("length", 1);
        picPaths.add(getIntent().getStringExtra("pic"));
        // popup menu
        actionSheet = new ThreeButtonPopupWindow(this);
        actionSheet.setButton1Text("拍照");
        actionSheet.setButton2Text("相册");
        picItems = new ArrayList();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        // Five cells share the screen width minus 50 dp; on a 1080 px screen at density 3, (1080 −
        // 150) / 5 = 186 px.
        itemWidth = (width - AQUtility.dip2pixel(this, 50.0f)) / 5;
    }

    @Override
    protected void initEvents() {
        // Each flipper item is square, with a side 70 less than DeviceInfo.screenWidth.
        picFlipper.setItemSize(DeviceInfo.screenWidth - 70, DeviceInfo.screenWidth - 70);
        ImageView current = picFlipper.getImageView(0);
        current.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader im = new ImageLoader(this);
        // Shows the first picture in the flipper's first image view and adds it to the grid before
        // the add tile.
        im.displayImage((String) picPaths.get(0), current, 2);
        ImageItem item = new ImageItem(SendAudioPicActivity.this, 0, (String) picPaths.get(0));
        picItems.add(item);
        // The add tile is always the last grid entry; new photos are inserted in front of it.
        ImageItem addItem = new ImageItem(SendAudioPicActivity.this, 1, R.drawable.send_message_add_image);
        picItems.add(addItem);
        // set grid
        ViewGroup.LayoutParams params = picGrid.getLayoutParams();
        // Each item takes one cell plus 4 dp of spacing; two items at 186 px and density 3 give 2
        // × (186 + 12) = 396 px. Width and column count are set only here.
        params.width = picItems.size() * (itemWidth + AQUtility.dip2pixel(context, 4.0f));
        picGrid.setLayoutParams(params);
        picGrid.setNumColumns(picItems.size());
        picAdapter = new ImageGridAdapter(this);
        picGrid.setAdapter(picAdapter);
    }

    @Override
    protected void initViews() {
        AQuery titleHelper = viewHelper.id(R.id.title_bar);
        TitleBar titleBar = (TitleBar) titleHelper.getView();
        if (!StringUtils.isEmpty(AppConfig.customTitle))
            titleBar.setTitle(AppConfig.customTitle);
        else
            titleBar.setTitle(AppConfig.defaultTitle);
        backButton = titleBar.getBack();
        goButton = titleBar.getGo();
        AQuery playerHelper = viewHelper.id(R.id.fl_audio_player);
        MDLFlipper flipper = (MDLFlipper) playerHelper.getView();
        picFlipper = flipper;
        AQuery gridHelper = viewHelper.id(R.id.gridView);
        Gridview4noScroll grid = (Gridview4noScroll) gridHelper.getView();
        picGrid = grid;
        AQuery addAt = viewHelper.id(R.id.tv_message_at);
        AQuery addAtText = addAt.text("@ 提到谁");
        TextView addressTextView = addAtText.getTextView();
        atText = addressTextView;
        // address
        String location = this.app.locationAddress;
        if (TextUtils.isEmpty(location)) location = "无位置信息";
        AQuery addressHelper = viewHelper.id(R.id.rl_send_address);
        View addressHelperView = addressHelper.getView();
        addressView = addressHelperView;
        AQuery address = viewHelper.id(R.id.tv_message_address);
        AQuery addressText = address.text(location);
        TextView typoTextView = addressText.getTextView();
        this.addressText = typoTextView;
        // audio controls
        AQuery playButtonHelper = viewHelper.id(R.id.play_audio_btn);
        PlayAudioBtn btn = (PlayAudioBtn) playButtonHelper.getView();
        playButton = btn;
        AQuery voiceAnimHelper = viewHelper.id(R.id.iv_audio_anim);
        // The voice animation view starts hidden.
        AQuery voiceAnimTypeHelper = voiceAnimHelper.gone();
        MDLPlayVoiceImageView animView = (MDLPlayVoiceImageView) voiceAnimTypeHelper.getView();
        voiceAnimView = animView;
        AQuery audioLengthHelper = viewHelper.id(R.id.tv_audio_length);
        // Shows the length followed by a double-quote mark, so 12 becomes 12".
        AQuery audioLengthTextHelper = audioLengthHelper.text(audioLength + "\"");
        TextView audioLengthTextView = audioLengthTextHelper.getTextView();
        audioLengthText = audioLengthTextView;
    }

    @Override
    protected void bindListeners() {
        backButton.setOnClickListener(this);
        goButton.setOnClickListener(this);
        atText.setOnClickListener(this);
        addressView.setOnClickListener(this);
        actionSheet.setActionListener(new PicPickerListener(this));
        // audio player
        AudioPlayerControl callback = new AudioPlayerControl(this);
        // One control object is registered with the AppManager player and also given to the play
        // button's listener, so both share the same callbacks.
        AppManager.getInstance().setListener(callback);
        AudioButtonListener listener = new AudioButtonListener(this, callback);
        playButton.setOnPlayBtnClick(listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cropped photo comes back with request code 1 and result code 9, under a "crop" entry
        // inside the "result" bundle; null or empty values are ignored.
        if (requestCode == 1 && resultCode == 9 && data != null) {
            Bundle bundle = data.getBundleExtra("result");
            // 根据回调得到的图片地址展示最新的照片
            if (null != bundle) {
                String photoPath = bundle.getString("crop");
                if (!StringUtils.isEmpty(photoPath)) {
                    ImageItem item = new ImageItem(SendAudioPicActivity.this, 0, photoPath);
                    // Inserting at size − 1 keeps the add tile last.
                    picItems.add(picItems.size() - 1, item);
                    picPaths.add(photoPath);
                    // Loads the newest path into a flipper image view and then advances the
                    // flipper to it.
                    ImageView current = picFlipper.getImageView(picFlipper.getChildCount());
                    ImageLoader im = new ImageLoader(this);
                    im.displayImage((String) picPaths.get(picFlipper.getChildCount() - 1), current, 2);
                    picFlipper.showNext();
                    // At six pictures the trailing add tile is removed, so the grid offers no
                    // further additions.
                    if (picPaths.size() == 6) {
                        picItems.remove(picItems.size() - 1);
                    }
                    picAdapter.notifyDataSetChanged();
                }
            }
        } else if (resultCode == 6 && data != null) {
            // Result code 6 carries a location; an empty one puts back the placeholder.
            String location = data.getStringExtra("location");
            if (!TextUtils.isEmpty(location)) {
                addressText.setText(location);
            } else {
                addressText.setText("无位置信息");
            }
        } else if (requestCode == friendRequestCode && data != null) {
            // Builds "@A、@B" by adding each name with a trailing separator and then removing the
            // last one; an empty or null list restores the prompt.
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
    public void onBackPressed() {
        // After the default back handling, the recording screen is opened again with the same
        // audio, since it closed itself when it started this one.
        super.onBackPressed();
        Intent intent = new Intent(this, SendAudioActivity.class);
        intent.putExtra("path", audioPath);
        intent.putExtra("length", audioLength);
        // Request code 22 is passed, but this class never checks for it.
        startActivityForResult(intent, 22);
    }

    @Override
    protected void onDestroy() {
        // Frees the shared player before teardown.
        AppManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_title_back:
                onBackPressed();
                break;
            case R.id.tv_message_at:
                openAtFriend();
                break;
            case R.id.rl_send_address:
                // Choosing a location needs both a network connection and an address already known
                // to the application; otherwise a toast is shown.
                if (NetUtil.isNetworkAvailable(this) && !TextUtils.isEmpty(app.locationAddress)) {
                    openLocation();
                } else
                    Toast.makeText(this, getString(R.string.no_message_no_usea), Toast.LENGTH_SHORT).show();
                break;
            case R.id.bt_title_go:
                // The flag stops a second send from starting while one is in progress.
                if (!sending) {
                    sending = true;
                    showSendingDialog();
                    sendMessage();
                }
                break;
        }
    }

}
