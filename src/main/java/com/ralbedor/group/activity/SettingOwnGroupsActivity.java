/*
 * Shows a member's profile card: head image, name, account, address, signature, grade icons, an
 * optional remark name, and a grid of the member's groups. onCreate reads the launch extras, finds
 * the views, and adjusts buttons when the viewed member is the logged-in user. It then wires the
 * listeners and starts a background GET for the member's data. Replies arrive in handleMessage,
 * which looks at the shared request's action. The own-groups reply fills the views and the grid.
 * The change-remark reply records the new remark and shows a toast. changeRemark sends the remark
 * update using the same request field and progress dialog.
 */
package com.ralbedor.group.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.app.data.UserInfo;
import com.ralbedor.member.R;
import com.ralbedor.model.Friend;
import com.ralbedor.model.GroupInfo;
import com.ralbedor.net.BaseParser;
import com.ralbedor.group.ui.ToastHelper;
import com.ralbedor.text.SubmitTextWatcher;
import com.ralbedor.ui.TitleBar2;
import com.ralbedor.util.ActivityUtil;
import com.ralbedor.util.Logger;
import com.ralbedor.util.NetRequestTask;
import com.ralbedor.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingOwnGroupsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * gradeLayout holds one icon view per grade step, added by showGradeStars.
     */
    private LinearLayout settingCardLayout, gradeLayout;
    private Button backButton, goButton;
    private ImageView headImage, remarkButton;
    private TextView nameText, accountText, locationText, signText,
            sendButton;
    EditText remarkEdit;
    ImageLoader imageLoader;
    private GridView groupGrid;
    /**
     * Raw list, rebuilt by loadGroups each time an own-groups reply arrives.
     */
    List groupList;
    private ProgressDialog progressDialog;
    private String nickName, headUrl;

    /**
     * remarkName starts empty. It is replaced by the server's remark and by the edit box text
     * after a successful change.
     */
    String memberId, remarkName = "";
    private Friend memberInfo;

    private InputMethodManager inputMethodManager;
    private MandalaApplication app;

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The extra key "memeber" must match what the caller puts; a mismatch just leaves
        // memberInfo null.
        memberInfo = (Friend) intent.getSerializableExtra("memeber");
        memberId = intent.getStringExtra("memberId");
        nickName = intent.getStringExtra("nickName");
        headUrl = intent.getStringExtra("memberHead");
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    @Override
    protected void initEvents() {

        // Replaces the shared request field. handleMessage later tells replies apart by
        // request.action.
        request = new BaseParser();
        request.context = SettingOwnGroupsActivity.this;
        request.action = getString(R.string.action_own_groups);
        HashMap params = new HashMap();
        // memberId is the profile being viewed; curMemberId is the logged-in user, so the server
        // can report friendship and the remark.
        params.put("memberId", memberId);
        params.put("curMemberId", MandalaApplication.userId);
        request.params = params;
        request.requestMethod = "get";
        // The request runs on its own thread; the result comes back through handleMessage.
        new Thread(new NetRequestTask(request)).start();
        // The dialog is cancelable, so the user can dismiss it before the reply comes.
        // handleMessage cancels it only if it is still showing.
        progressDialog = ProgressDialog.show(this, "", "加载数据中...");
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    @Override
    protected void initViews() {
        ActivityUtil.initActivity(this);
        TitleBar2 titleBar = (TitleBar2) findViewById(R.id.title_bar);
        backButton = titleBar.getBack();
        goButton = titleBar.getGo();
        goButton.setText("添加");
        goButton.setTextColor(Color.WHITE);
        goButton.setTextSize(20);
        groupGrid = (GridView) findViewById(R.id.groups);
        settingCardLayout = (LinearLayout) findViewById(R.id.rl_settingIndexMyCard);

        gradeLayout = (LinearLayout) findViewById(R.id.linear_grade);
        headImage = (ImageView) findViewById(R.id.card_head);
        nameText = (TextView) findViewById(R.id.card_name);
        accountText = (TextView) findViewById(R.id.card_account);
        locationText = (TextView) findViewById(R.id.card_location);
        signText = (TextView) findViewById(R.id.card_sign);
        sendButton = (TextView) findViewById(R.id.card_send);
        remarkEdit = (EditText) findViewById(R.id.card_remark);
        remarkButton = (ImageView) findViewById(R.id.card_remark_btn);

        // Color 0 is fully transparent, so the remark box has no background of its own.
        remarkEdit.setBackgroundColor(0);
    }

    private void bindMemberInfo() {
        app = (MandalaApplication) getApplication();
        imageLoader = new ImageLoader(this);
        // Viewing your own profile: the add and send buttons are hidden. The head image prefers
        // the stored profile image URL, then the logo image, over the one passed in.
        if (memberId != null && MandalaApplication.userId != null
                && !"".equals(MandalaApplication.userId)
                && memberId.equals(MandalaApplication.userId)) {
            goButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            if (UserInfo.memberProfileImageUrl != null && !"".equals(UserInfo.memberProfileImageUrl)) {
                headUrl = UserInfo.memberProfileImageUrl;
            } else if (UserInfo.logoimg != null && !"".equals(UserInfo.logoimg)) {
                headUrl = UserInfo.logoimg;
            }
        }
        // With no Friend passed but a usable id, one is built from the id, nick and head URL so
        // the add button has a uid to send. With neither, there is nobody to add, so the add
        // button is hidden.
        if (memberInfo == null && memberId != null && !"".equals(memberId)) {
            memberInfo = new Friend(memberId, nickName, headUrl);
        } else if (memberInfo == null && (memberId == null || "".equals(memberId))) {
            goButton.setVisibility(View.GONE);
        }
        if (headUrl != null && !"".equals(headUrl)) {
            imageLoader.displayImage(headUrl, headImage, 3);
        }

        // Your own profile hides the whole remark row. For others the box stays unfocusable until
        // tapped, so it does not grab focus or open the keyboard on entry.
        if (memberId != null && memberId.equals(MandalaApplication.userId)) {
            ((View) remarkEdit.getParent()).setVisibility(View.GONE);
        } else {
            hideRemarkInput();
        }

    }

    @Override
    protected void bindListeners() {
        backButton.setOnClickListener(this);
        goButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        headImage.setOnClickListener(this);
        remarkEdit.setOnClickListener(this);
        remarkButton.setOnClickListener(this);
        // Watches the remark box and reports submitted text to NicknameSaveCallback.
        new SubmitTextWatcher(remarkEdit, false, false).setListener(new NicknameSaveCallback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result code 6 reloads the profile by sending the own-groups request again.
        if (6 == resultCode) {
            // 刷新完成数据
            Logger.info("回来了啊---", "回来了啊---");
            initEvents();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_title_back:
                finish();
                break;
            case R.id.card_remark:
            // Tapping either the box or its button makes the box editable and opens the keyboard.
            case R.id.card_remark_btn:
                showRemarkInput();

                break;
            case R.id.bt_title_go:
                // memberInfo can be null only when no member id was given; the add button is
                // already hidden in that case.
                if (memberInfo != null) {
                    Intent intent = new Intent();
                    intent.setClass(SettingOwnGroupsActivity.this,
                            SelectGroupActivity.class);
                    intent.putExtra("friendMemberId", memberInfo.getUid());
                    startActivity(intent);

                }
                break;
            case R.id.card_head:
                Intent intent = new Intent(SettingOwnGroupsActivity.this,
                        SettingViewProfileActivity.class);
                // 加个打开该人个人资料页面
                intent.putExtra("memberId", memberId);
                intent.putExtra("headUrl", headUrl);
                intent.putExtra("flag", true);
                startActivity(intent);
                break;
            case R.id.card_send:
                // A private message needs a member id; without one, only a toast appears.
                if (memberId != null && !"".equals(memberId)) {
                    Intent i = new Intent(SettingOwnGroupsActivity.this,
                            com.ralbedor.group.activity.PrivateMessageActivity.class);
                    i.putExtra("uid", memberId);
                    i.putExtra("nick", nickName);
                    startActivity(i);
                } else
                    Toast.makeText(this, "memberId为null.", Toast.LENGTH_LONG)
                            .show();
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_own_groups);

        initData();
        initViews();
        bindMemberInfo();
        bindListeners();
        initEvents();
    }

    @Override
    protected void handleMessage(Message msg) {
        // Replies that arrive after the activity starts finishing are dropped before any view is
        // touched.
        if (isFinishing()) return;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }

        // A null message object is ignored quietly here, unlike a failed result code.
        if (msg.obj != null) {
            request = (BaseParser) msg.obj;
            // An error code of 1 means success for both request kinds.
            int result = request.getErrorCode();
            if (request.action.equals(getString(R.string.action_own_groups))) {
                if (1 == result) {
                    try {
                        // getString throws if a key is missing, which skips every later view
                        // update in this block. remarkName uses optString, so a missing remark
                        // becomes "".
                        JSONObject obj = new JSONObject(request.response);
                        String grade = obj.getString("grade");
                        String sign = obj.getString("memberSign");
                        String groups = obj.getString("groupList");
                        String addr = obj.getString("memberAddress");
                        String remark = obj.optString("remarkName");
                        remarkName = remark;
                        String nick = obj.getString("memberNickName");
                        nickName = nick;
                        String accont = obj.getString("memberNumber");
                        String head = obj.getString("memberProfileImageUrl");
                        String friend = obj.getString("isFriend");

                        // "1" shows the remark row, "0" hides it, and any other value leaves it as
                        // it was.
                        if ("1".equals(friend)) {
                            ((View) remarkEdit.getParent()).setVisibility(View.VISIBLE);
                        } else if ("0".equals(friend))
                            ((View) remarkEdit.getParent()).setVisibility(View.GONE);

                        // The server head image is drawn only when both URLs are non-empty and
                        // different, so the same image is not loaded twice.
                        if (headUrl != null && !"".equals(headUrl) && head != null && !"".equals(head)
                                && !headUrl.equals(head))
                            imageLoader.displayImage(head, headImage, 3);
                        ActivityUtil.setText(nameText, nick, true, false);
                        ActivityUtil.setText(signText, sign, true, false);

                        // An empty remark leaves the box as it is rather than clearing it.
                        if (!"".equals(remark)) {
                            ActivityUtil.setText(remarkEdit, remark, false, false);
                        }
                        accountText.setText("账号：" + accont);
                        locationText.setText(addr);

                        showGradeStars(grade);

                        // Groups are parsed last, after the views are filled from the fields read
                        // above.
                        loadGroups(groups);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (request.action.equals(getString(R.string.action_change_remark))) {
                if (1 == result) {
                    // Takes the box's current text when the reply comes, not the value passed to
                    // changeRemark.
                    remarkName = remarkEdit.getText().toString();
                    ToastHelper.getInstance().showToast(this, 0, -10, "修改备注成功");
                } else {
                    ToastHelper.getInstance().showToast(this, 0, -10, "修改备注失败");
                }
            }
        }
    }

    private void showRemarkInput() {
        remarkEdit.setFocusable(true);
        remarkEdit.setFocusableInTouchMode(true);
        remarkEdit.requestFocus();
        // Flag 2 is InputMethodManager.SHOW_FORCED.
        inputMethodManager.showSoftInput(remarkEdit, 2);
    }

    /**
     * Removes focusability so a tap goes to the click listener instead of opening the keyboard.
     */
    private void hideRemarkInput() {
        remarkEdit.setFocusable(false);
        remarkEdit.setFocusableInTouchMode(false);
    }

    // Each tier of five grades uses its own icon; the count is the grade within the tier
    private void showGradeStars(String grade) {
        int level, ng = 0;
        int g = Integer.parseInt(grade);
        // Grades 1–20 map to a tier and a count within it. Example: grade 12 falls in 11–15, so ng
        // = 3 and level = 2, giving two tree icons. Grade 0, negative grades and grades above 20
        // give level 0 and add no icons.
        if (g > 0 && g < 6) {
            ng = 1;
            level = g;
        } else if (g > 5 && g < 11) {
            level = g - 5;
            ng = 2;
        } else if (g > 10 && g < 16) {
            level = g - 10;
            ng = 3;
        } else if (g > 15 && g < 21) {
            level = g - 15;
            ng = 4;
        } else {
            level = 0;
        }

        Drawable icon = null;

        if (ng == 1) {
            icon = getResources().getDrawable(R.drawable.grade_leaf);
        } else if (ng == 2) {
            icon = getResources().getDrawable(R.drawable.grade_flower);
        } else if (ng == 3) {
            icon = getResources().getDrawable(R.drawable.grade_tree);
        } else if (ng == 4) {
            icon = getResources().getDrawable(R.drawable.grade_apple);
        }
        // All icons share the same Drawable object and each gets 3px of left padding.
        for (int k = 0; k < level; k++) {
            ImageView img = new ImageView(this);
            img.setImageDrawable(icon);
            img.setPadding(3, 0, 0, 0);
            gradeLayout.addView(img);
        }

    }

    /**
     * Parsing stops at the first entry that fails. Groups already read are kept, and the adapter
     * is set either way.
     */
    private void loadGroups(String groups) {

        groupList = new ArrayList<GroupInfo>();
        try {
            JSONArray jArray = new JSONArray(groups);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject groupObj = jArray.getJSONObject(i);
                String groupId = groupObj.getString("groupId");
                String groupName = groupObj.getString("groupName");
                String groupImg = groupObj.getString("groupImg");
                GroupInfo group = new GroupInfo(groupId, groupName, groupImg);
                groupList.add(group);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A new adapter is made on each reply and replaces the grid's previous one.
        GroupListAdapter gadapter = new GroupListAdapter(this);
        groupGrid.setAdapter(gadapter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a dialog still showing when the activity is destroyed, so it does not outlive
        // the activity's window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard on pause so it does not stay open over the next screen.
        inputMethodManager.hideSoftInputFromWindow(remarkEdit.getWindowToken(), 0);
    }

    /**
     * Sends the logged-in user's remark for the viewed member. Because it overwrites the shared
     * request, the reply is handled by the change-remark branch of handleMessage.
     */
    final void changeRemark(String remark) {
        request = new BaseParser();
        request.context = this;
        request.action = getString(R.string.action_change_remark);
        HashMap params = new HashMap();
        params.put("memberId", MandalaApplication.userId);
        params.put("toMemberId", memberId);
        params.put("remarkName", remark);
        request.params = params;
        request.requestMethod = "get";
        new Thread(new NetRequestTask(request)).start();
        progressDialog = ProgressDialog.show(this, "", "加载数据中...");
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

}
