/*
 * Splits a JSON array of groups into shown and hidden lists by each item's ifShow flag. Each list
 * is bound to its own grid through GroupShowHide2Adapter. onCreate runs initViews first, so both
 * grids exist when loadGroups sets their adapters.
 */
package com.ralbedor.group.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.GridView;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.group.ui.MyScrollImageView;
import com.ralbedor.member.R;
import com.ralbedor.model.GroupInfo;
import com.ralbedor.model.Member;
import com.ralbedor.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小组展示或隐藏
 * 
 *
 */
public class SettingGroupShowOrHide2Activity extends BaseActivity {
	
    private GridView showGrid;
    private GridView hideGrid;
    ImageLoader groupAdapter;
    private MyScrollImageView scrollImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_group_show_hide);
		this.initViews();
		this.loadGroups();
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void initViews() {
		
		showGrid = (GridView) findViewById(R.id.show_groups);
		hideGrid = (GridView) findViewById(R.id.hide_groups);
		scrollImage = (MyScrollImageView) this.findViewById(R.id.scrollImg);
		groupAdapter = new ImageLoader(this);
	
	}

	@Override
	protected void bindListeners() {

	}

	/**
	 * 显示小组列表
	 */
	private void loadGroups() {	
		// 解析小组JSON，按是否显示分组
		new Member();
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray("");
			List<GroupInfo> showList = new ArrayList<GroupInfo>();
			List<GroupInfo> hideList = new ArrayList<GroupInfo>();
			// Every entry needs all five keys. A missing key throws JSONException, which stops the
			// loop before any adapter is set, so both grids stay empty.
			for(int index =0; index < jsonArray.length(); index ++ ){
				JSONObject jsonObject = jsonArray.getJSONObject(index); 
				String groupId = jsonObject.getString("groupId");
				String groupMberId = jsonObject.getString("groupMberId");
				String groupName = jsonObject.getString("groupName");
				String groupImg = jsonObject.getString("groupImg");
				String ifShow = jsonObject.getString("ifShow");
				GroupInfo group = new GroupInfo(groupId, groupMberId, groupName, groupImg, ifShow);
				// Only "1" and "0" are recognised; an entry with any other ifShow value appears in
				// neither grid.
				if("1".equals(ifShow)){
					showList.add(group);
				}
				else if("0".equals(ifShow)){
					hideList.add(group);
				}
			}
   
			showGrid.setAdapter(new GroupShowHide2Adapter(this,showList));
			hideGrid.setAdapter(new GroupShowHide2Adapter(this,hideList));  
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
