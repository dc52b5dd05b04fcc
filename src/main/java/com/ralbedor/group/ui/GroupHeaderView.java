/*
 * Builds and refreshes the profile header at the top of a group or community message page, showing
 * the avatar, group name, member count, banner and an editable signature. refreshView takes its
 * data from static AppConfig fields. A pending avatar or banner path found there is uploaded on a
 * new thread, promoted to the current URL and then cleared, so only the first refresh that sees it
 * uploads it. Signature edits reach the server through updateGroupDescription, whose request task
 * carries a GroupHeaderHandler.
 */
package com.ralbedor.group.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.ralbedor.app.DeviceInfo;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.app.data.TopicCache;
import com.ralbedor.member.R;
import com.ralbedor.model.Account;
import com.ralbedor.net.BaseParser;
import com.ralbedor.ui.ThreeButtonPopupWindow;
import com.ralbedor.util.ActivityUtil;
import com.ralbedor.util.LengthLimitWatcher;
import com.ralbedor.util.Logger;
import com.ralbedor.util.NetRequestTask;
import com.ralbedor.util.NetUtil;
import com.ralbedor.util.StringUtils;
import com.ralbedor.util.image.ImageUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 群聊、社区消息页面顶部资料头部显示
public class GroupHeaderView extends ReplayLayout {
    /**
     * Context from the constructor, used for strings, system services and toasts.
     */
    Context context;
    /**
     * AQuery over the inflated layout. It is used to find the progress bar and to load default
     * bitmaps from its cache.
     */
    private AQuery imageHelper;
    private ImageView headImg; // 头像
    private TextView groupNameView; // 群名
    private TextView memberNumberView; // 成员数目
    private ImageView bannerImg;
    EditText signEdit; // 签名
    private ProgressBar progressBar; // 进度条
    ThreeButtonPopupWindow photoDialog; // 拍照/相册选择

    public GroupHeaderView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Field initializers run after super(context) but before initView, so the handler already
     * exists when listeners are bound.
     */
    private Handler handler = new GroupHeaderHandler(this);
    int pendingType;

    /**
     * Uploads the pending avatar (type 2) or banner (type 3) on a new thread, sending uid,
     * device_token, file, type and cid. Any other type leaves fileName empty, so nothing is sent.
     * The path is read from AppConfig, so callers must call this before clearing that field.
     */
    private void uploadPic(int type) {

        BaseParser parser = new BaseParser();
        parser.requestMethod = "upload";
        parser.context = context;
        parser.useErrorCode = true;
        parser.action = context.getString(R.string.action_upload_pic);
        parser.filter = true;

        // The parser holds this same map, so the entries added below reach it.
        HashMap<String, Object> params = new HashMap<String, Object>();
        parser.params = params;

        String fileName = "";
        JSONObject image = new JSONObject();
        if (type == 2) { // 头像
            fileName = AppConfig.pendingHeadPic;
        } else if (type == 3) { // 背景图
            fileName = AppConfig.pendingBannerPic;
        }
        // With no pending file the request is skipped entirely. The "pic" field names a cached
        // copy of the picture; if put throws a JSONException, the request still goes out without it.
        if (!StringUtils.isEmpty(fileName)) {

            try {
                image.put("pic",
                        ImageUtil.toCachePath(fileName));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.put("uid", MandalaApplication.userId);
            params.put("device_token", DeviceInfo.uuid);
            params.put("file", image);
            params.put("type", type);
            params.put("cid", AppConfig.groupId);

            // No handler is set on this task, unlike the one in updateGroupDescription.
            new Thread(new NetRequestTask(parser)).start();
        }
    }

    /**
     * Inflates the header into this view, caches its children and sets up the camera/album popup.
     * Listeners are bound last because bindListeners uses signEdit, headImg, bannerImg and
     * photoDialog.
     */
    private void initView(Context context) {

        View view = View.inflate(context, R.layout.group_message_list_header2, this);

        this.context = context;
        AQuery finder = imageHelper = new AQuery(view);
        groupNameView = (TextView) view.findViewById(R.id.tv_1);
        memberNumberView = (TextView) view.findViewById(R.id.tv_2);
        signEdit = (EditText) view.findViewById(R.id.et_sign);
        // The signature starts non-focusable; showKeyboard makes it focusable when editing begins.
        signEdit.setFocusable(false);
        headImg = (ImageView) view.findViewById(R.id.iv_head_img);
        bannerImg = (ImageView) view.findViewById(R.id.iv_group_message_header_bg);

        photoDialog = new ThreeButtonPopupWindow(context);

        photoDialog.setButton1Text(context.getString(R.string.photo_select));
        photoDialog.setButton2Text(context.getString(R.string.album_select));

        finder = imageHelper.id(R.id.dialog);
        progressBar = finder.getProgressBar();

        bindListeners();
    }

    /**
     * Makes the field focusable in both modes, focuses it and forces the soft keyboard open;
     * hideKeyboard reverses this.
     */
    void showKeyboard(EditText et) {
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Posts the new description for AppConfig.groupId, running the request on a new thread with
     * this view's handler. With no network, a toast shows and the field reverts to
     * AppConfig.groupSign, or to empty text when that is null. The keyboard is hidden in both
     * cases.
     */
    void updateGroupDescription(String content) {

        BaseParser parser = new BaseParser();
        parser.action = context.getString(R.string.setting_update_group);
        parser.requestMethod = "post";
        parser.useErrorCode = true;
        parser.enabled = false;
        parser.context = context;

        HashMap<String, Object> params = new HashMap<String, Object>(); // 请求参数

        params.put("uid", MandalaApplication.userId);
        params.put("cid", AppConfig.groupId);
        params.put("description", content);
        parser.params = params;

        if (NetUtil.isNetworkAvailable(context)) {
            Thread thread = new Thread(new NetRequestTask(parser) //
                    .setHandler(handler));
            thread.start();
        } else {
            Toast.makeText(context, context.getString(R.string.NOTE_server_err),
                    Toast.LENGTH_SHORT).show();
            if (AppConfig.groupSign == null) {
                signEdit.setText("");
            } else {
                signEdit.setText(AppConfig.groupSign);
            }
        }
        hideKeyboard();
    }

    private void bindListeners() {
        // 限制签名长度为 28
        signEdit.addTextChangedListener(new LengthLimitWatcher(signEdit, 28,
                context, context
                .getString(R.string.setting_mobile_circle_description)));
        signEdit.setOnClickListener(new SignClickListener(this));
        signEdit.setOnKeyListener(new SignKeyListener(this));

        headImg.setOnClickListener(new HeadImgClickListener(this));
        bannerImg.setOnClickListener(new BannerClickListener(this));
        photoDialog.setActionListener(new PhotoDialogListener(this));
    }

    /**
     * Leaves the field non-focusable in both modes, hides its cursor and closes the soft keyboard
     * through its window token. This returns the field to the read-only state initView set.
     */
    final void hideKeyboard() {
        signEdit.setFocusable(false);
        signEdit.setFocusableInTouchMode(false);
        signEdit.setFocusable(true);
        signEdit.setFocusableInTouchMode(true);
        signEdit.setFocusable(false);
        signEdit.setFocusableInTouchMode(false);
        signEdit.requestFocus();

        signEdit.setCursorVisible(false);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(signEdit.getWindowToken(), 0);
    }

    // 刷新群资料顶部内容
    public void refreshView() {

        // Works through AppConfig in this order: level lock, avatar, banner, signature, member
        // count, then image loading. headUrl and bannerUrl stay empty when there is neither a
        // pending nor a current picture.
        String headUrl = "";

        Logger.debug("XXXXXXXXXXXX", "BaseData.groupId" + AppConfig.groupId);

        // Level 0 locks the field; only levels 9 and 5 are made editable below.
        if (AppConfig.memberLevel == 0) {
            signEdit.setClickable(false);
            signEdit.setFocusable(false);
        }
        // 头像

        if (!TextUtils.isEmpty(AppConfig.pendingHeadPic)) {

            // Must run before pendingHeadPic is cleared, because uploadPic reads the path from it.
            uploadPic(2);
            // The pending local path becomes the current avatar, so a path not starting with http
            // loads below with file caching on.
            AppConfig.headImgUrl = AppConfig.pendingHeadPic;
            headUrl = AppConfig.headImgUrl;
            // Stores the new avatar, via setSecret, in the first cached account whose key equals
            // the group id.
            List<Account> accounts = TopicCache.getAccountStore().getAccounts();
            for (Account account : accounts) {
                if (account.getKey().equals(AppConfig.groupId)) {
                    account.setSecret(AppConfig.headImgUrl);
                    break;
                }
            }

            // Cleared so that later refreshes neither upload nor promote it again.
            AppConfig.pendingHeadPic = "";

        } else if (AppConfig.headImgUrl != null && !AppConfig.headImgUrl.equals("")) {
            headUrl = AppConfig.headImgUrl;
        }
        // 背景图
        String bannerUrl = "";
        if (!TextUtils.isEmpty(AppConfig.pendingBannerPic)) {
            // 有图要上传
            uploadPic(3); // 意思是有背景图要上传
            bannerUrl = AppConfig.pendingBannerPic;
            AppConfig.bannerUrl = bannerUrl;
            AppConfig.pendingBannerPic = "";
        } else if (!TextUtils.isEmpty(AppConfig.bannerUrl)) {
            bannerUrl = AppConfig.bannerUrl;
        }
        // 群标签签名
        if (AppConfig.groupSign != null && !AppConfig.groupSign.equals("")) {
            ActivityUtil.setTextSafely(signEdit, AppConfig.groupSign, true, false);
            // Levels 9 and 5 get a clickable, enabled field; other levels see the text but cannot
            // click it.
            if (AppConfig.memberLevel == 9 || AppConfig.memberLevel == 5) {
                signEdit.setClickable(true);
                signEdit.setEnabled(true);
            } else {
                signEdit.setClickable(false);
            }
            ActivityUtil.setTextSafely(signEdit, AppConfig.groupSign, true, false);
        } else if (AppConfig.memberLevel == 9 || AppConfig.memberLevel == 5) {
            signEdit.setText("");
            signEdit.setHint(context.getString(R.string.strGroupDisplaySign));
            signEdit.setEnabled(true);
        } else {
            signEdit.setText("");
            signEdit.setHint("");
            signEdit.setEnabled(false);
        }
        // 成员数
        if (AppConfig.memberNumber != 0) {
            // A count of 0 leaves the previous text in place.
            memberNumberView.setText("" + AppConfig.memberNumber);
        }

        // Both branches preset the default group bitmap and an unlimited target width. Only
        // fileCache differs: it is off for http URLs and on for anything else.
        ImageOptions options = new ImageOptions();
        options.fallback = R.drawable.default_group;

        Bitmap defaultBitmap = imageHelper.getCachedImage(R.drawable.default_group);

        // 显示头像
        if (!StringUtils.isEmpty(headUrl) && headUrl.startsWith("http")) {
            options.preset = defaultBitmap;
            options.fileCache = false; // 网络图
            options.targetWidth = Integer.MAX_VALUE;

        } else {
            options.preset = defaultBitmap;
            options.fileCache = true; // 本地图
            options.targetWidth = Integer.MAX_VALUE;
        }
        AQuery headFinder = new AQuery(headImg).id(headImg);
        headFinder.image(headUrl, options);

        // 背景图
        Bitmap defaultBanner = imageHelper.getCachedImage(R.drawable.default_banner);
        // Remote banners request a thumbnail at screen width; for example, a screen 1080 pixels
        // wide appends ?imageMogr2/thumbnail/1080. Other paths load unchanged. Both skip memory
        // and file caching and use the default banner as preset and fallback.
        if (!StringUtils.isEmpty(bannerUrl) && bannerUrl.startsWith("http")) {
            // 获取指定宽度的图
            AQuery viewFinder = new AQuery(bannerImg).id(bannerImg);
            viewFinder.image(bannerUrl + "?imageMogr2/thumbnail/" + DeviceInfo.screenWidth, false, false, DeviceInfo.screenWidth, R.drawable.default_banner, defaultBanner, -1);
        } else {
            AQuery viewFinder = new AQuery(bannerImg).id(bannerImg);
            viewFinder.image(bannerUrl, false, false, DeviceInfo.screenWidth, R.drawable.default_banner, defaultBanner, -1);
        }
    }

    /**
     * Returns the progress bar found under id dialog in initView, not a dialog.
     */
    public ProgressBar getDialog() {
        return progressBar;
    }

    public ImageView getGroupMessageImg() {
        return bannerImg;
    }

    public ImageView getHead_img() {
        return headImg;
    }

    public EditText getSign_text() {
        return signEdit;
    }

    public TextView getTv_member_number() {
        return memberNumberView;
    }
}
