/*
 * Screen for changing the member's location. It receives a Member through the intent, shows its
 * current location and fills a province list from the bundled area XML. saveLocation posts the
 * location on a background thread and shows a progress dialog, and handleMessage handles the
 * reply. On success the member is updated and saved to MemberStorage, then returned to the caller
 * with result code 100. On any failure the screen closes without setting a result.
 */
package com.ralbedor.group.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Message;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.DeviceInfo;
import com.ralbedor.member.R;
import com.ralbedor.model.Member;
import com.ralbedor.net.BaseParser;
import com.ralbedor.ui.TitleBar2;
import com.ralbedor.util.MemberStorage;
import com.ralbedor.util.NetRequestTask;
import com.ralbedor.wheel.area.AreaItem;
import com.ralbedor.wheel.area.AreaParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 设置 位置界面
 */
public class SettingCardLocationActivity extends BaseActivity {
	private Button backButton;
	String selectedCity;
	private Member member;// 存储后台返回的用户信息
	private XmlPullParser areaParser;
	public ArrayList areaList;
	String newLoc = "";// 更新后的位置
	ListView provinceList;
	ListView cityList;
	TextView locationText;// 显示自己的位置信息
	/**
	 * The updated Member goes back under "member" with result code 100, and the slide animation is
	 * applied after finish.
	 */
	final void returnToCard() {
		Intent i = new Intent(this, SettingCardActivity.class);
		i.putExtra("member", member);
		this.setResult(100, i);
		this.finish();
		this.overridePendingTransition(R.anim.slide_left_in,
				R.anim.slide_right_out);
	}
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.cancel();
		}
		// A message with no parser attached is ignored entirely, after the dialog has already been
		// closed.
		if (null != msg.obj) {
			request = (BaseParser) msg.obj;
			switch (request.getErrorCode()) {
			case 0:// 请求成功,返回主页
				member.setBgImageUrl(newLoc);
				MemberStorage mstorage = new MemberStorage(this);
				mstorage.save(member);// 保存到本地缓存
				returnToCard();
				break;
			// Codes -1 and 502 show a network-error toast. Because every nonzero code also reaches
			// the check below, these codes produce two toasts before the screen closes.
			case -1:
			case 502:
				Toast.makeText(getApplicationContext(), "网络连接错误",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			// Every nonzero code closes the screen without calling setResult, so the caller sees
			// no result code 100.
			if (0 != request.getErrorCode()) {
				Toast.makeText(getApplicationContext(), "修改失败",
						Toast.LENGTH_SHORT).show();
				this.finish();
				this.overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
		}

	}
	// 补充地区信息
	final void saveLocation(String loc) {
		// Sends uid, location and device_token as a POST. NetRequestTask runs on a new thread, and
		// the outcome arrives later through handleMessage. The dialog can be cancelled, but that
		// only hides it; the request keeps running.
		request = new BaseParser();
		Map<String, Object> map = new HashMap<String, Object>();
		request.params = map;
		map.put("uid", member.getMemberId());
		map.put("location", loc);
		map.put("device_token", DeviceInfo.uuid);
		request.requestMethod = "post";
		request.context = context;
		request.useErrorCode = true;
		request.action = getString(R.string.setting_update_basicinfor);

		NetRequestTask task = new NetRequestTask(request);
		new Thread(task).start();
		waitDialog = new ProgressDialog(SettingCardLocationActivity.this);
		waitDialog.setCancelable(true);
		waitDialog.setTitle("正在修改");
		waitDialog.show();
		return;
	}
	/**
	 * 初始化省份数据
	 */
	private void initAreaList() {
		// openAreaXml returns null if getXml throws, and that parser is then passed to
		// AreaParser.parse as is.
		areaParser = openAreaXml();
		areaList = AreaParser.parse(areaParser);
		List<String> updateNames = new ArrayList<String>();
		// Only the names of the top-level AreaItem entries are collected, in parse order, to build
		// the province list.
		for (int i = 0; i < areaList.size(); i++) {// 收集所有省份
			updateNames.add(((AreaItem) areaList.get(i)).getName());
		}
		provinceList.setAdapter(new LocationListAdapter(this, updateNames, true));
	}
	
	/**
	 * 打开area.xml文件
	 */
	private XmlResourceParser openAreaXml() {
		XmlResourceParser parser = null;
		try {
			parser = getResources().getXml(R.xml.area);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return parser;
	}
	@Override
	protected void initData() {
	}

	@Override
	protected void initEvents() {
		
	}

	@Override
	protected void initViews() {
		 backButton = ((TitleBar2)findViewById(R.id.title_bar)).getBack();//返回键
		((TitleBar2)findViewById(R.id.title_bar)).getTv_back().setTextColor(getResources().getColor(R.color.black));
		locationText = (TextView) findViewById(R.id.location);
		provinceList = (ListView) findViewById(R.id.provinces);
		cityList = (ListView) findViewById(R.id.citys);
		Intent i = getIntent();
		// A Member extra under "member" is required, because the next line reads its bgImageUrl
		// field to show as the current location.
		member = (Member) i.getSerializableExtra("member");
		locationText.setText(member.getBgImageUrl());
	}

	@Override
	protected void bindListeners() {
		backButton.setOnClickListener(new CloseClickListener(this));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting_card_location);
		// initViews must run first, because initAreaList sets the adapter on provinceList, which
		// initViews looks up.
		initViews();
		initAreaList();
		bindListeners();
	}
}
