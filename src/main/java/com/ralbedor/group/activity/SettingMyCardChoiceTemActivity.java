/*
 * Shows the user's business card in six template previews, lets the user pick one, and saves the
 * choice. initData takes the card from the "card" intent extra and seeds selectedTemplate from it.
 * initViews then fills every preview from that card, gives preview i the background
 * templateIcons[i] and the colors from applyTextColor, and marks the card's current template.
 * Clicking a preview stores its zero-based index and moves the mark, and the save button sends the
 * card with that template on a background thread. handleMessage takes the reply, records success
 * in AppConfig.cardEdited, then either opens PrivateMessageActivity or returns the card as a
 * result, and finishes.
 */
package com.ralbedor.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.member.R;
import com.ralbedor.model.BusinessCard;
import com.ralbedor.net.BaseParser;
import com.ralbedor.ui.SettingMyCardItem;
import com.ralbedor.ui.TitleBar2;
import com.ralbedor.util.Logger;
import com.ralbedor.util.MiscUtils;
import com.ralbedor.util.NetRequestTask;
import com.ralbedor.util.StringUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingMyCardChoiceTemActivity extends BaseActivity implements View.OnClickListener{
	
	private Context context = this;
	private View backView = null;
	/** 导航栏 */
	private TitleBar2 titleBar;
	/**
	 * Found by R.id.save in the layout; bindListeners binds saving to this view, not to the
	 * title-bar goButton.
	 */
	Button saveButton;
	/** 右侧保存按钮 */
	private Button goButton;
	private AQuery viewFinder;
	/**
	 * Card passed in through the "card" extra; every preview reads from it, and saveCard writes
	 * the chosen template back into it before sending.
	 */
	private BusinessCard card=null;
	private SettingMyCardItem item1 = null;
	private SettingMyCardItem item2 = null;
	private SettingMyCardItem item3 = null;
	private SettingMyCardItem item4 = null;
	private SettingMyCardItem item5 = null;
	private SettingMyCardItem item6 = null;
	/**
	 * Name of the launching screen from the "fromName" extra; handleMessage compares it with
	 * PrivateMessageActivity's simple class name to decide where to go after saving.
	 */
	private String fromName;
	/** 默认模板1 */
	private int selectedTemplate = 1;
	/** 模板背景 */
	public static int[] templateIcons = new int[]{R.drawable.setting_mycard_template1, R.drawable.setting_mycard_template2, 
												  R.drawable.setting_mycard_template3, R.drawable.setting_mycard_template4, 
												  R.drawable.setting_mycard_template5, R.drawable.setting_mycard_template6};
	/**
	 * Layout ids of the six previews in template order. Position i is template index i: it matches
	 * templateIcons[i], the index compared with card.getTemplate(), and the value onClick stores.
	 */
	int [] itemIds = new int[]{R.id.choiceMyCardItem1,R.id.choiceMyCardItem2,R.id.choiceMyCardItem3,R.id.choiceMyCardItem4,R.id.choiceMyCardItem5,R.id.choiceMyCardItem6};
	/**
	 * 设置模版字体颜色
	 */
	private void applyTextColor(SettingMyCardItem item,int i) {
		// Picks one color for every text view of the preview from its template index. Indexes 1
		// and 5 use white, 3 uses black, and 0, 2 and 4 keep group_setting_6e3c14; for example, i
		// = 5 gives white.
		int color = getResources().getColor(R.color.group_setting_6e3c14);
		if(i==1||i==5){
			color = getResources().getColor(R.color.white);
		}else if(i==3){
			color =getResources().getColor(R.color.black);
		}
		//组织名称
		item.getCompanyname().setTextColor(color);
		//姓名
		item.getCardTemName().setTextColor(color);
		//职务
		item.getCardTemPosition().setTextColor(color);
		//公司网站KEY
		item.getCardTemWebSiteKey().setTextColor(color);
		//地址 KEY
		item.getCardTemAddressKey().setTextColor(color);
		//地址值
		item.getCardTemAddressVal().setTextColor(color);
		//邮政编码 KEY
		item.getCardTemPostCodeKey().setTextColor(color);
		//邮政编码值
		item.getCardTemPostCodeVal().setTextColor(color);
		//办公电话值 KEY
		item.getCardTemTelKey().setTextColor(color);
		//办公电话值
		item.getCardTemTelVal().setTextColor(color);
		//移动电话值 KEY
		item.getCardTemMobileKey().setTextColor(color);
		//移动电话值
		item.getCardTemMobileVal().setTextColor(color);
		//电子邮箱 KEY
		item.getCardTemEmailKey().setTextColor(color);
		//电子邮箱 值
		item.getCardTemEmailVal().setTextColor(color);
		//传真 KEY
		item.getCardTemFaxKey().setTextColor(color);
		//传真值
		item.getCardTemFaxVal().setTextColor(color);
		//邮政编码
		item.getCardTemPostCodeKey().setTextColor(color);
		//邮政编码值
		item.getCardTemPostCodeVal().setTextColor(color);
		//联系网址
		item.getCardTemWebSite().setTextColor(color);
		
	}

 
	@Override
	protected void initData() {
		// Must run before initViews, which uses viewFinder and card; onCreate keeps that order.
		viewFinder=new AQuery(this);
		card=(BusinessCard)getIntent().getSerializableExtra("card");
		Logger.debug("SettingMyCardChoiceTemActivity", " card.getTemplate().intValue() ====preInit==="+card.toString());
		// Replaces the field's initial 1 with the card's stored template, so saving without
		// clicking a preview keeps the current template.
		selectedTemplate = card.getTemplate();
		fromName=getIntent().getStringExtra("fromName");
		
	}

	/**
	 * Left empty, and onCreate does not call it.
	 */
	@Override
	protected void initEvents() {
	}

	@Override
	protected void initViews() {
		titleBar = (TitleBar2) findViewById(R.id.title_bar);
		titleBar.getTv_back().setTextColor(getResources().getColor(R.color.black));
		backView = titleBar.getBack();
		backView = titleBar.getBack();
		goButton = titleBar.getGo();
		goButton.setBackgroundDrawable(null);
		goButton.setText("保 存");
		goButton.setTextSize(20);
		goButton.setWidth(160);
		goButton.setHeight(50);
		saveButton = (Button)findViewById(R.id.save);
		goButton.setTextColor(getResources().getColor(R.color.black));
		
		// Kept in fields only so bindListeners can attach click handling; the loop below looks
		// each preview up again by id.
		item1 =(SettingMyCardItem) viewFinder.id(R.id.choiceMyCardItem1).getView();
		item2 =(SettingMyCardItem) viewFinder.id(R.id.choiceMyCardItem2).getView();
		item3 =(SettingMyCardItem) viewFinder.id(R.id.choiceMyCardItem3).getView();
		item4 =(SettingMyCardItem) viewFinder.id(R.id.choiceMyCardItem4).getView();
		item5 =(SettingMyCardItem) viewFinder.id(R.id.choiceMyCardItem5).getView();
		item6 =(SettingMyCardItem) viewFinder.id(R.id.choiceMyCardItem6).getView();
		// All six previews get the same card data; only the background, the text color and the
		// selection mark differ by index.
		for (int i=0;i<itemIds.length;i++) {
			SettingMyCardItem item =(SettingMyCardItem) viewFinder.id(itemIds[i]).getView();
			//组织名称
			item.getCompanyname().setText(StringUtils.nullToEmpty(card.getCompany()));
			//姓名
			item.getCardTemName().setText(StringUtils.nullToEmpty(card.getName()));
			//职务
			item.getCardTemPosition().setText(StringUtils.nullToEmpty(card.getJob()));
			//移动电话值
			item.getCardTemMobileVal().setText(StringUtils.nullToEmpty(card.getMobile()));
			//办公电话值
			if(!StringUtils.isEmpty(card.getTel().toString().trim())){
				item.getCardTemTelKey().setVisibility(View.VISIBLE);
				item.getCardTemTelVal().setVisibility(View.VISIBLE);
				item.getCardTemTelVal().setText(StringUtils.nullToEmpty(card.getTel()));
			}
			if(!StringUtils.isEmpty(card.getZip().toString().trim())){
				item.getCardTemPostCodeKey().setVisibility(View.VISIBLE);
				item.getCardTemPostCodeVal().setVisibility(View.VISIBLE);
				item.getCardTemPostCodeVal().setText(card.getZip());
				item.getCardTemFaxKey().setPadding(0, 0, 0, 0);
			}
			//传真
			if(!StringUtils.isEmpty(card.getFax().toString().trim())){
				item.getCardTemFaxKey().setVisibility(View.VISIBLE);
				item.getCardTemFaxVal().setVisibility(View.VISIBLE);
				item.getCardTemFaxVal().setText(StringUtils.nullToEmpty(card.getFax()));
			}
			// The shared postcode/fax row appears when at least one of the two is non-empty; a zip
			// with no fax still shows the row.
			if(!(StringUtils.isEmpty(card.getZip().toString().trim()))||!(StringUtils.isEmpty(card.getFax().toString().trim()))){
				item.getRlMycardTemPostCodeFax().setVisibility(View.VISIBLE);
			}
			//地址
			if(!StringUtils.isEmpty(card.getLocation())){
				item.getMycardTemAddress().setVisibility(View.VISIBLE);
				item.getCardTemAddressVal().setText(StringUtils.nullToEmpty(card.getLocation()));
			}
			//web网址
			if(!StringUtils.isEmpty(card.getWebsite())){
				item.getCardTemWebSiteKey().setVisibility(View.VISIBLE);
				item.getMycardTemWebSite().setVisibility(View.VISIBLE);
				item.getCardTemWebSite().setText(StringUtils.nullToEmpty(card.getWebsite()));
			}
			//邮箱
			item.getCardTemEmailVal().setText(StringUtils.nullToEmpty(card.getEmail()));
			// Server avatar URL for the card's uid; it is used only when sortKey holds no local
			// image path.
			String url = MiscUtils.buildImageUrl(4, card.getUid());
			//头像
			if(StringUtils.isEmpty(card.getSortKey())){
				new AQuery(item.getTemLogo()).id(item.getTemLogo()).image(url, false,false);
			}else{
				File sdd=new File(card.getSortKey());
				new AQuery(item.getTemLogo()).id(item.getTemLogo()).image(sdd, 32);
			}
			// The item's send, sent and delete controls are hidden because these views serve only
			// as template previews here.
			item.getSend().setVisibility(View.GONE);
			item.getYisend().setVisibility(View.GONE);
			item.getDelete().setVisibility(View.GONE);
			// Marks the preview whose zero-based index equals the card's stored template; a value
			// outside 0 to 5 marks none.
			if(i==card.getTemplate().intValue()){
				Logger.debug("SettingMyCardChoiceTemActivity", " card.getTemplate().intValue() ======="+card.getTemplate().intValue());
				item.getChoice().setVisibility(View.VISIBLE);
			}
			// templateIcons and itemIds both have six entries, so i stays in range for both.
			item.getCardTemContent().setBackgroundDrawable(
					getResources().getDrawable(templateIcons[i]));
			applyTextColor(item, i);

		}
	}
	
	
	
	/**
	 * Requires initViews to have run, since it uses backView, saveButton and item1 to item6.
	 */
	@Override
	protected void bindListeners() {
		backView.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		item1.setOnClickListener(this);
		item2.setOnClickListener(this);
		item3.setOnClickListener(this);
		item4.setOnClickListener(this);
		item5.setOnClickListener(this);
		item6.setOnClickListener(this);
	}
	
	/** 依据用户选择显示相应模板 */
	public void selectTemplate(int selectedTemplate) {
		// Shows the mark only on the preview at index selectedTemplate and hides it on the other
		// five; an index outside 0 to 5 hides all of them.
		for (int i=0;i<itemIds.length;i++) {
			SettingMyCardItem item =(SettingMyCardItem) viewFinder.id(itemIds[i]).getView();
			if(i==selectedTemplate){
				item.getChoice().setVisibility(View.VISIBLE);
			}else{
				item.getChoice().setVisibility(View.GONE);
			}
		}
	}


	@Override
	public void onClick(View v) {
		// Dispatches by view id. bt_title_back finishes, save starts saveCard, and each preview
		// sets selectedTemplate to its zero-based position; for example, choiceMyCardItem3 gives
		// 2.
		switch (v.getId()) {

		case R.id.bt_title_back:
			onClickReturn(v);
			break;
		case R.id.save:
			onClickGo(v);
			break;
		case R.id.choiceMyCardItem1:
			selectedTemplate = 0;
			selectTemplate(selectedTemplate);
			break;
		case R.id.choiceMyCardItem2:
			selectedTemplate = 1;
			selectTemplate(selectedTemplate);
			break;
		case R.id.choiceMyCardItem3:
			selectedTemplate = 2;
			selectTemplate(selectedTemplate);
			break;
		case R.id.choiceMyCardItem4:
			selectedTemplate = 3;
			selectTemplate(selectedTemplate);
			break;
		case R.id.choiceMyCardItem5:
			selectedTemplate = 4;
			selectTemplate(selectedTemplate);
			break;
		case R.id.choiceMyCardItem6:
			selectedTemplate = 5;
			selectTemplate(selectedTemplate);
			break;
		default:
			break;
		}
		
	}
	
	public void onClickReturn(View v) {
		finish();
	}
	
	 
	public void onClickGo(View v) {
		saveCard();
	}
	private void saveCard() {
		// The in-memory card takes the new template before the request, so the card put into the
		// result intent by handleMessage carries it whatever the server answers.
		card.setTemplate(selectedTemplate);
		try {
			// request is the activity's shared parser field; handleMessage later reads the
			// finished parser from msg.obj and overwrites this field with it.
			request = new BaseParser();
			request.context=this;
			request.useErrorCode = true;
			request.action = getString(R.string.setting_find_cardEdit);
			HashMap<String, Object> data = new HashMap<String, Object>();
			// The uid sent is the logged-in user's id from MandalaApplication, not card.getUid().
			data.put("uid",MandalaApplication.userId);
			data.put("template",selectedTemplate);
			data.put("name",card.getName());
			data.put("job",card.getJob());
			data.put("mobile",card.getMobile());
			data.put("email",card.getEmail());
			data.put("company",card.getCompany());
			data.put("location",card.getLocation());
			data.put("zip",card.getZip());
			data.put("tel",card.getTel());
			data.put("fax",card.getFax());
			data.put("website",card.getWebsite());
			// A stored local image path switches the request to "upload" and adds a "file" entry
			// shaped {"pic": [path]}; otherwise the fields go as a plain "post".
			if(!StringUtils.isEmpty(card.getSortKey())) {
				request.requestMethod = "upload";
				JSONArray arr = new JSONArray();
				arr.put(card.getSortKey());
				JSONObject obj = new JSONObject();
				try {
					obj.put("pic", arr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				data.put("file", obj);
			}else{
				request.requestMethod = "post";
			}
			request.params=data;
			// The network call runs on its own thread, off the UI thread. No wait dialog is shown
			// here, and handleMessage cancels one only if it exists and is showing.
			new Thread(new NetRequestTask(request)).start();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.debug("SettingMyCardChoiceTemActivity", "发送数据异常" + e);
		}
	
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Only logs the focus change.
		Logger.debug("SettingMyCardChoiceTemActivity", "onWindowFocusChanged===" + hasFocus);
	}

	@Override
	protected void handleMessage(Message msg) {
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.cancel();
		}
		request = (BaseParser) msg.obj;
		// A null parser means no usable reply: only a toast is shown, and the screen stays open.
		if (request == null) {
			Toast.makeText(getApplicationContext(),getString(R.string.NOTE_server_err), Toast.LENGTH_SHORT).show();
		}else{
			// errorCode 0 sets AppConfig.cardEdited to 1, and any other code sets it to 0; the
			// card holder screen reads this flag before letting the user send a card.
			if(request.getErrorCode() == 0) {
				Logger.debug("SettingMyCardChoiceTemActivity", "backJSON=="+request.getJson().toString());
				AppConfig.cardEdited=1;
			}else {
				AppConfig.cardEdited=0;
			}
			// Reuses the launching intent, so its "card" and "fromName" extras stay on it. When
			// the caller was PrivateMessageActivity, that activity is started again with this
			// intent. Otherwise the updated card goes back as "cardEdit" with result code 113, and
			// in both cases this screen finishes.
			Intent intent = this.getIntent();
			if(fromName!=null&&!"".equals(fromName)&&fromName.equals(PrivateMessageActivity.class.getSimpleName())){
				intent.setClass(this, PrivateMessageActivity.class);
				this.startActivity(intent);
			}else{
			intent.putExtra("cardEdit", card);
	        setResult(113, intent);
			}
			finish();
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView. The init calls then run as
		// initData, initViews, bindListeners, because each uses what the previous one set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_choice_template);
		initData();
		initViews();
		bindListeners();
	}
}
