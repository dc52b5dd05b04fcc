/*
 * Builds the collection list screen in code and runs its loading, delete and move requests through
 * one shared feed task. onCreate builds the views, binds the back button, then starts the first
 * load. refreshAdapter counts pages and can reveal the empty hint. The selection state comes from
 * the static TopicCache, and each load clears it first. The delete and move actions leave edit
 * mode, blank the selected items' source tags, and restart the same task with a different paged
 * parameter.
 */
package com.ralbedor.group.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralbedor.activity.BaseActivity;
import com.ralbedor.adapter.MessageAdapter;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.app.data.SelectionState;
import com.ralbedor.app.data.TopicCache;
import com.ralbedor.group.ui.messageLayout.PageType;
import com.ralbedor.member.R;
import com.ralbedor.model.UserProfile;
import com.ralbedor.net.BaseFeedTask;
import com.ralbedor.ui.TitleBar2;
import com.ralbedor.util.Logger;
import com.ralbedor.util.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的收藏页
 *
 */
public class SettingCollectionActivity extends BaseActivity implements View.OnClickListener {
	
	private TitleBar2 titleBar;

	MessageAdapter adapter;

	TextView titleText;

	PullToRefreshListView listView = null;

	TextView editButton;

	/**
	 * Only read by the dialog check in initEvents: while it is zero or less, each online load
	 * shows a new progress dialog.
	 */
	private int loadAttempts = 0;

	private View backButton;

	
	/**
	 * One request object serves the initial load (paged parameter 0), delete (1) and move (2); its
	 * action, context and target uid are set in the online branch of initEvents.
	 */
	private final BaseFeedTask requestTask = new CollectionLoadCallback(this);

	/**
	 * Counts refreshAdapter calls since the last reset in initEvents; the empty hint can only
	 * appear from the second call onward.
	 */
	private int page = 0;
	private RelativeLayout emptyLayout;
	private TextView emptyText;
	private com.androidquery.AQuery imageLoader;

	/**
	 * Order matters: bindListeners needs backButton from initViews, and initEvents needs listView
	 * and the app field that initViews sets.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.initViews();
		this.bindListeners();
		this.initEvents();
	}

	/**
	 * Redraws the rows from the adapter's current data each time the screen resumes.
	 */
	@Override
	protected void onResume() {
		if(adapter!=null)
		{
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	/**
	 * Reapplies the collection layout mode and reattaches the adapter, then checks the shared
	 * selection. Example: the first call after initEvents sees page 0 and skips the check. A later
	 * call with page 1 and a selection count of 0 hides and disables the edit button and shows the
	 * empty hint. Nothing here hides the hint again.
	 */
	final void refreshAdapter() {
		adapter.setLayoutMode(PageType.COLLECTION);
		listView.setAdapter(adapter);
		SelectionState ss = TopicCache.getSelection();
		if(page>0&&ss.getCount()<=0){
			editButton.setVisibility(View.GONE);
			editButton.setClickable(false);
			emptyLayout.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.VISIBLE);
		}
		page++;
	}
	


	@Override
	protected void initData() {
	}

	/**
	 * Clears the shared selection and the page counter so earlier selections and counts do not
	 * carry over. Offline, it uploads cached items and shows a server-error toast without sending
	 * a request. Online, it sets up the task for the current user from paged parameter 0 and
	 * starts it in the background.
	 */
	@Override
	protected void initEvents() {

		Logger.debug(tag, "====loadData====");
		SelectionState ss = TopicCache.getSelection();
		ss.clear();
		page = 0;
		if (!NetUtil.isNetworkAvailable(context)) {
			requestTask.uploadCachedItems();
		}

		// The adapter is created once; later loads keep it and only redraw.
		if (adapter == null) {
			adapter = new CollectionListAdapter(SettingCollectionActivity.this, context, true);
			adapter.setLayoutMode(PageType.COLLECTION);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		// 判断外网是否可用
		if (!NetUtil.isNetworkAvailable(context)) {
			requestTask.uploadCachedItems();
			Toast.makeText(getApplicationContext(), getString(R.string.NOTE_server_err), Toast.LENGTH_SHORT).show();

		} else {
			// 初始化task信息
			requestTask.action = getString(R.string.action_setting_collection);
			requestTask.context = this;
			requestTask.setTargetUid(app.userId);
			// Uses 0 here; the delete and move actions pass 1 and 2 to the same task.
			requestTask.initPagedParams(0);
			// 发送请求
			requestTask.startInBackground();

			// 加载等待框
			if (loadAttempts <= 0) {
				// The dialog is cancelable, so the user can dismiss it while the request runs.
				waitDialog = new ProgressDialog(context);
				waitDialog.setMessage(context.getString(R.string.NOTE_loading));
				waitDialog.setCancelable(true);
				waitDialog.show();
			}

		}

	}

	/**
	 * Lays out, top to bottom, the title bar, a full-size empty-hint area hidden until
	 * refreshAdapter shows it, and the list. It also sets app, which initEvents and onDestroy
	 * read.
	 */
	@Override
	protected void initViews() {
		imageLoader = new com.androidquery.AQuery(context);
		app = (MandalaApplication) getApplicationContext();
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundResource(R.color.default_background);
		titleBar = new TitleBar2(this);
		layout.addView(titleBar);
		emptyText = new TextView(context);
		emptyText.setTextSize(18);
		emptyText.setTextColor(getResources().getColor(R.color.private_chat_color_2));
		emptyText.setText(getString(R.string.strTextViewCollectTopic));
		
		emptyLayout = new RelativeLayout(this);
		// The hint text sits centred over the full area.
		emptyLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		emptyLayout.addView(emptyText);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		emptyText.setLayoutParams(rlp);
		emptyLayout.setVisibility(View.GONE);
		emptyText.setVisibility(View.GONE);
		layout.addView(emptyLayout);
		
		listView = new PullToRefreshListView(context);
		// Only a pull at the end of the list triggers the refresh listener.
		listView.setMode(Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new CollectionPullRefreshListener(SettingCollectionActivity.this));
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		
		layout.addView(listView,lp);
		setContentView(layout);

		backButton = titleBar.getBack();
		titleText = titleBar.getTv_back();
		titleText.setText("我的收藏");
		titleText.setTextColor(getResources().getColor(R.color.black));
		titleText.setVisibility(View.VISIBLE);
		titleBar.getGo().setVisibility(View.INVISIBLE);
		// This text view doubles as the edit toggle; onDeleteClick and onMoveClick compare its
		// label to tell whether edit mode is on.
		editButton = titleBar.getTv_go();
		editButton.setText("编辑");
		editButton.setPadding(0, 0, 10, 0);
		editButton.setVisibility(View.VISIBLE);
		editButton.setTextColor(getResources().getColor(R.color.black));

		editButton.setOnClickListener(new EditToggleClickListener(SettingCollectionActivity.this));

	}

	@Override
	protected void bindListeners() {
		backButton.setOnClickListener(this);
	}

	/**
	 * If the label shows the cancel-edit text, it switches back to the edit label and blanks the
	 * source tag of every selected item, then runs the task with paged parameter 1. Every selected
	 * id must have an entry in the item map, or the lookup returns null and the loop throws.
	 */
	public void onDeleteClick() {

		if (editButton.getText().equals("取消编辑")) {
			editButton.setText("编辑");
			SelectionState ss = TopicCache.getSelection();
			HashMap<String, UserProfile> map = ss.getItemMap();
			ArrayList<String> list = ss.getSelectedIds();
			for (int i = 0; i < list.size(); i++) {
				map.get(list.get(i)).setSourceTag("");
			}
		}

		requestTask.initPagedParams(1);
		requestTask.startInBackground();

	}

	/**
	 * Same steps as onDeleteClick, except the task runs with paged parameter 2.
	 */
	public void onMoveClick() {
		if (editButton.getText().equals("取消编辑")) {
			editButton.setText("编辑");
			SelectionState ss = TopicCache.getSelection();
			HashMap<String, UserProfile> map = ss.getItemMap();
			ArrayList<String> list = ss.getSelectedIds();
			for (int i = 0; i < list.size(); i++) {
				map.get(list.get(i)).setSourceTag("");
			}
		}

		requestTask.initPagedParams(2);
		requestTask.startInBackground();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Empties the application-wide userData on exit, so any other reader of app.userData sees it
	 * empty afterwards.
	 */
	@Override
	protected void onDestroy() {
		app.userData.clear();
		super.onDestroy();
	}
}
