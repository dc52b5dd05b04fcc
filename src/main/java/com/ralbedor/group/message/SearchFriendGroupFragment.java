/*
 * Searches for a user or a circle by number and lets the user open, add or apply to the hit. A
 * touch on the locked search field unlocks it and expands a search panel, and cancel collapses it
 * again. Requests are built as BaseParser objects and handed to RequestTask on new threads;
 * onMessageReceived picks its branch by the parser's action string and fills the result row. The
 * result avatar and join button carry a Friend or CircleTag as their view tag, and onClick chooses
 * the next screen by that tag's type.
 */
package com.ralbedor.group.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbedor.app.DeviceInfo;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.app.data.TopicCache;
import com.ralbedor.group.activity.ActivityOtherPeopleDetail;
import com.ralbedor.group.activity.GroupIndexActivity;
import com.ralbedor.group.activity.SMDimensionalCodeActivity;
import com.ralbedor.group.activity.SelectGroupActivity;
import com.ralbedor.group.activity.SettingOwnIndexActivity;
import com.ralbedor.group.ui.ToastHelper;
import com.ralbedor.member.R;
import com.ralbedor.model.Account;
import com.ralbedor.model.CircleTag;
import com.ralbedor.model.Friend;
import com.ralbedor.net.BaseParser;
import com.ralbedor.ui.TitleBar2;
import com.ralbedor.util.ActivityUtil;
import com.ralbedor.util.Logger;
import com.ralbedor.util.MiscUtils;
import com.ralbedor.util.NetUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class SearchFriendGroupFragment extends BaseGroupFragment implements View.OnClickListener, View.OnTouchListener {

    EditText searchInput;
    TextView cancelText;
    private View backButton;
    private Button goButton;
    private LinearLayout resultLayout;
    private ImageView resultAvatar, searchButton;
    private TextView resultName, joinButton;
    /**
     * Hint with the inline icon, kept so hideSearchPanel can restore it after showSearchPanel
     * blanks the hint.
     */
    private SpannableStringBuilder searchHint;

    private String deviceToken, userId;
    /**
     * Uid of the last user hit, read by the join button when its tag is a Friend.
     */
    String friendId;
    GroupIndexActivity groupActivity;
    /**
     * Static; read in onClick and passed as the groupName extra when a circle's detail screen
     * opens.
     */
    public static String groupName = null;

    /**
     * 获取View的宽度
     */
    private int measureWidth(View v) {
        // UNSPECIFIED on both axes lets the view report its natural size, so a width is available
        // before a layout pass, as when showSearchPanel has just made the button visible.
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = v.getMeasuredWidth();
        return width;
    }

    void inviteToGroup(String circleId, String msg) {
        // Posts a circle invitation with the circle id and reason; onMessageReceived matches this
        // action string to toast success or the server's error text.
        BaseParser versionInfo = new BaseParser();
        versionInfo.context = groupActivity;
        versionInfo.requestMethod = "post";
        versionInfo.useErrorCode = true;
        versionInfo.action = groupActivity.getString(R.string.action_inviteingroup);
        HashMap params = new HashMap<>();
        params.put("uid", userId);
        params.put("invite_uid", userId);
        params.put("cid", circleId);
        params.put("reason", msg);
        versionInfo.params = params;
        sendRequest(versionInfo);
    }

    private void showSearchResult(String name, String avatarUrl, boolean isTribe) {
        // 8 is View.GONE; the row appears with the first hit and stays visible for later hits.
        if (8 == resultLayout.getVisibility()) {
            resultLayout.setVisibility(View.VISIBLE);
        }
        com.androidquery.AQuery f = new com.androidquery.AQuery(resultAvatar);
        com.androidquery.callback.ImageOptions config = new com.androidquery.callback.ImageOptions();
        // The tribe flag sets config.round to either Integer.MAX_VALUE or Integer.MIN_VALUE before the
        // avatar is loaded.
        config.fileCache = false;
        // Both caches are off, so each hit loads the avatar anew rather than reusing a stored
        // image.
        config.memCache = false;
        if (isTribe) {
            // Circles get the apply label and users the add label; onClick acts on the view tag,
            // not on this text.
            joinButton.setText("申请加入");
            config.round = Integer.MAX_VALUE;
        } else {
            joinButton.setText("添加");
            config.round = Integer.MIN_VALUE;
        }
        f.id(resultAvatar).image(avatarUrl, config);
        ActivityUtil.setText(resultName, name, false, false);
    }

    private void initData() {
        // Copied from application and device statics at the end of onActivityCreated; the request
        // bodies built here read these two fields.
        userId = MandalaApplication.userId;
        deviceToken = DeviceInfo.uuid;
        groupActivity = (GroupIndexActivity) getActivity();
    }

    final void searchGroupFriend(String str) {
        // Offline input is dropped without any toast.
        if (!NetUtil.isNetworkAvailable(getActivity())) {
            return;
        }
        // Only an empty string is rejected; whitespace passes through unchanged.
        if (str.length() > 0) {
            // Overwrites the shared versionInfo field, which onMessageReceived also reassigns from
            // each reply.
            versionInfo = new BaseParser();
            versionInfo.context = getApplicationInstance();
            versionInfo.action = getString(R.string.action_search_group_friend);
            versionInfo.requestMethod = "post";
            versionInfo.useErrorCode = true;
            HashMap params = new HashMap<>();
            params.put("uid", userId);
            params.put("device_token", deviceToken);
            params.put("number", str);
            versionInfo.params = params;
            // The request runs on its own thread, then SearchDialogRunnable is posted to the UI
            // thread; onMessageReceived dismisses loadingDialog when a reply arrives.
            Thread thread = new Thread(new RequestTask(this,
                    versionInfo));
            thread.start();
            groupActivity.runOnUiThread(new SearchDialogRunnable(this));
        } else {
            com.ralbedor.util.ToastHelper.getInstance().show(getApplicationInstance(), "搜索条件为空");
        }
    }

    private void adjustSearchPadding() {
        // The text starts just right of the search icon: icon left plus its measured width plus
        // the current left padding. Example: left 12, width 40, padding 8 gives 60, with 5 on the
        // right. Because the current padding is included, hideSearchPanel zeroes it before the
        // next expand.
        int searchWidth = measureWidth(searchButton);
        int searchLeft = searchButton.getLeft();
        int paddingLeft = searchInput.getPaddingLeft();
        int padding = searchLeft + searchWidth + paddingLeft;
        searchInput.setPadding(padding, 0, 5, 0);
    }

    private void showApplyDialog(final String groupId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(groupActivity);
        final EditText et = new EditText(groupActivity);
        et.setHint("10个汉字20个字符之内");
        // LengthFilter caps the reason at 20 chars; the send listener receives the field and the
        // group id.
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        builder.setTitle("申请理由:");
        builder.setView(et);
        builder.setPositiveButton("发送", new InputValidationClickListener(this, et, groupId));
        builder.setNegativeButton("取消", new CancelDialogListener(this));
        builder.create().show();
    }

    private SpannableStringBuilder buildSearchHint() {
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        // Html.fromHtml turns the img tag into an image span whose drawable ResourceImageGetter
        // supplies, placed before the hint text.
        String htmlString = "<img src='2130838258'/>";
        spannable.append(Html.fromHtml(htmlString, new ResourceImageGetter(this), null));
        spannable.append("搜索账号/圈号/手机号");
        return spannable;
    }

    /**
     * Counts each char once and each byte of getBytes once, then halves the sum. With Android's
     * default UTF-8 an ASCII char weighs 1 and a CJK char 2: 20 ASCII chars give (20+20)/2 = 20
     * and 10 CJK chars give (10+30)/2 = 20, both allowed; 21 ASCII chars give 21 and 11 CJK chars
     * give 22, both rejected.
     */
    final boolean isValidLength(String s) {
        int charCount = s.toCharArray().length;// 字符长度
        int byteCount = s.getBytes().length;// 字节长度
        Logger.debug(tag, "bytes" + byteCount);
        if ((charCount + byteCount) / 2 <= 20) {
            return true;
        } else {
            return false;
        }
    }

    private void setupSearchBox() {
        // Built once and stored, since showSearchPanel clears the hint and hideSearchPanel puts
        // this one back.
        searchHint = buildSearchHint();
        searchInput.setHint(searchHint);
        GradientDrawable shape = (GradientDrawable) getResources().getDrawable(R.drawable.setting_white_bg_50);
        shape.setColor(0xffe2d8d1);
        searchInput.setBackgroundDrawable(shape);
    }

    /**
     * 查找圈子缓存，是否已加入
     */
    private boolean isCircleJoinedById(String id) {
        // A circle counts as joined when its label equals the id; with no cached topics the answer
        // is false.
        if (TopicCache.getCached() != null) {
            for (Account circle : TopicCache.getCached().getCircles()) {
                if (id.equals(circle.getLabel())) {
                    return true;
                }
            }
        }
        return false;
    }

    final void showSearchPanel() {
        // 显示伸缩的搜索进入按钮
        if (searchButton.getVisibility() == View.GONE)
            searchButton.setVisibility(View.VISIBLE);
        if (cancelText.getVisibility() == View.GONE)
            cancelText.setVisibility(View.VISIBLE);
        // 调整下搜索框的位置
        adjustSearchPadding();
        // Left-aligned text and an empty hint mark the expanded state; hideSearchPanel reverses
        // each of these steps.
        searchInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        searchInput.setHint("");
    }

    /**
     * 查找圈子缓存，是否已加入
     */
    private boolean isCircleJoinedByName(String name) {
        // Same cache scan as isCircleJoinedById but matched on the key; the search reply passes
        // the circle id here.
        if (TopicCache.getCached() != null) {
            for (Account circle : TopicCache.getCached().getCircles()) {
                if (name.equals(circle.getKey())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void hideSearchPanel() {
        // Restores the collapsed layout: icon and cancel hidden, padding zeroed, text centred,
        // typed text cleared and the stored hint back.
        if (searchButton.getVisibility() == View.VISIBLE) searchButton.setVisibility(View.GONE);
        if (cancelText.getVisibility() == View.VISIBLE) cancelText.setVisibility(View.GONE);
        searchInput.setPadding(0, 0, 0, 0);
        searchInput.setGravity(Gravity.CENTER);
        searchInput.setText("");
        searchInput.setHint(searchHint);
    }

    /**
     * 显示提示信息
     */
    private void showToast(String message) {
        // If showing throws, the toast is retried after Looper.prepare(), and Looper.loop() then
        // keeps the calling thread dispatching messages.
        try {
            ToastHelper.getInstance().showToast(activity, 0, Toast.LENGTH_SHORT, message);
        } catch (Exception e) {
            Looper.prepare();
            ToastHelper.getInstance().showToast(activity, 0, Toast.LENGTH_SHORT, message);
            Looper.loop();
        }
    }

    private void startQrScan() {
        // Only registers ActivityCallbackAdapter as the scanner activity's static result callback;
        // the scanner screen is launched from the go button in onClick.
        SMDimensionalCodeActivity.setResultCallback(new ActivityCallbackAdapter(this));
    }

    private void enableSearchInput() {
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
    }

    private void disableSearchInput() {
        // With focus disabled a touch does not focus the field, but onTouch still fires and
        // re-enables it.
        searchInput.setFocusable(false);
        searchInput.setFocusableInTouchMode(false);
    }

    /**
     * 隐藏搜索结果
     */
    final void hideResult() {
        // The null check lets this run before onActivityCreated has bound the views.
        if (resultLayout != null && resultLayout.getVisibility() == View.VISIBLE) resultLayout.setVisibility(View.GONE);
    }

    /**
     * Resets to no text and no result; unlike hideSearchPanel it leaves the panel layout and hint
     * as they are, and its null checks allow calls before the views are bound.
     */
    public void initHandler() {
        if (searchInput != null && searchInput.getText().length() > 0) {
            searchInput.setText("");
        }
        if (resultLayout != null && resultLayout.getVisibility() == View.VISIBLE) {
            resultLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onMessageReceived(Message message) {
        // Every reply first dismisses the loading dialog if it is showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // A null payload means no parser came back, so a server-error toast is shown.
        if (message.obj == null) {
            Toast.makeText(getActivity(), getResources().getString(R.string.NOTE_server_err), Toast.LENGTH_SHORT).show();
        } else {
            versionInfo = (BaseParser) message.obj;
            // A parser without JSON is ignored silently.
            if (versionInfo.getJson() == null) {
                return;
            }
            if (versionInfo.action.equals(getString(R.string.action_search_group_friend))) { // 搜索群好友
                if (versionInfo.useErrorCode) {
                    // Error code 0 is the search success path; any other code shows the server's
                    // error text.
                    switch (versionInfo.getErrorCode()) {
                        case 0:
                            JSONObject jo = versionInfo.getJson();
                            String hit = jo.optString("hit");
                            String type = jo.optString("type");
                            // hit "1" means a match, and type then picks user or circle; any other
                            // type leaves the screen unchanged.
                            if (hit.equals("1")) {
                                if (!"".equals(type) && "user".equals(type)) {
                                    JSONObject user = jo.optJSONObject("user");
                                    if (user != null) {
                                        String uid = user.optString("id");
                                        friendId = uid;
                                        String nick = user.optString("nick");
                                        // Both views are tagged with the Friend before the
                                        // own-account check, and friendId keeps the uid for the
                                        // join button.
                                        resultAvatar.setTag(new Friend(uid, nick));
                                        joinButton.setTag(new Friend(uid, nick));
                                        // Searching one's own number shows a toast instead of a
                                        // result row.
                                        if (uid.equals(MandalaApplication.userId)) {
                                            showToast("这是您的账号");
                                            break;
                                        } else {
                                            // buildImageUrl gets 1 here for a user and 2 below for
                                            // a circle; the false flag gives the add label and
                                            // round MIN_VALUE.
                                            showSearchResult(nick, MiscUtils.buildImageUrl(1, uid), false);
                                            break;
                                        }
                                    }
                                } else if (!"".equals(type) && "circle".equals(type)) {
                                    JSONObject circle = jo.optJSONObject("circle");
                                    if (null != circle) {
                                        String circleId = circle.optString("id");
                                        String circleName = circle.optString("name");
                                        resultAvatar.setTag(new CircleTag(circleId));
                                        joinButton.setTag(new CircleTag(circleId));
                                        // A circle already in the cached list is reported by toast
                                        // and no result row is shown.
                                        if (isCircleJoinedByName(circleId)) {
                                            showToast("已在您的圈子列表中");
                                            break;
                                        } else {
                                            showSearchResult(circleName, MiscUtils.buildImageUrl(2, circleId), true);
                                            break;
                                        }
                                    }
                                }
                            } else if (resultLayout.getVisibility() == View.VISIBLE) {
                                resultLayout.setVisibility(View.GONE);
                                ToastHelper.getInstance().showToast(groupActivity, 0, Toast.LENGTH_SHORT, getString(R.string.not_result));
                                break;
                            } else {
                                ToastHelper.getInstance().showToast(groupActivity, 0, Toast.LENGTH_SHORT, getString(R.string.not_result));
                            }
                            break;
                        default:
                            ToastHelper.getInstance().showToast(groupActivity, 0, Toast.LENGTH_SHORT, versionInfo.getJson().optString("error"));
                            break;
                    }
                }
            } else if (versionInfo.action.equals(getString(R.string.action_apply_group))) {
                // Apply replies: 1 means sent and 604 already joined; other codes show nothing.
                if (1 == versionInfo.getErrorCode()) {
                    Toast.makeText(activity, "申请已发送", Toast.LENGTH_SHORT).show();
                } else if (604 == versionInfo.getErrorCode()) {
                    Toast.makeText(activity, "已加入该圈子", Toast.LENGTH_SHORT).show();
                }
            } else if (versionInfo.action.equals(getString(R.string.action_inviteingroup))) {
                if (versionInfo.useErrorCode) {
                    JSONObject jo = versionInfo.getJson();
                    String error = jo.optString("error");
                    // Success toasts a fixed message; failure shows the server's error text, which
                    // may be empty.
                    if (versionInfo.isSuccess()) {
                        ToastHelper.getInstance().showToast(activity, 0, Toast.LENGTH_SHORT, "申请已发送");
                    } else {
                        ToastHelper.getInstance().showToast(activity, 0, Toast.LENGTH_SHORT, error);
                    }
                }
            }
        }
    }

    public void sendRequest(BaseParser infoService) {
        // Each call starts a new thread for RequestTask; earlier requests are neither queued nor
        // cancelled.
        Thread thread = new Thread(new RequestTask(this, infoService));
        thread.start();
    }

    public void handleSearchInput(String searchText, Activity activity) {
        // Expects non-empty text, since charAt(0) throws on an empty string. An uppercase A–Z
        // first char marks a circle number, checked against cached circle labels; anything else is
        // compared with the own user id. Either match finishes the passed activity and toasts;
        // otherwise a server search follows. Example: "ABC" found in the cache finishes, while
        // "abc" goes on to the own-id check.
        char first = searchText.charAt(0);
        boolean isLetterOrDigital = first >= 'A' && first <= 'Z';
        if (isLetterOrDigital) {
            if (isCircleJoinedById(searchText)) {
                activity.finish();
                showToast("已在您的圈子列表中");
                return;
            }
        } else {
            if (MandalaApplication.userId.equals(searchText)) {
                activity.finish();
                showToast("这是您的账号");
                return;
            }
        }
        searchGroupFriend(searchText);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActivityUtil.setup(activity);
        groupActivity = (GroupIndexActivity) activity;
        cancelText = (TextView) findView(R.id.tv_cancel);
        searchInput = (EditText) findView(R.id.et_search);
        TitleBar2 titleBar = (TitleBar2) findView(R.id.title_bar);
        backButton = titleBar.getBack();
        goButton = titleBar.getGo();
        resultLayout = (LinearLayout) findView(R.id.sm_linear);
        resultAvatar = (ImageView) findView(R.id.sm_img);
        resultName = (TextView) findView(R.id.sm_name);
        joinButton = (TextView) findView(R.id.sm_join);
        searchButton = (ImageView) findView(R.id.btn_search);

        /** 设置搜索框提示和背景 **/
        setupSearchBox();
        // The field starts unfocusable, so the first touch reaches onTouch, which unlocks it and
        // expands the panel.
        disableSearchInput();

        backButton.setOnClickListener(this);
        goButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        resultAvatar.setOnClickListener(this);
        joinButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        searchInput.setOnTouchListener(this);
        // Key presses and text changes on the field go to SearchKeyListener and SearchTextWatcher.
        searchInput.setOnKeyListener(new SearchKeyListener(this));
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        // initData runs after the listeners are set, filling userId and deviceToken and setting
        // groupActivity again.
        initData();
        startQrScan();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_title_back:
                // Hides the soft keyboard before the host activity shows its left view.
                InputMethodManager imm = (InputMethodManager) getService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchInput.getApplicationWindowToken(), 0);
                groupActivity.showLeft();
                break;
            case R.id.bt_title_go:
                /** 跳转扫描界面 **/
                Intent Intent = new Intent(groupActivity, SMDimensionalCodeActivity.class);
                Intent.putExtra("activityname", groupActivity.getClass().getSimpleName());
                // Request code 100 is used for the scanner, and the launcher's simple class name
                // goes in the activityname extra; any shown result is hidden.
                groupActivity.startActivityForResult(Intent, 100);
                if (resultLayout.getVisibility() == View.VISIBLE) {
                    resultLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_search:
                // Searches the raw field text; handleSearchInput's own-id and cached-circle checks
                // are not applied on this path.
                searchGroupFriend(searchInput.getText().toString());
                break;
            case R.id.tv_cancel:
                // Cancel returns to the initial locked, collapsed state.
                hideSearchPanel();
                disableSearchInput();
                break;
            case R.id.sm_img:
                // The tag set by onMessageReceived decides the target: a Friend opens the member
                // screen with its uid, a CircleTag opens the circle detail with the own id, group
                // id and static groupName. No tag, before any hit, does nothing.
                Object imgTag = v.getTag();
                if (imgTag != null) {
                    Intent intent = new Intent();
                    if (imgTag instanceof Friend) {
                        Friend friend = (Friend) imgTag;
                        intent.setClass(getActivity(), SettingOwnIndexActivity.class);
                        intent.putExtra("friendMemberId", friend.uid);
                        startActivity(intent);
                    } else if (imgTag instanceof CircleTag) {
                        CircleTag tribe = (CircleTag) imgTag;
                        intent.setClass(getActivity(), ActivityOtherPeopleDetail.class);
                        intent.putExtra("memberId", MandalaApplication.userId);
                        intent.putExtra("groupId", tribe.id);
                        intent.putExtra("flag", false);
                        intent.putExtra("groupName", groupName);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.sm_join:
                Object joinTag = v.getTag(); // 动态保留在view中的tag需要转型
                if (joinTag != null) {
                    // A user hit opens SelectGroupActivity with friendId from the last user result
                    // and flag add; a circle hit opens the application dialog for its group id.
                    if (joinTag instanceof Friend) {
                        Toast.makeText(getActivity(), "before--", Toast.LENGTH_SHORT);
                        Intent intent = new Intent();
                        intent.setClass(groupActivity, SelectGroupActivity.class);
                        intent.putExtra("friendMemberId", friendId);
                        intent.putExtra("activityname", "AddFriendsAndGroupFragment");
                        intent.putExtra("flag", "add");
                        groupActivity.startActivity(intent);
                        Toast.makeText(getActivity(), "after----", Toast.LENGTH_SHORT);
                    } else if (joinTag instanceof CircleTag) {
                        CircleTag circle = (CircleTag) joinTag;
                        showApplyDialog(circle.getGroupId());
                    }
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params from container are applied to the root.
        return inflater.inflate(R.layout.fragment_search_friend_group, null);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears typed text each time the fragment stops.
        searchInput.setText("");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // Only a down event while the search icon is hidden expands the panel; returning false
        // lets the EditText handle the touch as well.
        if (action == MotionEvent.ACTION_DOWN) {
            if (searchButton.getVisibility() == View.GONE) {
                enableSearchInput();
                showSearchPanel();
            }
        }
        return false;
    }
}
