/*
 * Shows the merged message list for every circle the user is in. TopicListRequest, held as
 * dataLoader, fills the shared TopicCache that the adapter draws from. listType 1 adds the newest
 * page at the front and listType 2 adds older pages at the end, and each completed fetch ends the
 * pull-to-refresh animation. Because other lists share the same cache, the list is rebuilt
 * whenever the fragment is shown again or is flagged with needRefresh.
 */
package com.ralbedor.group.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralbedor.app.DeviceInfo;
import com.ralbedor.app.data.TopicCache;
import com.ralbedor.group.activity.GroupIndexActivity;
import com.ralbedor.group.ui.ToastHelper;
import com.ralbedor.member.R;
import com.ralbedor.net.TopicListRequest;
import com.ralbedor.ui.TitleBar;
import com.ralbedor.util.NetUtil;

/**
 * 首页默认的"全部"页：用户所有圈子的消息合成一个列表。先显示本地保存的，再向服务器取最新的一页；
 * 下拉取最新的，上拉取更早的。
 */
public class AllMessageFragment extends Fragment {
	GroupIndexActivity indexActivity;
	TitleBar titleBar;
	PullToRefreshListView pullToRefreshList;
	ListView listView;
	com.ralbedor.adapter.MessageAdapter adapter;
	/** 下次显示时重新加载 */
	boolean needRefresh;
	/** 列表滑入的动画只做一次 */
	boolean slidIn;

	/**
	 * listType 1 把取到的一页放在列表前面（最新），2 接在后面（更早）
	 */
	final TopicListRequest dataLoader = new TopicListRequest() {
		@Override
		public void onFinished(boolean success) {
			pullToRefreshList.onRefreshComplete();
			// On success the list is redrawn from the cache.
			if (success) {
				adapter.notifyDataSetChanged();
			} else if (!NetUtil.isNetworkAvailable(context)) {
				ToastHelper.getInstance().showToast(context, 0, 0, getString(R.string.NOTE_server_err));
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(inflater.getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundResource(R.color.group_index_color);
		titleBar = new TitleBar(inflater.getContext());
		titleBar.setTitle("全部");
		titleBar.getGo().setVisibility(View.INVISIBLE);
		root.addView(titleBar);
		// Mode BOTH enables both pull-down for newer messages and pull-up for older ones.
		pullToRefreshList = new PullToRefreshListView(inflater.getContext(), PullToRefreshBase.Mode.BOTH);
		listView = pullToRefreshList.getRefreshableView();
		listView.setDivider(null);
		adapter = new com.ralbedor.adapter.MessageAdapter(inflater.getContext(), true);
		pullToRefreshList.setAdapter(adapter);
		// Height 0 with weight 1 lets the list fill all the space below the title bar.
		root.addView(pullToRefreshList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		indexActivity = (GroupIndexActivity) getActivity();
		// The context must be set before any fetch, and the first fetch starts at the end of this
		// method.
		dataLoader.context = indexActivity;
		titleBar.getBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				indexActivity.showLeft();
			}
		});
		pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadNewest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Unlike loadNewest, this does not reset the max id, so the older page continues
				// from the pages already loaded.
				dataLoader.setupRequest(2);
				dataLoader.fetchPage();
			}
		});
		loadTopics();
	}

	/**
	 * 清空列表，先读本地保存的消息，再取最新的一页
	 */
	void loadTopics() {
		TopicCache.getInstance().clear();
		dataLoader.resetMaxId();
		dataLoader.setupRequest(1);
		// Cached topics are shown at once, and the network fetch that follows updates them.
		dataLoader.loadCached();
		adapter.notifyDataSetChanged();
		// loadNewest repeats the reset and setup steps, so it can also run alone for pull-down.
		loadNewest();
	}

	private void loadNewest() {
		dataLoader.resetMaxId();
		dataLoader.setupRequest(1);
		dataLoader.fetchPage();
	}

	/**
	 * 清空列表里的消息（例如退出了某个圈子）
	 */
	public void clearData() {
		TopicCache.getInstance().clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}

	/**
	 * 各列表共用同一个话题缓存，所以重新显示时总是重新加载
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Any pending needRefresh flag is cleared because this reload already covers it.
		if (!hidden) {
			needRefresh = false;
			loadTopics();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The reload happens only once per flag. Otherwise the list is just redrawn in case the
		// shared cache changed.
		if (needRefresh) {
			needRefresh = false;
			loadTopics();
		} else if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 首页第一次获得焦点时，列表从左边滑入
	 */
	public void animateSlideIn(boolean hasFocus) {
		// The slidIn flag makes the animation run once per fragment instance, and the null check
		// skips it before the view exists.
		if (hasFocus && !slidIn && listView != null) {
			slidIn = true;
			// Starts one full screen width to the left and moves to 0 over 300 ms.
			TranslateAnimation animation = new TranslateAnimation(-DeviceInfo.screenWidth, 0, 0, 0);
			animation.setDuration(300);
			listView.startAnimation(animation);
		}
	}
}
