/*
 * Lists recommended groups from a server request and lets the user apply to join one. onCreate
 * runs initViews, initData, bindListeners and initEvents in that order, so views and preferences
 * exist before the request is built. initEvents creates the shared BaseParser, and
 * loadRecommendedGroups fills it and runs NetRequestTask on a new thread. handleMessage then reads
 * the result from the same object, using request.action to tell a recommendation reply from an
 * apply reply. An empty recommendation list sends the user to NewGroupV3Activity.
 */
package com.ralbedor.group.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.member.R;
import com.ralbedor.model.GroupInfo2;
import com.ralbedor.net.BaseParser;
import com.ralbedor.ui.TitleBar2;
import com.ralbedor.util.NetRequestTask;
import com.ralbedor.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RecommendGroupActivity extends BaseActivity {
    /**
     * Replaced wholesale by each recommendation reply and scanned by markGroupApplied.
     */
    List groups = new ArrayList<>(0);
    ListView groupList;
    RecommendGroupAdapter groupAdapter;
    TitleBar2 titleBar;
    String deviceToken, phoneNumber;
    ImageLoader imageLoader;
    /**
     * Read from the "sns" preference; 0 means the phone number is added to the request.
     */
    int snsMode = 0;

    void setupTitleBar(TitleBar2 titleBar1) {
        titleBar1.setOnTouchListener(new TitleTouchListener(this, titleBar1));
    }

    void openNewGroup() {
        Intent intent = new Intent(this, NewGroupV3Activity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews();
        initData();
        bindListeners();
        initEvents();
        titleBar.getBack().setVisibility(View.VISIBLE);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_recommendgroup);
        groupList = (ListView) findViewById(R.id.lv_recommend_groups);
        titleBar = (TitleBar2) findViewById(R.id.title_bar);
        setupTitleBar(titleBar);
        Button titleButton = titleBar.getBack();
        // A transparent background makes the back button read as the title text.
        titleButton.getBackground().setAlpha(0);
        titleButton.getPaint().setTextSize(
                getResources().getDimension(R.dimen.private_chat_text_21sp));
        titleButton.setText("推荐圈子");
        titleButton.setTextColor(getResources().getColor(R.color.white));
        titleBar.getTv_back().getPaint()
                .setTextSize(getResources().getDimension(R.dimen.private_chat_text_21sp));
        imageLoader = new ImageLoader(this);
        // Missing values fall back to empty strings, and snsMode falls back to 0.
        SharedPreferences cfg = getSharedPreferences("config",
                Context.MODE_PRIVATE);
        deviceToken = cfg.getString("UUID", "");
        phoneNumber = cfg.getString("key", "");
        snsMode = cfg.getInt("sns", 0);
    }

    @Override
    protected void initData() {
        groupAdapter = new RecommendGroupAdapter(RecommendGroupActivity.this);
        groupList.setAdapter(groupAdapter);
    }

    @Override
    protected void bindListeners() {
        titleBar.getGo().setOnClickListener(new GoClickListener2(this));
    }

    @Override
    protected void initEvents() {
        // loadRecommendedGroups sets this parser's action, context, params and method before the
        // thread starts.
        request = new BaseParser();
        loadRecommendedGroups();
    }

    void loadRecommendedGroups() {

        // Hiding first means only one loading indicator is shown.
        hideLoading();
        showLoading();
        request.action = getString(R.string.action_recommendGroups);
        request.context = this;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("memberId", MandalaApplication.userId);

        // memberId and deviceToken are always sent, and phoneNumber only in mode 0.
        if (snsMode == 0) {
            params.put("phoneNumber", phoneNumber);
        }
        params.put("deviceToken", deviceToken);
        request.params = params;
        request.requestMethod = "get";
        new Thread(new NetRequestTask(request)).start();
    }

    /**
     * Sets flag 333 on the first group whose id matches; if none matches, the list is left as it
     * was.
     */
    void markGroupApplied(String groupId) {
        for (int i = 0; i < groups.size(); i++) {
            GroupInfo2 group = (GroupInfo2) groups.get(i);
            if (group.getGroupId().equals(groupId)) {
                group.setFlag(333);
                break;
            }
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        hideLoading();
        if (request != null) {
            if (request.action.equals(getString(R.string.action_upload_contacts))) {
            }
            // Only error code 1 is handled; any other code just hides loading and passes the
            // message to super.
            switch (request.getErrorCode()) {
                case 1:
                    JSONObject json = request.getJson();
                    if (request.action.equals(getString(R.string.action_recommendGroups))) {
                        groups = GroupInfo2.parseGroupList(json);
                        if (groups.size() == 0) {
                            // An empty list opens NewGroupV3Activity and finishes this screen.
                            openNewGroup();
                        } else {
                            groupAdapter.notifyDataSetChanged();
                        }
                    } else if (request.action.equals(getString(R.string.action_apply_group))) {
                        // flag and groupId are read back from the params the apply request was
                        // sent with; only flag 0 marks the group, and the list is refreshed in
                        // either case.
                        int flag = (Integer) request.params.get("flag");
                        String groupId = (String) request.params.get("groupId");
                        if (flag == 0) {
                            markGroupApplied(groupId);
                        }
                        groupAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
            // super receives the message only when a request exists.
            super.handleMessage(msg);
        }
    }

    /**
     * Gives the EditText to ApplyClickListener along with the group id, so the reason can be read
     * when "发送" is pressed.
     */
    final void showApplyReasonDialog(String groupId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        EditText editText = new EditText(this);
        builder.setTitle("申请理由:");
        builder.setView(editText);
        builder.setPositiveButton("发送", new ApplyClickListener(this, groupId, editText));
        builder.create().show();
    }
}
