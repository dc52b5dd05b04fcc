/*
 * Lists the user's groups so that one can be picked for forwarding. onCreate calls initData,
 * initViews, bindListeners and initEvents in that order. initEvents must come after initViews
 * because it sets the adapter on the list found there. initData reads the groups from TopicCache
 * and the source and shareUid extras from the intent.
 */
package com.ralbedor.group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.data.TopicCache;
import com.ralbedor.member.R;
import com.ralbedor.ui.TitleBar2;

import java.util.List;

/**
 * 选择圈子列表Activity, 功能：选择要转发的圈子列表
 * 
 */
public class InformationGroupsActivity extends BaseActivity implements
		OnClickListener {
	private Button backButton;
	private ListView listView;
	private Toast toast;
	List groups;
	String source ="";
	String shareUid="";
	@Override
	protected void initData() {
		if (TopicCache.getInstance() != null) {
			groups = TopicCache.getInstance().getGroups();
			// A centered toast appears only when the list exists and is empty; a null list shows
			// nothing.
			if (groups != null && groups.size() == 0) {
				toast = Toast.makeText(getApplicationContext(),
						"对不起，您还没有圈子", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
		Intent intent=getIntent();
		source = intent.getStringExtra("source");
		shareUid = intent.getStringExtra("shareUid");
	}

	@Override
	protected void initEvents() {

		listView.setAdapter(new MyAdapter(this));
	}

	@Override
	protected void initViews() {
		TitleBar2 titleBar = (TitleBar2) findViewById(R.id.title_bar);
		backButton = titleBar.getBack();
		listView = (ListView) findViewById(R.id.list);
	}

	@Override
	protected void bindListeners() {
		backButton.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_groups);

		initData();
		initViews();
		bindListeners();
		initEvents();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_back:
			// Back simply closes the screen.
			finish();
			break;
		}
	}

}
