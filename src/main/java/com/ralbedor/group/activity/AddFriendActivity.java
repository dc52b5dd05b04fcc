/*
 * Lets the user pick other circles and forward a message into them. Startup reads the device UUID
 * and the message and source circle ids, sets the title, requests the user's circle list and binds
 * clicks; handleMessage fills the grid from that reply, leaving out the source circle. The go
 * button sends the ids held in selectedCircles with the source circle id and message id, and a
 * successful reply shows the points popup. isSelected exposes that selection list.
 */
package com.ralbedor.group.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.group.ui.ToastHelper;
import com.ralbedor.member.R;
import com.ralbedor.model.Account;
import com.ralbedor.model.UserProfile;
import com.ralbedor.net.BaseParser;
import com.ralbedor.ui.PointsPopupWindow;
import com.ralbedor.ui.PointsReason;
import com.ralbedor.ui.TitleBar;
import com.ralbedor.util.MiscUtils;
import com.ralbedor.util.NetRequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转发消息到其他圈子（用于圈子转发到圈子）
 * 
 * 
 */
public class AddFriendActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

	private Button bt_return, bt_done;
	private Intent launchIntent;
	private SharedPreferences configPrefs;
	private List circles;
	private CircleAdapter circleAdapter;
	List selectedCircles;
	GridView gridView;

	String uuid = "";

	private String msgId;
	private String groupId;
	Context context2;

	String[] groupIds;

	/**
	 * Local counter whose rank goes up by one after each successful share.
	 */
	UserProfile shareCounter = new UserProfile();

	@Override
	protected void handleMessage(android.os.Message msg) {

		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}

		if (msg.obj == null) {
			return;
		}

		super.handleMessage(msg);

		request = (BaseParser) msg.obj;
		JSONObject json = request.getJson();
		String error = "";
		try {
			error = json.getString("error");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (request.action.equals(getString(R.string.action_search_group_beimo))) {
			// Rebuilt on each reply. An entry whose id equals the source circle id is skipped, and
			// an empty display_name falls back to name. A missing key throws out of the loop,
			// keeping the circles read so far.
			circles = new ArrayList<Account>();
			switch (request.getErrorCode()) {
			case 0:
				try {
					JSONArray jsonArray = json.getJSONArray("circle");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObject = jsonArray.getJSONObject(i);
						if (groupId == null || !groupId.equals(jObject.getString("id"))) {
							String id = jObject.getString("id");
							String display_name = jObject.getString("display_name");
							if (display_name == null || display_name.equals("")) {
								display_name = jObject.getString("name");
							}
							String avartrUrl = MiscUtils.buildImageUrl(2, id);
							Account f = new Account(id, display_name, avartrUrl);
							circles.add(f);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// An empty result still attaches a new adapter after the toast, clearing any
				// earlier grid.
				if (circles.size() == 0) {
					ToastHelper.getInstance().showToast(context2, 0, 0, getString(R.string.no_more_circle));
				}
				circleAdapter = new CircleAdapter(this, this, circles);
				gridView.setAdapter(circleAdapter);

				break;

			default:
				ToastHelper.getInstance().showToast(context2, 0, 0, error);

				break;
			}

		} else if (request.action.equals(getString(R.string.action_share_group))) {
			if (waitDialog != null) {
				waitDialog.dismiss();
			}
			switch (request.getErrorCode()) {
			case 0:
				// The counter is raised before the points popup appears.
				int credits = shareCounter.getRank();
				credits++;
				shareCounter.setRank(credits);
				showShareResult();

				break;

			default:
				ToastHelper.getInstance().showToast(context2, 0, 0, error);

				break;

			}

		}

	}

	/**
	 * 判断圈子是否在 selectedCircles 里（已选中）
	 */
	public boolean isSelected(Account f) {
		return selectedCircles.contains(f);
	}

	@Override
	protected void initData() {
		configPrefs = getSharedPreferences("config", MODE_PRIVATE);
		uuid = configPrefs.getString("UUID", "");
		launchIntent = this.getIntent();

		selectedCircles = new ArrayList();
		// get datas from intent
		groupIds = launchIntent.getStringArrayExtra("groupids");
		msgId = launchIntent.getStringExtra("msgID");
		groupId = launchIntent.getStringExtra("groupID");

	}

	@Override
	protected void initEvents() {

		request = new BaseParser();
		request.requestMethod = "post";
		request.useErrorCode = true;
		request.context = this;
		request.action = getString(R.string.action_search_group_beimo);
		HashMap params = new HashMap();
		MandalaApplication application = (MandalaApplication) getApplication();
		params.put("uid", application.userId);
		params.put("device_token", uuid);
		params.put("target_uid", "");
		request.params = params;
		NetRequestTask t = new NetRequestTask(request);
		new Thread(t).start();

	}

	@Override
	protected void initViews() {
		context2 = this;
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		gridView = (GridView) findViewById(R.id.lv_add_group);

		bt_return = titleBar.getBack();
		bt_done = titleBar.getGo();
		bt_done.setBackgroundResource(R.drawable.title_bt_right_yellow);

		String shareInfo = this.getIntent().getStringExtra("shareInfo");
		// The share title is set when a message id or a shareInfo extra is present; otherwise the
		// layout's title stays.
		if ((msgId != null && msgId.length() != 0) || (shareInfo != null && !shareInfo.equals(""))) {
			titleBar.getTitle().setText(getString(R.string.share_to_other_circle));
		}

	}

	@Override
	protected void bindListeners() {
		bt_return.setOnClickListener(this);
		bt_done.setOnClickListener(this);
		gridView.setOnItemClickListener(this);

	}

	/**
	 * 分享成功后提示
	 */
	public void showShareResult() {

		PointsPopupWindow pop = new PointsPopupWindow(this, PointsReason.SHARE);
		pop.showTimed(getWindow().getDecorView());

		MandalaApplication application = (MandalaApplication) getApplication();
		if (!application.debugEnabled) {
			pop.setOnDismissListener(new AddFriendDismissListener(this));
		} else {
			ToastHelper.getInstance().showToast(context2, 0, 0, getString(R.string.NOTE_share_success));
			finish();
		}

	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_title_back:
			onBackPressed();
			break;
		case R.id.bt_title_go: // 选择完圈子后，向圈子分享
			// An empty selection only shows a toast and sends nothing.
			if (selectedCircles.size() == 0) {
				ToastHelper.getInstance().showToast(context2, 0, 0, getString(R.string.plase_select_circle));
				return;
			}
			request = new BaseParser();
			request.context = this;
			request.action = getString(R.string.action_share_group);
			request.requestMethod = "post";
			request.useErrorCode = true;
			HashMap params = new HashMap();
			MandalaApplication application = (MandalaApplication) getApplication();
			params.put("uid", application.userId);

			JSONArray ids = new JSONArray();
			// Draining from the end empties selectedCircles and reverses the order: selected A, B,
			// C are sent as [C, B, A]. The selection is gone even if the share then fails.
			while (selectedCircles.size() > 0) {
				Account f = (Account) selectedCircles.remove(selectedCircles.size() - 1);
				ids.put(f.getKey());

			}
			params.put("old_cid", groupId);
			params.put("new_cid", ids);
			params.put("tid", msgId);
			request.params = params;

			waitDialog = new ProgressDialog(this);
			waitDialog.setTitle(getString(R.string.shareing));
			waitDialog.setMessage(getString(R.string.NOTE_waiting2));
			waitDialog.show();

			NetRequestTask t = new NetRequestTask(request);
			new Thread(t).start();

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_group);
		initData();
		initViews();
		initEvents();
		bindListeners();

	}

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {

	}

}
