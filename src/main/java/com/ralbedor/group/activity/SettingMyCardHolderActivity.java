/*
 * Shows a list of business cards, with an edit mode and send and delete actions on a chosen card.
 * On start it fetches the list from the server when the network is up, or reads the local CardDao
 * table when it is not. Server results pass through parseCards, which rewrites that table, and
 * loadCards hands the list to a SortThread. Every request runs on its own thread and comes back
 * through handleMessage, which branches on the parser's action string, while selectedUid and
 * currentCard carry the chosen card from the dialogs to the request and its reply. A letter
 * overlay added to the window in initOverlay serves the side index bar and is removed in
 * onDestroy.
 */
package com.ralbedor.group.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.ralbedor.activity.BaseActivity;
import com.ralbedor.adapter.CardAdapter;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.app.greendao.BaseDao;
import com.ralbedor.app.greendao.CardDao;
import com.ralbedor.group.ui.SideBar;
import com.ralbedor.group.ui.TimeoutProgressDialog;
import com.ralbedor.member.R;
import com.ralbedor.model.BusinessCard;
import com.ralbedor.net.BaseParser;
import com.ralbedor.net.MemberSettingParser;
import com.ralbedor.ui.TitleBar2;
import com.ralbedor.util.LengthLimitWatcher;
import com.ralbedor.util.Logger;
import com.ralbedor.util.NetRequestTask;
import com.ralbedor.util.NetUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：个人-名片夹
 * 
 */
public class SettingMyCardHolderActivity extends BaseActivity implements View.OnClickListener{

	Context context = this;
	private View backButton = null;		// 导航栏 backView
	private Button editButton;			// 右侧编辑按钮
	CardAdapter adapter = null;			// 名片夹列表的adapter
	/**
	 * Raw list of BusinessCard objects. The fetch, offline-load and delete paths replace it rather
	 * than edit it, and showEmptyView checks whether it is empty.
	 */
	List cardList = new ArrayList();	// 存储全部名片
	ListView  listView = null;			// 名片夹列表
	private AQuery viewFinder;
	private TitleBar2 titleBar;
	private CardDao cardDao;
	private RelativeLayout emptyView;	// 定义一个空页面
	private FrameLayout cardHolderFrame;		// 名片夹列表布局
	private String fromClass = "";		// 判断是哪个Activity请求设置页面
	/**
	 * Kept so onDestroy can remove the same overlay view that initOverlay added.
	 */
	private WindowManager windowManager;
	private SideBar sideBar;
	private TextView letterOverlay;// 浮动的提示
	 
	/**
	 * uid of the chosen card. sendCard sends it as "ruid", deleteCard sends it as "suid", and a
	 * successful delete reply is matched against it.
	 */
	String selectedUid;
	BusinessCard[] cards;
	/**
	 * Card whose sent flag is set to "1" after a successful send reply.
	 */
	BusinessCard currentCard;

	// 编辑状态
	boolean editable = true;

	@Override
	public void onClick(View v) {
		// Only the title-bar back and go ids are handled here; list rows go to
		// HolderItemClickListener.
		switch (v.getId()) {
		
		case R.id.bt_title_back:
			finish();
			break;
			
		case R.id.bt_title_go:
			onClickEdit(v);
			break;

		default:
			break;
		}

		
	}

	/**
	 * 编辑点击事件的处理
	 */
	public void onClickEdit(View v) {
		// Toggles on the button's own label. "编辑" enters edit mode (adapter style 2, editable
		// false, label "完成"), and any other label returns to style 1 with editable true; nothing
		// changes while the list is empty.
		if(editButton.getText().equals("编辑")){
			if(cardList.size()>0) {
				editable =  false;
				Logger.debug(tag, "编辑点击事件");
				adapter.setCards(cardList, 2);
				adapter.notifyDataSetChanged();
				editButton.setText("完成");
			}
		}else{
			if(cardList.size()>0)
			{
				editable =  true;
				Logger.debug(tag, "编辑点击事件");
				adapter.setCards(cardList, 1);
				adapter.notifyDataSetChanged();
				editButton.setText("编辑");
			}
			
    	}
	}
	
	/**
	 * 发送名片
	 */
	final void onClickSend() {
		// SettingMyCardChoiceTemActivity sets this flag to 1 after a successful save; then the
		// user may type an intro and send, otherwise a dialog offers to edit the card first.
		if(AppConfig.cardEdited==1){
			final EditText et = new EditText(this);	// 初始化一个ExitText
	
			/** 设置ExitText的最大长度 **/
			et.addTextChangedListener(new LengthLimitWatcher(et, 102,
					this,getString(R.string.strTextViewOwnIntroduceFontVal)));
	
			et.setMaxLines(3); // 设置最大有3行
			et.setHint(getString(R.string.strTextViewOwnIntrodTitle));	// 设置提示
			// 弹出对话框
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.strTextViewOwnIntrodDialog))
					.setView(et)
					// 取消按钮
					.setPositiveButton("取消", new HolderDismissSaveListener(this))
					// 发送按钮
					.setNegativeButton("发送", new IntroConfirmListener(this,et))
					.create();
			// The cancel label sits on the positive button and the send label on the negative one;
			// IntroConfirmListener receives the EditText.
			dialog.show();
		}else {
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setMessage(getString(R.string.strTextViewEditCardSend))
					.setPositiveButton(
							"取消",
							new HolderCancelListener(this))
					.setNegativeButton("编辑名片",
							new ReopenEditListener(this)).create();
			dialog.show();
		}
	}


	/**
	 * 执行发送
	 */
	final void sendCard(String text){
		// Posts the user's uid, the chosen card's uid as "ruid" and the intro text, with a
		// progress dialog shown until handleMessage cancels it.
		Logger.debug(tag," 递名片给他  onClickSend");
		try {
			request = new BaseParser();
			request.context = this;
			request.useErrorCode = true;
			request.requestMethod = "post";
			request.action = this.getString(R.string.setting_find_sendCard);
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("uid", MandalaApplication.userId);
			data.put("ruid", selectedUid);
			data.put("text", text);
			request.params = data;
			waitDialog = new ProgressDialog(this);
			waitDialog.setMessage(this.getString(R.string.NOTE_sending));
			waitDialog.show();
			new Thread(new NetRequestTask(request)).start();
		}catch (Exception e) {
		try {
				e.printStackTrace();
				Logger.debug(tag, "发送数据异常" + e);
		}catch (Exception e1) {
			Logger.error(tag, "发送数据异常", e1);
		}
		}
	}
	 
	
	/**
	 * 删除名片
	 */
	final void onClickDelete(){
		
			// The cancel label goes to HolderDismissListener and the confirm label to
			// HolderSaveListener; this method sends nothing itself.
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setMessage("是否确定删除?")
					.setPositiveButton("取消", new HolderDismissListener(this))
					.setNegativeButton("确定", new HolderSaveListener(this)).create();
			dialog.show();
	}

	/**
	 * 没有名片时显示空页面
	 */
	private void showEmptyView() {
		// Only switches to the empty page and never restores the list, so callers that show cards
		// make the list frame visible themselves.
		if (cardList.size() <= 0) {
			emptyView.setVisibility(View.VISIBLE);
			editButton.setVisibility(View.GONE);
			cardHolderFrame.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 初始化
		setContentView(R.layout.setting_card_holder);
		
		// initData must come before initViews (viewFinder) and before initEvents (cardDao,
		// adapter). initEvents runs last because its offline path uses views found in initViews.
		initData();
		initViews();
		bindListeners();
		initEvents();
	}

	@Override
	protected void initData() {
		viewFinder = new AQuery(this);
		adapter = new CardAdapter(context);
		fromClass = this.getIntent().getStringExtra("fromClass");
		if (cardDao == null) {
			// The DAO comes from the shared BaseDao instance and is fetched only when the field is
			// still null.
			cardDao = BaseDao.getInstance(context).getCardDao();
		}
	}

	@Override
	protected void initEvents() {
		// Online, the list comes from the server and arrives in handleMessage; offline, the
		// locally stored cards are shown directly.
		if (NetUtil.isNetworkAvailable(context)) {
			try {
				request = new BaseParser();
				request.context=this;
				request.useErrorCode = true;
				request.requestMethod = "post";
				request.action = this.getString(R.string.setting_find_cardGetList);
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("uid", MandalaApplication.userId);
				request.params = data;
				waitDialog = new TimeoutProgressDialog(this);
				waitDialog.setMessage(this.getString(R.string.NOTE_loading));
				waitDialog.show();
				new Thread(new NetRequestTask(request)).start();
			}catch (Exception e) {
				Logger.error(tag, "发送数据异常", e);
			}
		}else {
			// Offline, whatever parseCards last saved is loaded and shown in style 1. An empty
			// table still shows the list frame rather than the empty page.
			cardList = cardDao.loadAll();
			emptyView.setVisibility(View.GONE);
			cardHolderFrame.setVisibility(View.VISIBLE);
			loadCards(1);
		}
	}

	@Override
	protected void initViews() {
		titleBar = (TitleBar2) findViewById(R.id.title_bar);
		titleBar.getTv_back().setTextColor(getResources().getColor(R.color.black));
		backButton = titleBar.getBack();
		editButton = titleBar.getGo();
		editButton.setBackgroundDrawable(null);
		editButton.setText("编辑");
		editButton.setTextSize(18);
		editButton.setTextColor(getResources().getColor(R.color.black));
		// 设置字母弹出的提示框
		letterOverlay = (TextView) View.inflate(this, R.layout.list_position, null);
		letterOverlay.setVisibility(View.INVISIBLE);
		
		// 加载数据为空时的页面
		cardHolderFrame = (FrameLayout) (viewFinder.id(R.id.cardHolderframe)).getView();
		emptyView = (RelativeLayout) (viewFinder.id(R.id.rl_cardholder)).getView();
		listView = (ListView)(viewFinder.id(R.id.lv_card_holder)).getView();
		listView.setOnItemClickListener(new HolderItemClickListener(this));
		// 初始化弹出框
		
		initOverlay();
		
		
	}

	@Override
	protected void bindListeners() {
		backButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
	}

	
	/**
	 * 初始化字母提示框和快速搜索条
	 */
	private void initOverlay() {
		// The overlay floats over the activity as a wrap-content, translucent window that takes
		// neither focus nor touches, so taps pass through to the list.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) this
		.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(letterOverlay, lp);
		// The side bar needs both the overlay and listView, so listView must be found before this
		// call; initViews keeps that order.
		sideBar = (SideBar) (viewFinder.id(R.id.indexBar)).getView();
		sideBar.setTextView(letterOverlay);
		sideBar.setListView(listView);
	}

	/**
	 * 加载名片
	 */
	private void loadCards(int style) {
		// Each call starts a new SortThread with this activity and the style; onClickEdit uses
		// style 1 for normal mode and style 2 for edit mode.
		new SortThread(this,style).start();
	}


	// 后台数据解析出来数据
	public List parseCards(JSONArray array) {
		// The local table is emptied first, so after parsing it holds exactly the cards in this
		// reply. A JSONException stops the loop, and cards parsed before it stay in both the
		// returned list and the table; a bad third element leaves two.
		cardDao.deleteAll();	// 清空本地数据
		// This local list shadows the field; the caller assigns the result to cardList.
		List cardList = new ArrayList();	// cardList的list 
		JSONObject cardObject ;
		try {
			for (int i = 0; i < array.length(); i++) {	// 对于返回列表中每个信息的解析
				cardObject = array.getJSONObject(i);
				BusinessCard card = new BusinessCard();
				// optString returns an empty string for a missing key, so absent fields become ""
				// rather than null.
				card.setUid(cardObject.optString("uid"));
				card.setCompany(cardObject.optString("company"));
				card.setName(cardObject.optString("name"));
				card.setJob(cardObject.optString("job"));
				card.setMobile(cardObject.optString("mobile"));
				card.setTel(cardObject.optString("tel"));
				card.setEmail(cardObject.optString("email"));
				card.setZip(cardObject.optString("zip"));
				card.setFax(cardObject.optString("fax"));
				card.setWebsite(cardObject.optString("website"));
				card.setLocation(cardObject.optString("location"));
				card.setIfSend(cardObject.optString("if_send"));
				// A missing or non-numeric "template" is read as 0.
				card.setTemplate(cardObject.optInt("template"));
				cardList.add(card);
				cardDao.insert(card);	// 将card附加到本地数据库上
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cardList; 
	}

	@Override
	protected void handleMessage(Message msg) {

		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.cancel();
		}
		request = (BaseParser) msg.obj;
		JSONObject backJSON;
		if (request == null) {
			Toast.makeText(getApplicationContext(),getString(R.string.NOTE_server_err), Toast.LENGTH_SHORT).show();
		}else{
			backJSON = (JSONObject) request.getJson();

			// Replies are told apart by the action string the request was built with; each branch
			// below compares it with one string resource.
			if(request.action.equals(getString(R.string.setting_find_cardGetList))){	
				if(request.getErrorCode() == 0) {

					try {
						// 判断是否存在名片,不存在提示无名片
						int cardNumber = backJSON.optInt("card_num");
						if(cardNumber == 0) {
							showEmptyView();
						}else{
							emptyView.setVisibility(View.GONE);
							cardHolderFrame.setVisibility(View.VISIBLE);
							// getJSONArray throws when "list" is missing or not an array. The
							// catch then leaves the screen as it was after the visibility switch
							// above.
							JSONArray list = (JSONArray) backJSON.getJSONArray("list");
							cardList = parseCards(list);
							loadCards(1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}else {
					dismissPopups();
					Toast.makeText(this, getString(R.string.NOTE_server_err), Toast.LENGTH_SHORT).show();
				}
			}
			
			if(request.action.equals(getString(R.string.setting_find_cardSend))){	
				//发送名片
				Logger.debug(tag," back json ==  发送名片  handleMessage =="+backJSON.toString());
				if(request.getErrorCode() == 0) {
    			    // A successful send reply marks currentCard as sent and redraws the rows
    			    // through the adapter.
    			    currentCard.setIfSend("1");
					listView.getAdapter();
    			    adapter.notifyDataSetChanged();
    			    Toast.makeText(getApplicationContext(), "发送成功", Toast.LENGTH_SHORT).show();
				}else {
					dismissPopups();
					Toast.makeText(getApplicationContext(), "发送失败", Toast.LENGTH_SHORT).show();
				}
			}

			if(request.action.equals(getString(R.string.setting_find_cardDelete))){
				//删除名片
				Logger.debug(tag," back json ====删除名片 handleMessage  "+backJSON.toString());
				if(request.getErrorCode() == 0) {
					// The match is removed from a copy, so the existing cardList object is not
					// changed in place, and the copy then replaces it. The database delete removes
					// every row with that uid, while break stops after the first matching card in
					// memory.
					List list=new ArrayList();
					for (BusinessCard card : (List<BusinessCard>) cardList) {
							list.add(card);
					}
					Iterator<BusinessCard> listIterator=list.iterator();
					//删除列表中的名片
					while(listIterator.hasNext()) {
						BusinessCard card=listIterator.next();
						if(card.getUid().equals(selectedUid)){
							//删除数据库中的名片
							cardDao.queryBuilder().where(
		        					CardDao.Properties.uid.eq(selectedUid))
		        					.buildDelete().executeDeleteWithoutDetachingEntities();
							//删除内存中的名片
							listIterator.remove();
							break;
						}
						
					}
					cardList=list;
					Toast.makeText(getApplicationContext(),"删除成功", Toast.LENGTH_SHORT).show();
					// Reloads with style 2, the style onClickEdit uses in edit mode; if the last
					// card was removed, showEmptyView switches to the empty page.
					loadCards(2);
					showEmptyView();
				}else {
					dismissPopups();
		    		Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * 删除名片
	 */
	public void deleteCard(){

		try{
			// Uses MemberSettingParser instead of BaseParser and sends the chosen card's uid as
			// "suid"; handleMessage matches the reply by the cardDelete action.
			request = new MemberSettingParser();
			request.context=context;
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("uid", MandalaApplication.userId);
			data.put("suid", selectedUid);
			request.params=data;		
			request.useErrorCode = true;
			request.requestMethod = "post";
			request.action = this.getString(R.string.setting_find_cardDelete);
			waitDialog = new ProgressDialog(this);
			waitDialog.setMessage(this.getString(R.string.NOTE_loading));
			waitDialog.show();
			new Thread(new NetRequestTask(request)).start();
		}catch (Exception e){
			Logger.error(tag, "发送数据异常", e);
		} 
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 移除弹出框
		windowManager.removeView(letterOverlay);
	}
	 
	/**
	 * 强制显示dialog
	 */
	void forceShowDialog(DialogInterface dialog) {
		try {
			// Reflection sets the private mShowing field, declared in the dialog's direct
			// superclass, to true. If that field is absent or inaccessible, the exception is
			// printed and nothing else happens.
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	



	 
}
