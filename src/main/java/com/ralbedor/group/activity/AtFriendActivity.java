/*
 * Lets the user pick a friend to mention in a group chat, from a list that grows one page at a
 * time. initData reads "who", and initViews derives filterMode from it. initEvents loads the
 * locally cached list, shows a loading dialog and asks FriendListLoader for friends. The loader
 * answers through the ContactsCallback methods. onResult merges a page into friends (page 1) or
 * into searchResults (other pages), and then currentPage goes to atFriendHandler, which redraws.
 * onCreate runs initViews before initEvents, so filterMode is set before the load starts.
 */
package com.ralbedor.group.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.member.R;
import com.ralbedor.ui.TitleBar;
import com.ralbedor.util.email.AppInfo;
import com.ralbedor.util.share.ContactsCallback;
import com.ralbedor.util.social.friend.FriendListLoader;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**群聊 @ 姓名时  选择联系人**/
public class AtFriendActivity extends BaseActivity implements
		ContactsCallback {

	private TextView loadMoreView;//加载更多
	private TextView searchLabel;  //搜索action bar
	private TitleBar titleBar;
	EditText searchInput;//输入框
	ListView contentList;//联系人列表
	AtFriendAdapter friendAdapter;
	ListView searchList;//搜索联系人列表
	/**
	 * Picks both the cache file name and what FriendListLoader loads; it is -1 when the extra is
	 * missing.
	 */
	int who;
	private List loadedFriends;//获取成功的《好友列表》（分页）
	List friends;//联系人列表
	List searchResults;//查找联系人列表
	/**
	 * 1 means the main list and any other value means search results; onBackPressed turns 2 back
	 * into 1.
	 */
	int currentPage = 1;//当前页码,初始为1
	ProgressDialog loadingDialog;//加载动画框
	/**
	 * Passed to FriendListLoader; initViews sets it to 1 when who is 1 or 4.
	 */
	int filterMode = 0;//过滤与否
	List cachedFriends;//缓存在本地的好友列表

	Handler atFriendHandler = new AtFriendHandler(this);


	/**
	 * Writes the list with Java serialization to a private file and replaces any earlier content;
	 * an IO error is printed and otherwise ignored.
	 */
	private void saveCache(List paramList) {
		String cacheFile = AppInfo.getInstance(this)
				.createAddress(who);
		try {
			ObjectOutputStream oos = new ObjectOutputStream(
					openFileOutput(cacheFile, MODE_PRIVATE));
			oos.writeObject(paramList);
			oos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the file is missing or unreadable, because FileNotFoundException is an
	 * IOException; a list that cannot be deserialized also gives null.
	 */
	private List loadCache() {
		String str = AppInfo.getInstance(this)
				.createAddress(who);
		try {
			ObjectInputStream iis = new ObjectInputStream(openFileInput(str));
			List list = (List) iis.readObject();
			return list;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
	}

	/**
	 * On page 1, a non-empty friends list gets the loaded page appended. The cached friends are
	 * then removed by equals and appended again, so each appears once, at the end. An empty
	 * friends list is simply replaced by the loaded page. Other pages add up in searchResults.
	 */
	@Override
	public void onResult(Object paramObject) {
		if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
			this.loadingDialog.dismiss();
		}
		//取出存在列表中的friends
		loadedFriends = (List) paramObject;
		//第一个页面
		if (this.currentPage == 1) {
			//当前friends的个数
			if (this.friends.size() != 0) {
				//将取出的friends加入已有的friends
				this.friends.addAll(this.loadedFriends);
				// cachedFriends is null when loadCache failed, and then no merge happens.
				if (this.cachedFriends != null) {
					//移去重复的好友
					this.friends.removeAll(this.cachedFriends);
					//将本地缓存的好友信息加入
					this.friends.addAll(this.cachedFriends);
				}
			} else {
				//直接获取在加载好的好友
				this.friends = loadedFriends;
			}
		}
		//不是第一个页面,即搜索结果
		else {

			if (searchResults == null) {
				searchResults = new ArrayList();
			}
			if (searchResults.size() != 0) {
				searchResults.addAll(loadedFriends);
			} else {
				searchResults = loadedFriends;
			}
		}
		//消息队列中增加currentPage
		this.atFriendHandler.sendEmptyMessage(currentPage);
	}

	/**
	 * On failure the loading dialog is closed and the list is refreshed with what is already loaded.
	 */
	@Override
	public void onLoadFailed(Object paramObject) {
		if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
			this.loadingDialog.dismiss();
		}
		//获取数据失败,创建新的空的好友列表
		this.loadedFriends = new ArrayList();
		// The handler gets the same message as on success, with loadedFriends now empty.
		this.atFriendHandler.sendEmptyMessage(currentPage);
		Toast.makeText(this.getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * The footer is built only once and is the only place loadMoreView is assigned. The false
	 * branch therefore checks the footer count before changing the text to "no more friends" and
	 * removing the click listener.
	 */
	@Override
	public void updatePageIndex(boolean should) {
		//需要显示加载更多
		if (should) {
			//没有footer时添加
			if (this.contentList.getFooterViewsCount() == 0) {
				RelativeLayout footer = new RelativeLayout(this.context);
				loadMoreView = new TextView(this);
				loadMoreView.setGravity(Gravity.CENTER_HORIZONTAL);
				loadMoreView.setText("点击加载更多");
				loadMoreView
						.setOnClickListener( new AtFriendMoreListener(this));
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				footer.addView(loadMoreView, params);
				this.contentList.addFooterView(footer);
			}
		} else {
			if (this.contentList.getFooterViewsCount() != 0) {
				loadMoreView.setText("没有更多好友");
				loadMoreView.setOnClickListener(null);
			}
		}
	}

	@Override
	protected void initData() {
		who = this.getIntent().getIntExtra("who", -1);
		friends = new ArrayList();
		searchResults = new ArrayList();

	}

	@Override
	protected void initEvents() {
		this.cachedFriends = loadCache();

		//加载好友数据
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("加载中...");
		loadingDialog.setCanceledOnTouchOutside(false);
		//不可点击空白取消
		loadingDialog.show();
		//异步获取好友
			FriendListLoader.load(who, this,
					this, filterMode);

	}

	@Override
	protected void initViews() {
		contentList = (ListView) this.findViewById(R.id.lv_show);
		searchList = (ListView) findViewById(R.id.lv_search);
		searchLabel = (TextView) findViewById(R.id.tv_search);
		searchInput = (EditText) findViewById(R.id.et_search);
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		// For who 4 the search list and its bar are hidden.
		if (who == 4) {
			searchList.setVisibility(View.GONE);
			findViewById(R.id.relativeLayout2).setVisibility(View.GONE);
			filterMode = 1;
		} else if (who == 1) {
			filterMode = 1;
		}

	}

	@Override
	protected void bindListeners() {
		searchLabel.setOnClickListener( new AtFriendSearchListener(this));
		titleBar.getBack().setOnClickListener( new AtFriendBackListener(this));
	}

	@Override
	public void onBackPressed() {
		//索引2
		if(currentPage == 2){
			atFriendHandler.sendEmptyMessage(1);
		}else{
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_at_friend);
		initData();
		initViews();
		bindListeners();
		initEvents();
	}
}
