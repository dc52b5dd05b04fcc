/*
 * Feeds UserProfile rows into BaseMessageLayout views, reading one of three TopicCache selection
 * caches or the items list according to the constructor flags. getCount and getView choose the
 * source with the same precedence, so counts and rows stay in step. Every layout shares one
 * ShareMenu and one set of layout params. A layout's PageType is passed only when it is
 * constructed, so setLayoutMode affects new layouts, not recycled ones.
 */
package com.ralbedor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.ralbedor.app.DeviceInfo;
import com.ralbedor.app.data.SelectionState;
import com.ralbedor.app.data.TopicCache;
import com.ralbedor.group.ui.messageLayout.BaseMessageLayout;
import com.ralbedor.group.ui.messageLayout.PageType;
import com.ralbedor.model.UserProfile;
import com.ralbedor.ui.ShareMenu;
import com.ralbedor.ui.ShareType;
import com.ralbedor.util.Logger;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
	ShareMenu sharePopup ;
	private List items;
	private ShareType[] shareTypes;
	boolean local;
	boolean searchMode;
	private boolean favoriteMode;
	Context context;
    private PageType layoutMode = PageType.INDEX;
	/**
	 * Built once from DeviceInfo.screenWidth with wrap-content height, and shared by every row.
	 */
	private android.widget.AbsListView.LayoutParams itemLayoutParams = new android.widget.AbsListView.LayoutParams(
			DeviceInfo.screenWidth, AbsListView.LayoutParams.WRAP_CONTENT);

	public MessageAdapter(Context context, boolean local) {
		this.local = local;
		this.context = context;
		initShare(context);
	}

	public MessageAdapter(Context context, boolean local, boolean searchMode) {
		this.local = local;
		this.searchMode = searchMode;
		this.context = context;
		initShare(context);
	}
	
	public MessageAdapter(Context context, boolean local, boolean searchMode, boolean favoriteMode) {
		this.local = local;
		this.searchMode = searchMode;
		this.favoriteMode = favoriteMode;
		this.context = context;
		initShare(context);
	}

	/**
	 * Creates the share type list and the single ShareMenu only if they are still null, so repeat
	 * calls keep the existing ones.
	 */
	public void initShare(Context context) {
		if (shareTypes == null) {
			shareTypes = new ShareType[] {ShareType.QUANER,ShareType.SINA,ShareType.QQ,ShareType.WEIXIN_friend,
					 ShareType.WEIXIN, ShareType.QZONE, ShareType.DOUBAN };
		}
		if (sharePopup == null) {
			sharePopup = new ShareMenu(context, shareTypes);
		}
	}

	public void setLayoutMode(PageType mode) {
		layoutMode = mode;
	}

	public void onKeywordChanged(String keyword) {

	}

	@Override
	public int getCount() {
		// searchMode takes precedence over favoriteMode when both are set.
		if (local) {
			if (searchMode) {
				return TopicCache.getRequestCache().count();
			} else if (favoriteMode) {
				return TopicCache.getFriendCache().count();
			}
			
			return TopicCache.getGroupCache().count();
		}

		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row's data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Copied into extraText only when a SEARCH layout is first created; recycled layouts keep the
	 * keyword they got then.
	 */
	String keyword;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserProfile obj = null;

		if (local) {
			if (searchMode) {
				SelectionState cache = TopicCache.getRequestCache();
				// The request cache is indexed through keyAt, and the other two caches through
				// indexAt.
				obj = cache.get(cache.keyAt(position));
			} else {
				if (favoriteMode) {
					SelectionState cache = TopicCache.getFriendCache();
					obj = cache.get(cache.indexAt(position));
				} else {
					SelectionState cache = TopicCache.getGroupCache();
					obj = cache.get(cache.indexAt(position));
				}
			} 
		} else {
			obj = (UserProfile) items.get(position);
		}

		BaseMessageLayout layout = null;

		if (convertView == null) {
			layout = new BaseMessageLayout(context, layoutMode);
			layout.setLayoutParams(itemLayoutParams);
			if(this.layoutMode == PageType.SEARCH){
				layout.extraText = keyword;
			}
		} else {
			layout = (BaseMessageLayout) convertView;
		}
		
		layout.setSharePopup(sharePopup);
		layout.config = this;
		layout.container = parent;
		layout.displayFlags = position;
		// In INDEX mode, a title of "1" marks the row highlighted. For any other row, a recycled
		// layout that was highlighted is replaced by a fresh one given the same wiring minus the
		// keyword, so the flag does not carry over; otherwise the flag is cleared on the reused
		// layout.
		if (layoutMode == PageType.INDEX && (obj.getTitle() != null) && (obj.getTitle().equals("1"))) {
			layout.highlighted = true;	
		}   
		else if (layout.highlighted) {
			layout = new BaseMessageLayout(context, layoutMode);
			layout.setLayoutParams(itemLayoutParams);
			layout.setSharePopup(sharePopup);
			layout.config = this;
			layout.container = parent;
			layout.displayFlags = position;
		} else {
			layout.highlighted = false;
		}
		layout.setBody(obj);
		return layout;
		
	}
	
	@Override
	
	public void notifyDataSetChanged() {
		// Logs each refresh before delegating.
		Logger.info("DataAdapter", "notify");
		super.notifyDataSetChanged();
	}
}
