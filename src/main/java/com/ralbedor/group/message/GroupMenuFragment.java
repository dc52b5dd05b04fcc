/*
 * Builds the home side menu in code as two stacked panels inside a FrameLayout, showing one panel
 * at a time. Each entry's tag is its index, with -1 for the back row, and one onClick switches on
 * that tag to either swap panels or open a page through GroupIndexActivity.switchToFragment. Most
 * pages are created on first use and then reused. A tapped circle is written into AppConfig and
 * SharedPreferences before its message page opens.
 */
package com.ralbedor.group.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ralbedor.adapter.GroupListAdapter;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.app.data.TopicCache;
import com.ralbedor.group.activity.GroupIndexActivity;
import com.ralbedor.group.activity.InviteFriendPageActivity;
import com.ralbedor.member.R;
import com.ralbedor.model.Account;
import com.ralbedor.model.ItemList;

import java.util.List;

/**
 * 首页的侧边菜单：主面板（inviteLayout）是各个页面的入口，"我的圈子"打开圈子面板（circleLayout），
 * 点一个圈子进入它的消息页。菜单关上时回到主面板（见 GroupIndexActivity.onClosed）。
 */
public class GroupMenuFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/** 菜单里的列表 */
	public static class Holder {
		public ListView listView;
	}

	/**
	 * The order matters: onClick and the messageEntry lookup depend on these indexes.
	 */
	private static final String[] ENTRIES = { "全部", "我的圈子", "消息", "找人·找圈", "创建圈子", "邀请好友", "设置" };

	/** 全部圈子的消息（首页默认的内容） */
	public AllMessageFragment messageFragment;
	/** 当前圈子的消息页 */
	public GroupMessageFragment inviteFragment;
	/** 圈子有变动（如退出了圈子）后回到的列表 */
	public AllMessageFragment groupFragment;
	/**
	 * Created eagerly, unlike the other pages, which are created on first tap.
	 */
	public NewGroupFragment circleFragment = new NewGroupFragment();
	public NewGroupFragment newGroupFragment;
	public MessageListFragment informationFragment;
	public SearchFriendGroupFragment searchFragment;
	public SettingIndexFragment settingFragment;
	/** 最近一次从菜单打开的页面 */
	public Fragment currentFragment;
	public Holder holder;
	public View inviteLayout;
	public View circleLayout;

	/**
	 * Kept so that a list arriving before onCreateView still reaches the adapter once the view is
	 * built.
	 */
	private ItemList groupList;
	private GroupListAdapter groupAdapter;
	/** "消息"入口，显示未读消息数 */
	private TextView messageEntry;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		FrameLayout root = new FrameLayout(context);
		root.setBackgroundResource(R.color.group_index_color);

		LinearLayout main = new LinearLayout(context);
		main.setOrientation(LinearLayout.VERTICAL);
		// The tag i connects each row to its case in onClick.
		for (int i = 0; i < ENTRIES.length; i++) {
			TextView entry = newEntry(context, ENTRIES[i]);
			entry.setTag(i);
			main.addView(entry);
		}
		// Child 2 is the "消息" entry, whose text shows the unread count.
		messageEntry = (TextView) main.getChildAt(2);
		// Sets the label now, because updateGroupList may have run before the view existed.
		showUnreadCount();
		inviteLayout = main;
		root.addView(main);

		LinearLayout circles = new LinearLayout(context);
		circles.setOrientation(LinearLayout.VERTICAL);
		// Tag -1 marks this row as the back row, which returns to the main panel.
		TextView back = newEntry(context, "‹ 我的圈子");
		back.setTag(-1);
		circles.addView(back);
		holder = new Holder();
		holder.listView = new ListView(context);
		holder.listView.setOnItemClickListener(this);
		// Height 0 with weight 1 lets the circle list fill the space below the back row.
		circles.addView(holder.listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		// The circle panel starts hidden, so the main panel is shown first.
		circles.setVisibility(View.GONE);
		circleLayout = circles;
		root.addView(circles);

		groupAdapter = new GroupListAdapter(context, new AQuery(context));
		// Applies a list that was received before the view existed.
		if (groupList != null) {
			groupAdapter.setData(groupList);
		}
		holder.listView.setAdapter(groupAdapter);
		return root;
	}

	/** 圈列表应答里的未读消息数（AppConfig.unreadCount） */
	private void showUnreadCount() {
		if (messageEntry != null) {
			// For example, with unreadCount 3 the entry reads "消息 3". With 0 or less, only the
			// name is shown.
			messageEntry.setText(AppConfig.unreadCount > 0 ? ENTRIES[2] + " " + AppConfig.unreadCount : ENTRIES[2]);
		}
	}

	private TextView newEntry(Context context, String text) {
		TextView entry = new TextView(context);
		entry.setText(text);
		entry.setTextSize(18);
		entry.setGravity(Gravity.CENTER_VERTICAL);
		// Padding is in pixels. setTextSize(18) above uses sp.
		entry.setPadding(30, 24, 30, 24);
		entry.setOnClickListener(this);
		return entry;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to the all-messages page when no separate list has been set.
		if (groupFragment == null) {
			groupFragment = messageFragment;
		}
	}

	/**
	 * 圈列表有了新数据
	 */
	public void updateGroupList(ItemList list) {
		// Stored even when there is no view yet, so onCreateView can use it later.
		groupList = list;
		// 选圈子的页面（如消息的搜索）从 TopicCache 读用户的圈子
		List<Account> circles = TopicCache.getInstance().getGroups();
		// The cached list is changed in place rather than replaced, so anyone holding the same
		// list object sees the new circles.
		circles.clear();
		circles.addAll(list.getItems());
		showUnreadCount();
		// The adapter exists only after onCreateView.
		if (groupAdapter != null) {
			groupAdapter.setData(list);
			groupAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		GroupIndexActivity indexActivity = (GroupIndexActivity) getActivity();
		// Each tag is an Integer set in onCreateView, so the unboxing here depends on every
		// clickable row being tagged.
		switch ((Integer) v.getTag()) {
		case -1:
			circleLayout.setVisibility(View.GONE);
			inviteLayout.setVisibility(View.VISIBLE);
			break;
		case 0:
			open(indexActivity, messageFragment);
			break;
		case 1:
			inviteLayout.setVisibility(View.GONE);
			circleLayout.setVisibility(View.VISIBLE);
			break;
		case 2:
			// Created once and reused afterwards.
			if (informationFragment == null) {
				informationFragment = new MessageListFragment();
			}
			// Asks for a refresh before the page is shown.
			informationFragment.requestPushRefresh();
			open(indexActivity, informationFragment);
			break;
		case 3:
			if (searchFragment == null) {
				searchFragment = new SearchFriendGroupFragment();
			}
			open(indexActivity, searchFragment);
			break;
		case 4:
			if (newGroupFragment == null) {
				newGroupFragment = new NewGroupFragment();
			}
			open(indexActivity, newGroupFragment);
			break;
		case 5:
			// Invite opens a separate activity instead of swapping fragments, so currentFragment
			// is left unchanged.
			startActivity(new Intent(indexActivity, InviteFriendPageActivity.class));
			break;
		case 6:
			if (settingFragment == null) {
				settingFragment = new SettingIndexFragment();
			}
			open(indexActivity, settingFragment);
			break;
		}
	}

	private void open(GroupIndexActivity indexActivity, Fragment fragment) {
		// Recorded before switching, so currentFragment always names the last page opened from the
		// menu.
		currentFragment = fragment;
		indexActivity.switchToFragment(fragment);
	}

	/**
	 * 点了一个圈子：把它设为当前圈子，进入它的消息页
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's items are treated as Account objects, the same type updateGroupList copies
		// into TopicCache.
		Account circle = (Account) groupAdapter.getItem(position);
		AppConfig.groupId = circle.getKey();
		AppConfig.groupName = circle.getAlias();
		AppConfig.groupImageUrl = circle.getHashedKey();
		AppConfig.groupThumbUrl = circle.getDigest();
		// 录音、视频的发送页从这里读当前圈子
		getActivity().getSharedPreferences("GROUPID", Context.MODE_PRIVATE).edit().putString("GROUPID", circle.getKey()).commit();
		// inviteFragment must already be set before a circle is tapped. A visible page reloads
		// now, and a hidden one is flagged to reload when it is shown.
		if (inviteFragment.isVisible()) {
			inviteFragment.refreshGroup();
		} else {
			inviteFragment.setNeedsRefresh(true);
		}
		open((GroupIndexActivity) getActivity(), inviteFragment);
	}
}
