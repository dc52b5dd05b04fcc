/*
 * Loads, for one target member, the circles the current user may use to invite them and the
 * circles both already share. It shows them in two grids and posts an add-friend request for the
 * ticked circles. onCreate runs initData, initViews, initEvents and bindListeners in that order.
 * initEvents sends the list request on a background thread, and handleMessage tells replies apart
 * by the request's action string, filling the grids or showing the empty layout. The go button
 * reads choices from AppConfig.selectedCircleMap, which back, onPause and a successful send all
 * clear; with the "add" flag, leaving returns to GroupIndexActivity's search fragment.
 */
package com.ralbedor.group.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.adapter.GroupGridAdapter;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.group.message.NewGroupFragment;
import com.ralbedor.group.message.SearchFriendGroupFragment;
import com.ralbedor.group.ui.ToastHelper;
import com.ralbedor.member.R;
import com.ralbedor.model.Account;
import com.ralbedor.net.BaseParser;
import com.ralbedor.ui.TitleBar;
import com.ralbedor.util.Logger;
import com.ralbedor.util.MiscUtils;
import com.ralbedor.util.NetRequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择群组列表
 * 选中的圈子集合存放在 AppConfig.selectedCircleMap 中，
 * 点击发送按钮时从这里取
 * 成员数不少于 100 的圈子不显示.
 */
public class SelectGroupActivity extends BaseActivity implements OnClickListener {

    /**
     * Reused for several preference files: "config" in initData to read the device UUID, then
     * "selectGroup" for clearing and "selectGroup2" when creating a group.
     */
    private SharedPreferences prefs;
    /**
     * Set to this in initViews; initEvents builds its ProgressDialog from it, so initViews must
     * run before initEvents.
     */
    Context context3;
    /** 选择圈子列表 */
    private GridView selectGroupGrid;
    /** 共同所处圈子列表 */
    private GridView publicGroupGrid;
    /**
     * Circles shown in the select grid, rebuilt on every list reply; only level "9" or "5" circles
     * with fewer than 100 users are kept.
     */
    private List selectGroups;
    private Button backButton;
    private Button goButton;
    /**
     * Target member id from the friendMemberId extra; sent as target_uid when loading and as
     * invite_uid when sending.
     */
    String friendMemberId;
    /**
     * Never null after initData; the value "add" makes back and a successful send return to the
     * search fragment of GroupIndexActivity.
     */
    String flag = "";
    /**
     * Device token read from the "config" preferences; an empty string when none is stored.
     */
    String uuid = "";
    RelativeLayout selectGroupLayout;
    RelativeLayout publicGroupLayout;
    //选择群组
    LinearLayout selectGroupContainer;
    //没有任何群组时显示
    RelativeLayout noGroupLayout;
    //新建群按钮
    Button createGroupButton;
    //对此用户可用的群组个数
    String usableCircleNum = "";
    //对此好友而言，你们共同所处的群组个数
    String sameCircleNum = "";
    /** 圈子的adapter */
    private GroupGridAdapter groupAdapter;
    /** 选中需要发送的圈子id*/
    private List selectedCircles;
    /** 共同所处的群组 */
    private List publicGroups;

    @Override
    protected void initData() {
        // The UUID must be read here, before the prefs field is pointed at the "selectGroup" file
        // below.
        prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
        uuid = prefs.getString("UUID", "");
        Intent intent = getIntent();
        friendMemberId = intent.getStringExtra("friendMemberId");
        this.flag = intent.getStringExtra("flag");
        if (this.flag == null) {
            this.flag = "";
        }
        // Empties the "selectGroup" preference file so nothing from an earlier visit remains;
        // commit writes synchronously before continuing.
        prefs = getSharedPreferences("selectGroup", MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Posts the circle-list request with uid, device_token and target_uid behind a loading dialog;
     * onActivityResult calls it again, which builds a fresh request and dialog each time.
     */
    @Override
    protected void initEvents() {
        request = new BaseParser();
        request.requestMethod = "post";
        request.enabled = true;
        request.context = this;
        request.action = this.getString(R.string.action_select_group);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", ((MandalaApplication) getApplication()).userId);
        map.put("device_token", uuid);
        map.put("target_uid", friendMemberId);
        request.params = map;
        waitDialog = new ProgressDialog(context3);
        waitDialog.setMessage(getString(R.string.NOTE_loading));
        waitDialog.show();
        // The network call runs off the UI thread; its result is processed in handleMessage under
        // the action_select_group string.
        new Thread(new NetRequestTask(request)).start();
    }

    @Override
    protected void initViews() {
        context3 = this;
        // The same list instance is handed to both grid adapters created in handleMessage.
        selectedCircles = new ArrayList();

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        selectGroupGrid = (GridView) findViewById(R.id.lv_add_select_group);
        publicGroupGrid = (GridView) findViewById(R.id.lv_add_public_group);
        selectGroupLayout = (RelativeLayout) findViewById(R.id.rl_select_group);
        publicGroupLayout = (RelativeLayout) findViewById(R.id.rl_public_group);
        selectGroupContainer = (LinearLayout) findViewById(R.id.lin_select_group);
        noGroupLayout = (RelativeLayout) findViewById(R.id.rl_no_group);
        createGroupButton = (Button) findViewById(R.id.btn_create_group);
        backButton = titleBar.getBack();
        goButton = titleBar.getGo();
        goButton.setBackgroundResource(R.drawable.title_bt_right_yellow);
        Intent intent = getIntent();
        String shareinfo = intent.getStringExtra("shareInfo");
    }

    @Override
    protected void bindListeners() {
        backButton.setOnClickListener(this);
        goButton.setOnClickListener(this);
        createGroupButton.setOnClickListener(this);
    }

    @Override
    protected void handleMessage(Message msg) {
        // The dialog is closed before the payload check, so even an empty message ends the loading
        // state.
        if (waitDialog != null && waitDialog.isShowing())
            waitDialog.cancel();
        if (msg.obj != null) {
            super.handleMessage(msg);
        } else {
            return;
        }
        // msg.obj is taken to be the BaseParser that made the request; both action checks below
        // run independently on it.
        request = (BaseParser) msg.obj;
        JSONObject rs = request.getJson();
        if (request.action.equals(this.getString(R.string.action_select_group))) {
            // 选择群
            selectGroups = new ArrayList();
            publicGroups = new ArrayList();
            switch (request.getErrorCode()) {
                case 0:
                    try {
                        // The counts arrive as strings; a count of "0" skips reading the matching
                        // array. A JSONException stops parsing, but the visibility logic below
                        // still runs on whatever was collected.
                        usableCircleNum = rs.getString("usable_circle_num");
                        sameCircleNum = rs.getString("same_circle_num");
                        // 对此用户可用群组圈子个数是否为零
                        if (!usableCircleNum.equals("0")) {
                            JSONArray usableCircle = rs.getJSONArray("usable_circle");
                            for (int i = 0; i < usableCircle.length(); i++) {
                                JSONObject circle = usableCircle.getJSONObject(i);
                                String level = circle.getString("level");
                                // 只取 level 为 9 或 5 的圈子
                                if (level.equals("9") || level.equals("5")) {
                                    String id = circle.getString("id");
                                    String name = circle.getString("display_name");
                                    // An empty display_name falls back to the circle's plain name.
                                    if (name.equals("") || name == null) {
                                        name = circle.getString("name");
                                    }
                                    // optInt yields 0 when user_count is absent, so such circles
                                    // pass the limit. Example: a count of 99 is listed, while 100
                                    // is only logged.
                                    int userCount = circle.optInt("user_count");
                                    String headImage = MiscUtils.buildImageUrl(2, circle.getString("id"));
                                    // The fourth argument is "0" for usable circles here and "1"
                                    // for shared circles below.
                                    Account group = new Account(id, name, headImage, "0");
                                    if (userCount < 100) {
                                        selectGroups.add(group);
                                    } else {
                                        Logger.log("----", "圈子数大于 100 了");
                                    }
                                }
                            }
                        }
                        // 共同所处群组圈子个数是否为零
                        if (!sameCircleNum.equals("0")) {
                            JSONArray sameCircle = rs.getJSONArray("same_circle");
                            for (int i = 0; i < sameCircle.length(); i++) {
                                JSONObject circle = sameCircle.getJSONObject(i);
                                String id = circle.getString("id");
                                String name = circle.getString("display_name");
                                if (name.equals("") || name == null) {
                                    name = circle.getString("name");
                                }
                                String headImage = MiscUtils.buildImageUrl(2, circle.getString("id"));
                                Account group = new Account(id, name, headImage, "1");
                                publicGroups.add(group);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Each empty list hides its grid and header; when both are empty the container
                    // is swapped for the no-group layout holding the create-group button.
                    if (selectGroups.size() == 0) {
                        selectGroupGrid.setVisibility(View.GONE);
                        selectGroupLayout.setVisibility(View.GONE);
                    }
                    if (publicGroups.size() == 0) {
                        publicGroupGrid.setVisibility(View.GONE);
                        publicGroupLayout.setVisibility(View.GONE);
                    }
                    if (selectGroups.size() == 0 && publicGroups.size() == 0) {
                        selectGroupContainer.setVisibility(View.GONE);
                        noGroupLayout.setVisibility(View.VISIBLE);
                    } else {
                        selectGroupContainer.setVisibility(View.VISIBLE);
                        noGroupLayout.setVisibility(View.GONE);
                        if (selectGroups.size() > 0) {
                            selectGroupLayout.setVisibility(View.VISIBLE);
                            selectGroupGrid.setVisibility(View.VISIBLE);
                            // groupAdapter ends up holding the last adapter made; the go button
                            // calls notifyDataSetChanged on it.
                            groupAdapter = new GroupGridAdapter(this, selectGroups, selectGroupGrid, selectedCircles);
                            selectGroupGrid.setAdapter(groupAdapter);
                        }
                        if (publicGroups.size() > 0) {
                            publicGroupLayout.setVisibility(View.VISIBLE);
                            publicGroupGrid.setVisibility(View.VISIBLE);
                            groupAdapter = new GroupGridAdapter(this, publicGroups, selectGroupGrid, selectedCircles);
                            publicGroupGrid.setAdapter(groupAdapter);
                        }
                    }
                    break;
                default:
                    // Shows the server's error field; optString gives an empty string when it is
                    // missing.
                    ToastHelper.getInstance().showToast(context3, 0, 0, rs.optString("error"));
                    break;
            }
            if (waitDialog != null)
                waitDialog.dismiss();

        }
        // 添加好友
        if (request.action.equals(this.getString(R.string.action_add_friend))) {
            // A successful invite clears the shared selection and leaves; on failure the screen
            // stays open with the server's error shown.
            if (waitDialog != null)
                waitDialog.dismiss();
            switch (request.getErrorCode()) {
                case 0:
                    ToastHelper.getInstance().showToast(context3, 0, 0, getString(R.string.NOTE_sent));
                    if (AppConfig.selectedCircleMap != null)
                        AppConfig.selectedCircleMap.clear();
                    if (this.flag.equals("add")) {
                        // Reuses the running GroupIndexActivity when one is found, creating its
                        // search fragment lazily, then brings it forward with a new-task intent.
                        GroupIndexActivity indexActivity = (GroupIndexActivity) MandalaApplication.findActivity(GroupIndexActivity.class);
                        if (indexActivity != null) {
                            if (indexActivity.menuFragment.searchFragment == null) {
                                indexActivity.menuFragment.searchFragment = (SearchFriendGroupFragment) Fragment.instantiate(context3, SearchFriendGroupFragment.class.getName());
                            }
                            indexActivity.switchToFragmentNoAnim(indexActivity.menuFragment.searchFragment);
                        }
                        Intent intent = new Intent(context3, GroupIndexActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context3.startActivity(intent);
                    }
                    finish();
                    break;
                default:
                    ToastHelper.getInstance().showToast(context3, 0, 0, rs.optString("error"));
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_title_go:
                // The size check catches an empty map; the loop below also rejects a map whose
                // entries are all false.
                if (AppConfig.selectedCircleMap.size() == 0) {
                    ToastHelper.getInstance().showToast(context3, 0, 0, getString(R.string.no_select_circle));
                    break;
                }
                Set<Map.Entry<String, Boolean>> set = AppConfig.selectedCircleMap.entrySet();
                Iterator<Map.Entry<String, Boolean>> it = set.iterator();
                // Example: entries 12→true, 34→false, 56→true build "12,56," with i = 2, then the
                // trailing comma is removed to give "12,56"; order follows the map's iteration.
                StringBuffer circleIds = new StringBuffer();
                int i = 0;
                while (it.hasNext()) {
                    Map.Entry<String, Boolean> entry = it.next();
                    if (entry.getValue()) {
                        circleIds.append(entry.getKey());
                        circleIds.append(",");
                        i++;
                    }
                }
                // Strips only when something was appended, since one id plus its comma is at least
                // two characters.
                if (circleIds.length() >= 2) {
                    circleIds.deleteCharAt(circleIds.lastIndexOf(","));
                }
                //没有选中任何圈子
                if (0 == i) {
                    ToastHelper.getInstance().showToast(context3, 0, 0, getString(R.string.no_select_circle));
                    break;
                }
                request = new BaseParser();
                request.context = this;
                request.action = this.getString(R.string.action_add_friend);
                request.requestMethod = "post";
                request.enabled = true;
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("invite_uid", friendMemberId);
                map.put("uid", ((MandalaApplication) getApplication()).userId);
                map.put("cids", circleIds.toString());
                request.params = map;
                waitDialog = new ProgressDialog(SelectGroupActivity.this);
                waitDialog.setMessage("正在发送");
                waitDialog.show();
                groupAdapter.notifyDataSetChanged();
                new Thread(new NetRequestTask(request)).start();
                break;
            case R.id.bt_title_back:
                // Clears the selection, then leaves through onBackPressed so the "add" flag is
                // still honoured.
                if (AppConfig.selectedCircleMap != null) {
                    AppConfig.selectedCircleMap.clear();
                }
                this.onBackPressed();
                break;
            case R.id.btn_create_group:
                // Stores the origin marker and target member in "selectGroup2" preferences before
                // handing over to the new-group fragment of GroupIndexActivity.
                prefs = getSharedPreferences("selectGroup2", MODE_PRIVATE);
                Editor editor = prefs.edit();
                editor.putString("className", "selectGroup");
                editor.putString("id", friendMemberId);
                editor.commit();

                GroupIndexActivity indexActivity = (GroupIndexActivity) MandalaApplication.findActivity(GroupIndexActivity.class);
                if (indexActivity != null) {
                    if (indexActivity.menuFragment.newGroupFragment == null) {
                        indexActivity.menuFragment.newGroupFragment = (NewGroupFragment) Fragment.instantiate(context3, NewGroupFragment.class.getName());
                    }
                    indexActivity.switchToFragmentNoAnim(indexActivity.menuFragment.newGroupFragment);
                }
                Intent intent = new Intent(context3, GroupIndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context3.startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView; the init calls that follow
        // depend on the inflated views.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_group);
        initData();
        initViews();
        initEvents();
        bindListeners();
    }

    @Override
    protected void onPause() {
        // Runs each time the screen leaves the foreground, so selections and the "selectGroup"
        // preferences never outlast it.
        if (AppConfig.selectedCircleMap != null) {
            AppConfig.selectedCircleMap.clear();
        }
        prefs = getSharedPreferences("selectGroup", MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 6 triggers a fresh load of both circle lists.
        if (resultCode == 6) {
            initEvents();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Without the "add" flag it just finishes; with it, it finishes only when
        // GroupIndexActivity is found, otherwise it logs and stays on this screen.
        if (this.flag.equals("add")) {
            GroupIndexActivity indexActivity = (GroupIndexActivity) MandalaApplication.findActivity(GroupIndexActivity.class);
            if (indexActivity != null) {
                if (indexActivity.menuFragment.searchFragment == null) {
                    indexActivity.menuFragment.searchFragment = (SearchFriendGroupFragment) Fragment.instantiate(context3, SearchFriendGroupFragment.class.getName());
                }
                indexActivity.switchToFragmentNoAnim(indexActivity.menuFragment.searchFragment);
                Intent intent = new Intent(context3, GroupIndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context3.startActivity(intent);
                finish();
            } else {
                Logger.log("indexActivity--", "indexActivity--null");
            }
        } else
            finish();
    }
}
