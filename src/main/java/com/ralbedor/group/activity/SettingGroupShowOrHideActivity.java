/*
 * Shows the user's groups in two galleries, one for shown and one for hidden groups, lets entries
 * move between them, and submits the result. Each gallery item is one row: a list of GroupInfo
 * holding up to 4 entries in showRows and up to 8 in hideRows. onCreate sizes the galleries and
 * creates the row lists, attaches listeners, then requests the group list. handleMessage passes
 * the returned groupList to parseGroups, which fills both galleries. moveMember sets an entry's
 * ifShow, appends it to the target rows and rebuilds the source rows. On submit, submitShowHide
 * sends each entry's member id and ifShow. Rows are shared state that every step rebuilds and then
 * hands to a fresh adapter.
 */
package com.ralbedor.group.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.group.ui.MyScrollImageView;
import com.ralbedor.member.R;
import com.ralbedor.model.GroupInfo;
import com.ralbedor.net.BaseParser;
import com.ralbedor.ui.TitleBar2;
import com.ralbedor.util.NetRequestTask;
import com.ralbedor.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingGroupShowOrHideActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * These fields are package-visible, so other classes in this package can read them; the size
	 * fields are set in initViews.
	 */
	MyScrollImageView scrollImage;
	ImageLoader imageLoader;
	Gallery showGallery, hideGallery;
	private Button backButton, submitButton;
	BoundsCallback scrollLocation;
	boolean hasChanged = false;
	int showWidth;
	int showHeight;
	int hideWidth;
	int hideHeight;

	LinearLayout showContainer, hideContainer;

	private GroupGalleryAdapter showAdapter;
	private GroupGalleryAdapter hideAdapter;
	/**
	 * Each element is an ArrayList of GroupInfo making up one gallery row; both lists are created
	 * in initViews and must exist before any response is parsed.
	 */
	private List showRows;
	private List hideRows;
	
	/**
	 * Returns the first entry whose group member id equals memberId, or null. toShow means the
	 * entry is about to be shown, so it is looked up among the hidden rows; otherwise among the
	 * shown rows.
	 */
	private GroupInfo findMember(String memberId,boolean toShow){
		List sourceRows = showRows;
		GroupInfo treeNode = null;
		
		if(toShow){
			sourceRows = hideRows;
		}
		for (int i = 0; i < sourceRows.size(); i++) {
			ArrayList row = (ArrayList) sourceRows.get(i);
			for (int j = 0; j < row.size(); j++) {
				GroupInfo node = (GroupInfo) row.get(j);
				if (node.getGroupMemberId().equals(memberId)) {
					treeNode = node;
					break;
				}
			}
			// Breaks out of the outer loop as soon as the inner loop has found a match.
			if(treeNode != null){
				break;
			}
		}
		
		return treeNode;
	}
	
	/**
	 * Any ifShow other than "1" is treated as hide. If no entry with memberId is found, a toast is
	 * shown and nothing changes.
	 */
	void moveMember(String memberId,String ifShow){ 
		boolean toShow = false;
		
		if("1".equals(ifShow)){
			toShow = true;
		}else if("0".equals(ifShow)){
			toShow = false;
		}
	    GroupInfo treeNode = findMember(memberId,toShow);
		
		if(treeNode != null){
			if(toShow){
				treeNode.setIfShow("1");
			}else {
				treeNode.setIfShow("0");
			}
		}else{
			Toast.makeText(this, "出错了!!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The entry goes into the last shown row unless that row already has 4 entries. Rows of
		// sizes [4,2] become [4,3]; [4,4] become [4,4,1]. With no rows, an empty row is created
		// first and receives the entry.
		if(toShow){
			int size = showRows.size();
			ArrayList row;
			if (size == 0) {
				row = new ArrayList();
				showRows.add(row);
			}else{
				row = (ArrayList)showRows.get(size - 1);
			}
			
			if (row.size() == 4) {
				ArrayList newRow = new ArrayList();
				newRow.add(treeNode);
				showRows.add(newRow);
			}else {
				row.add(treeNode);
			}
		
		    // Each gallery is scrolled to its last row, where the moved entry now sits.
		    // removeMemberFromRows then rebuilds the hidden rows and installs a new adapter, and
		    // this second notify goes to that new adapter.
		    showAdapter.notifyDataSetChanged();
		    showGallery.setSelection(showRows.size()-1, true);
		    
		    removeMemberFromRows(toShow,treeNode);
		    hideAdapter.notifyDataSetChanged();
		    hideGallery.setSelection(hideRows.size()-1, true);
		}else{
			int size = hideRows.size();
			ArrayList row;
			if (size == 0) {
				row = new ArrayList();
				hideRows.add(row);
			}else{
				row = (ArrayList)hideRows.get(size - 1);
			}
			
			// Hidden rows hold up to 8 entries, so a full row of 8 starts a new row.
			if (row.size() == 8) {
				ArrayList newRow = new ArrayList();
				newRow.add(treeNode);
				hideRows.add(newRow);
			}else {
				row.add(treeNode);
			}
			
			hideAdapter.notifyDataSetChanged();
		    hideGallery.setSelection(hideRows.size()-1, true);
		    
		    removeMemberFromRows(toShow,treeNode);
		    showAdapter.notifyDataSetChanged();
		    showGallery.setSelection(showRows.size()-1, true);
		}
		
	}

	/**
	 * Chunks groups into rows of 4 and appends them to showRows; callers that rebuild must clear
	 * showRows first. rowCount is size/4 rounded up: 10 groups give 2 full rows plus a row of 2.
	 * An empty list adds no rows.
	 */
	private void fillShowGallery(List groups){
		int size =  groups.size();
		int rowCount = size/4;
		if(size % 4 >0){
			rowCount += 1;
		}
		for(int i=0;i<rowCount;i++){
			ArrayList row = new ArrayList();
			for(int j=0;j<4;j++){
				if(i*4+j<size)
		            row.add(groups.get(i*4+j));
			}
			this.showRows.add(row);
		}

		this.showAdapter = new GroupGalleryAdapter(this, this.showRows, true);
	    this.showGallery.setAdapter(this.showAdapter);
	}

	/**
	 * Each element needs groupId, groupMberId, groupName, groupImg and ifShow. Entries whose
	 * ifShow is neither "1" nor "0" are dropped. A missing key throws, and the exception is only
	 * printed, so neither gallery is filled.
	 */
	private void parseGroups(JSONArray groupIds){
			try{
				List showGroups = new ArrayList();
				List hideGroups = new ArrayList();
				
				for(int i=0;i<groupIds.length();i++){
					
					JSONObject groupObject = groupIds.getJSONObject(i);
					String groupId = groupObject.getString("groupId");
					String groupMberId = groupObject.getString("groupMberId");
					String groupName= groupObject.getString("groupName");
					String groupImg = groupObject.getString("groupImg");
					String ifShow = groupObject.getString("ifShow");
					
					GroupInfo group = new GroupInfo(groupId,groupMberId,groupName,groupImg,ifShow);
		
					if("1".equals(ifShow)){
						showGroups.add(group);
					}else if("0".equals(ifShow)){
						hideGroups.add(group);
					}
				}
				
				fillShowGallery(showGroups);
				fillHideGallery(hideGroups);
			}catch(JSONException e){
				e.printStackTrace();
			}
	}
	
	/**
	 * Removes every entry with the member's id from the source rows. The decrement of j keeps the
	 * scan from skipping the element that shifts into the removed slot. All other entries are
	 * collected in order into removedRow, then the source rows are cleared and re-chunked so no
	 * row is left short or empty: hidden rows [[a,b,c]] minus b become [[a,c]].
	 */
	private void removeMemberFromRows(boolean toShow,GroupInfo member){
		List removedRow = new ArrayList();
		List sourceRows;
		if (toShow) {
			sourceRows = hideRows;
		} else {
			sourceRows = showRows;
		}
		for (int i = 0; i < sourceRows.size(); i++) {
			ArrayList row = (ArrayList) sourceRows.get(i);
			for (int j = 0; j < row.size(); j++) {
				GroupInfo node = (GroupInfo) row.get(j);
				if (node.getGroupMemberId().equals(member.getGroupMemberId())) {
					row.remove(j);
					j--;
				}else {
					removedRow.add(node);
				}
			}
		}

		if (toShow) {
			this.hideRows.clear();
			fillHideGallery(removedRow);
		} else {
			this.showRows.clear();
			fillShowGallery(removedRow);
		}
	}
	
	/**
	 * Emits shown entries first, then hidden ones, in row order. With memberOnly only groupMberId
	 * and ifShow are written; otherwise groupId, groupName and groupImg are added. ifShow reflects
	 * any moveMember changes, since moveMember updates the same GroupInfo objects.
	 */
	private String buildGroupsJson(boolean memberOnly){
		JSONArray groupIds = new JSONArray();
		
		int showCount = this.showRows.size();
		for(int i=0;i<showCount;i++){
			for(int j=0;j < ((ArrayList)showRows.get(i)).size();j++){
				GroupInfo group = (GroupInfo)((ArrayList)showRows.get(i)).get(j);
				JSONObject groupObject= new JSONObject();
				try {
					if(!memberOnly){
						groupObject.put("groupId", group.getGroupId());
						groupObject.put("groupName", group.getGroupName());
						groupObject.put("groupImg", group.getGroupImg());
					}
					groupObject.put("groupMberId", group.getGroupMemberId());	
					groupObject.put("ifShow", group.getIfShow());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				groupIds.put(groupObject);
			}
		}
		
		int hideCount = this.hideRows.size();
		for(int i=0;i<hideCount;i++){
			for(int j=0;j < ((ArrayList)hideRows.get(i)).size();j++){
				GroupInfo group = (GroupInfo)((ArrayList)hideRows.get(i)).get(j);
				JSONObject groupObject = new JSONObject();
				try {
					if(!memberOnly){
						groupObject.put("groupId", group.getGroupId());
						groupObject.put("groupImg", group.getGroupImg());
						groupObject.put("groupName", group.getGroupName());
					}
					groupObject.put("groupMberId", group.getGroupMemberId());
					groupObject.put("ifShow", group.getIfShow());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				groupIds.put(groupObject);
			}
		}
		
		return groupIds.toString();
	}
	

	/**
	 * Same chunking as fillShowGallery with rows of 8: 17 groups give 8, 8 and 1.
	 */
	private void fillHideGallery(List groups){
		int size =  groups.size();
		int rowCount = size/8;
		if(size%8 >0) rowCount += 1;
		
		for(int i=0;i<rowCount;i++){
			ArrayList row = new ArrayList();
			for(int j=0;j<8;j++){
				if(i*8+j<size)
		            row.add(groups.get(i*8+j));
			}
			this.hideRows.add(row);
		}
		
		this.hideAdapter = new GroupGalleryAdapter(this, this.hideRows, false);
		this.hideGallery.setAdapter(this.hideAdapter);
		
	}
	
	/**
	 * userId must be a decimal integer string; otherwise parseInt throws before the request is
	 * sent. Only member ids and ifShow values are submitted (memberOnly true).
	 */
	private void submitShowHide(){
		MandalaApplication app = (MandalaApplication)getApplication();
		String userId = app.userId;

		request = new BaseParser();
		request.context = this;
		request.action = getString(R.string.action_show_hide_groups);
		request.params = new HashMap<String, Object>();
		request.params.put("memberId", Integer.parseInt(userId));
		request.params.put("groupMembers", buildGroupsJson(true));
		request.requestMethod = "get";
		Thread thread = new Thread(new NetRequestTask(request));
		thread.start();
	}

	@Override
	protected void handleMessage(Message msg) {
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.cancel();
		}
		if(!this.isFinishing()){
		    if(msg.obj==null){
		    	Toast.makeText(this, "网络异常!", Toast.LENGTH_SHORT).show();
		    }else{
			    request = (BaseParser) msg.obj;
		
			    if(request.action.equals(getString(R.string.action_show_hide_groups))){
				    String retBackJson = request.response;
				    try {
					    JSONObject resultObject = new JSONObject(retBackJson);
					    // Success requires "result" to be the string "1": equals on a numeric 1 is
					    // false and counts as an error. On success the screen closes.
					    if("1".equals(resultObject.get("result"))){
						Toast.makeText(this, "提交成功!", Toast.LENGTH_SHORT).show();
						finish();
					    }else{
						    Toast.makeText(this, "提交出错了!", Toast.LENGTH_SHORT).show();
					    }
				    } catch (JSONException e) {
					    e.printStackTrace();
				    }
			    }else if(request.action.equals(getString(R.string.setting_search_groups))){
				    // A missing or null groupList shows a failure toast and both galleries stay
				    // empty.
				    if(!request.getJson().isNull("groupList")){
					    try {
				    	    this.parseGroups(request.getJson().getJSONArray("groupList"));
					    } catch (JSONException e) {
				    	    e.printStackTrace();
					    }
				    }else{
					    Toast.makeText(this, "获取信息失败", Toast.LENGTH_SHORT).show();
				    }
			    }
		   }
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initEvents() {
		// The dialog is shown before the request thread starts; handleMessage cancels it when any
		// response arrives.
		waitDialog = ProgressDialog.show(this, "", "");
		waitDialog.setCancelable(true);
		waitDialog.show();

		this.request = new BaseParser();
		this.request.context = this;
		this.request.requestMethod = "get";
		this.request.action = getString(R.string.setting_search_groups);
		this.request.params = new HashMap<String, Object>();
		MandalaApplication app = (MandalaApplication)getApplication();
		
		this.request.params.put("memberId", app.userId);

	    Thread thread = new Thread(new NetRequestTask(request));
	    thread.start();
	}

	@Override
	protected void initViews() {
		TitleBar2 titlebar = (com.ralbedor.ui.TitleBar2) findViewById(R.id.title_bar);

		this.backButton = titlebar.getBack();
		this.submitButton = titlebar.getGo();

		this.showContainer = (LinearLayout)this.findViewById(R.id.linear_show);
		this.hideContainer = (LinearLayout)this.findViewById(R.id.linear_hide);

		this.showGallery =(Gallery) this.findViewById(R.id.show_groups);
		this.hideGallery = (Gallery) this.findViewById(R.id.hide_groups);

		// Each gallery is as wide as the display minus its container's horizontal padding, and as
		// tall as its background bitmap.
		BitmapDrawable bd = (BitmapDrawable)this.getResources().getDrawable(R.drawable.setting_group_show_bg);
        Bitmap b = bd.getBitmap();
		BitmapDrawable hideBd = (BitmapDrawable)this.getResources().getDrawable(R.drawable.setting_group_hide_bg);
		Bitmap hideB = hideBd.getBitmap();
		int dW = this.getWindowManager().getDefaultDisplay().getWidth();

		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) this.showGallery.getLayoutParams();
		this.showWidth = dW - this.showContainer.getPaddingLeft()-this.showContainer.getPaddingRight();
		this.showHeight = b.getHeight();
		params.width = this.showWidth;
		params.height = this.showHeight;
	    this.showGallery.setLayoutParams(params);

	    LinearLayout.LayoutParams hidePs = (android.widget.LinearLayout.LayoutParams) this.hideGallery.getLayoutParams();
	    this.hideWidth = dW - this.hideContainer.getPaddingLeft()-this.hideContainer.getPaddingRight();
	    this.hideHeight = hideB.getHeight();
	    hidePs.width = this.hideWidth;
	    hidePs.height = this.hideHeight;
	    this.hideGallery.setLayoutParams(hidePs);
	    this.scrollImage = (MyScrollImageView)this.findViewById(R.id.scrollImg);
	    this.imageLoader = new ImageLoader(this);
	    // The row lists are created here, so initViews must run before initEvents, whose response
	    // fills them.
	    this.showRows = new ArrayList();
	    this.hideRows = new ArrayList();
	}

	@Override
	protected void bindListeners() {
		this.backButton.setOnClickListener(this);
		this.submitButton.setOnClickListener(this);

		// One touch listener instance serves both galleries.
		this.scrollLocation = scrollImage.getSetScrollImagLoaction();
		GroupShowOrHideTouchListener touchListener = new GroupShowOrHideTouchListener(this);

		showGallery.setOnTouchListener(touchListener);
		hideGallery.setOnTouchListener(touchListener);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		    case R.id.bt_title_back:
				// Back closes the screen without submitting, so unsent moves are dropped.
				this.finish();
			    break;
		    case R.id.bt_title_go:
				this.submitShowHide();
			    break;
		    default:
		    break;
		}

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_group_show_hide);
		// Views are set up before listeners are bound, and the network request starts last.
		this.initViews();
		this.bindListeners();
		this.initEvents();
	}
}
