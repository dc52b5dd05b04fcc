/*
 * Lists the group messages of one member named by the launching intent. The layout, a title bar
 * showing AppConfig.memberName above an XListView, is built in code. messageController fetches
 * pages in the background: initParams(0) for the first load, 1 for pull-to-refresh and 2 for
 * load-more, each followed by startInBackground.
 */
package com.ralbedor.group.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.member.R;
import com.ralbedor.ui.TitleBar;
import com.ralbedor.ui.XListView.OnXListViewListener;
import com.ralbedor.ui.XListView;

public class GroupMemberMsgActivity extends BaseActivity implements OnXListViewListener {
    XListView listView;

    com.ralbedor.adapter.MessageAdapter adapter;

    private MandalaApplication app2;
    private String memberId;
    private String groupId;

    /**
     * Created along with the activity; its action, context and target member are set in initEvents
     * before the first request.
     */
    private final com.ralbedor.net.BaseFeedTask messageController = new MemberMsgTask(this);

    private TitleBar titleBar;

    @Override
    protected void initData() {
        app2 = (MandalaApplication) getApplicationContext();
        memberId = getIntent().getStringExtra("memberId");
        groupId = getIntent().getStringExtra("groupId");
    }

    /**
     * Depends on initData having already read memberId.
     */
    @Override
    protected void initEvents() {
        messageController.action = getString(R.string.action_selectgroupmsgnewbymberid);
        messageController.context = this;
        messageController.setTargetUid(memberId);
        messageController.initParams(0);
        messageController.startInBackground();
    }

    @Override
    protected void initViews() {
        LinearLayout contentView = new LinearLayout(this);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackgroundResource(R.color.group_index_color);

        titleBar = new TitleBar(this);
        titleBar.getTitle().setText(AppConfig.memberName);
        titleBar.getGo().setVisibility(View.INVISIBLE);

        listView = new XListView(this);
        listView.setDivider(null);

        contentView.addView(titleBar);
        contentView.addView(listView);

        setContentView(contentView);
    }

    @Override
    protected void bindListeners() {
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);

        titleBar.getBack().setBackgroundResource(
                R.drawable.title_back_yellow);

        titleBar.getBack().setOnClickListener(new MemberMsgBackListener(this));
    }

    @Override
    public void onRefresh() {
        messageController.initParams(1);
        messageController.startInBackground();
    }

    @Override
    public void onLoadMore() {
        messageController.initParams(2);
        messageController.startInBackground();
    }

    /**
     * requestWindowFeature must come before setContentView, which initViews calls. initData runs
     * first so the member id is known before initEvents starts loading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        initData();
        initViews();
        bindListeners();
        initEvents();

    }

    @Override
    protected void onDestroy() {
        // userData belongs to the application, so this empties it for every screen, not just this
        // one.
        MandalaApplication.userData.clear();
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        // Redraws the list on return; this is skipped while no adapter is set.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }
}
