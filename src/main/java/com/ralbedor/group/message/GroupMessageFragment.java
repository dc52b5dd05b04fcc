/*
 * Builds a group message feed screen entirely in code: a title bar sits above a pull-to-refresh
 * list, and the list's header row shows group details plus an image that stretches while the list
 * is dragged down. onAttach hands the context to dataLoader, and onCreateView then runs
 * initWidgets, bindViews, bindListeners and refreshGroup in that order. Topic data comes from
 * dataLoader, which first fills the topic cache from the database and then makes a request in mode
 * 0, 1 or 2; its onFinished updates the title and the adapter. Comparing AppConfig.groupId with
 * lastGroupId decides whether the group must be reloaded. The needsRefresh flag postpones a reload
 * until the fragment is shown or resumed, and slidingReceiver is registered while the fragment is
 * visible and removed when it is hidden or paused.
 */
package com.ralbedor.group.message;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.ralbedor.adapter.MessageAdapter;
import com.ralbedor.app.DeviceInfo;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.app.data.TopicCache;
import com.ralbedor.app.greendao.BaseDao;
import com.ralbedor.app.greendao.TopicItemDao;
import com.ralbedor.broadcastReceiver.CloseListener;
import com.ralbedor.broadcastReceiver.OpenListener;
import com.ralbedor.broadcastReceiver.SlidingReceiver;
import com.ralbedor.group.activity.GroupFriendManagerActivity;
import com.ralbedor.group.activity.GroupIndexActivity;
import com.ralbedor.group.activity.VideoCameraActivity;
import com.ralbedor.group.activity.sendMessage.CreateActivitesActivity;
import com.ralbedor.group.activity.sendMessage.RecordActivity;
import com.ralbedor.group.activity.sendMessage.SendMessageActivity;
import com.ralbedor.group.calendar.CalendarActivity;
import com.ralbedor.group.ui.GroupHeaderView;
import com.ralbedor.group.ui.PullToRefreshLayout;
import com.ralbedor.group.ui.ToastHelper;
import com.ralbedor.member.R;
import com.ralbedor.net.TopicListRequest2;
import com.ralbedor.ui.FiveButtonPopupWindow;
import com.ralbedor.ui.FristUsePopupWindow;
import com.ralbedor.ui.PopupActionListener;
import com.ralbedor.ui.TitleBar;
import com.ralbedor.util.ActivityUtil;
import com.ralbedor.util.AppManager;
import com.ralbedor.util.Logger;
import com.ralbedor.util.NetUtil;
import com.ralbedor.util.StringUtils;

public class GroupMessageFragment extends Fragment {
	
	/**
	 * Set by the scroll listener: true while the header row's top edge is at or below the top of
	 * the list.
	 */
	boolean atTop;
	/**
	 * Receives a message posted 370 ms after the back button is tapped, and then calls
	 * hideSoftKeyboard on this fragment.
	 */
	Handler hideKeyboardHandler = new HideKeyboardHandler(this);
	FiveButtonPopupWindow sendPopup = null;
	ImageView headImg;
	TitleBar titleBar;
	GroupHeaderView headerView;
	EditText signText;
	private RelativeLayout relativeLayout;
	
	private String logTag  = getClass().getSimpleName();
	
	PullToRefreshListView pullToRefreshList;
	
	/**
	 * Pending-reload flag set through setNeedsRefresh. onHiddenChanged clears it when the fragment
	 * is shown and runs refreshGroup; onResume clears it for the same group and runs a mode 1
	 * load.
	 */
	private boolean needsRefresh;
	public ListView listView;
	MessageAdapter adapter;
	TextView titleText;
	TextView memberNumberText;
	public  TopicItemDao topicItemDao;
	private  FristUsePopupWindow firstUsePopup;
	boolean firstUse;
	ProgressBar progressBar;
	
	/**
	 * One loader serves every topic request. A successful mode 1 or mode 2 load that returns zero
	 * topics only shows a toast and leaves the list alone; any other success redraws the title,
	 * creating the adapter on first use and notifying it after that.
	 */
	final TopicListRequest2 dataLoader = new TopicListRequest2(){
		@Override
		public void onFinished(boolean success) {
			// Hides the header spinner, which refreshGroup shows only when the cache is empty.
			if(progressBar.getVisibility() == View.VISIBLE){
				progressBar.setVisibility(View.INVISIBLE);
			}
			
			// Ends the pull-to-refresh indicator whether the request succeeded or failed.
			pullToRefreshList.onRefreshComplete();
			if(success){
				if(loadMode==1&&topicCount==0){
					Toast.makeText(context, getString(R.string.not_new), Toast.LENGTH_SHORT).show();
				}else if(loadMode==2&&topicCount==0){
					Toast.makeText(context, getString(R.string.NOTE_no_history), Toast.LENGTH_SHORT).show();
				}else {
					updateTitle();
					if(adapter != null){
						adapter.notifyDataSetChanged();
					} else{
						adapter = new MessageAdapter(context,true,false,true);
						listView.setAdapter(adapter);
					}
				}
			}else{
				// A failed request shows a toast only when no network is available; other failures
				// show nothing.
				if(!NetUtil.isNetworkAvailable(context)){
					ToastHelper.getInstance().showToast(context, 0, 0, getString(R.string.NOTE_server_err));
				}
			}
		}
	};
	
	private SlidingReceiver slidingReceiver;
	/**
	 * The group currently on screen. It starts empty, so the first refreshGroup call with a group
	 * set takes the first-load branch.
	 */
	private String lastGroupId="";
	ImageView groupMessageImg;
	String appLabel = "";
	private int counter = 0;

	MandalaApplication app;
	GroupIndexActivity indexActivity;
	Context context;
	
	/**
	 * Posted to by the sliding receiver's close event; it redraws the title and runs refreshGroup
	 * on this handler's looper.
	 */
	Handler refreshHandler = new Handler() { 
 	    public void handleMessage(Message msg) {   
 	    	updateTitle();
 	    	refreshGroup();
 	   }
 	};

	private void setLastGroupId(String groudId){
		this.lastGroupId = groudId;
	}

	/* Layout & Data initialize */
	SharedPreferences preferences = null;

	/**
	 * Must run before bindViews, which reads child views out of titleBar and headerView.
	 */
	public void initWidgets() {
		sendPopup = new FiveButtonPopupWindow(context);
		titleBar = new TitleBar(context);
		headerView = new GroupHeaderView(context);
		topicItemDao = BaseDao.getInstance(context).getTopicItemDao();
	}

	/* Bind events */

	protected void bindListeners() {
		// Tapping the title opens the calendar for the current group with type "0".
		titleBar.getTitle().setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent fIntent = new Intent(context, CalendarActivity.class);
				fIntent.putExtra("type", "0");
				fIntent.putExtra("GROUPID", AppConfig.groupId);
				startActivity(fIntent);
			}});
		titleBar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});
		// Queues the keyboard hide for 370 ms later, releases AppManager, then opens the host
		// activity's left menu.
		titleBar.getBack().setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				hideKeyboardHandler.sendMessageDelayed(hideKeyboardHandler.obtainMessage(), 370);
				AppManager.getInstance().release();
				indexActivity.showLeft();
			}
		});
		// Hides the soft keyboard first, so it does not cover the send popup that opens at the
		// bottom.
		titleBar.getGo().setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				InputMethodManager manager = (InputMethodManager) indexActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(indexActivity.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				sendPopup.showAtBottom(v);
			}
		});
		
		
		memberNumberText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				//点击全体成员
					Intent innerIntent = new Intent(getActivity(), GroupFriendManagerActivity.class);
					innerIntent.putExtra("mGroupId",AppConfig.groupId);
					innerIntent.putExtra("groupName", AppConfig.groupName);
					innerIntent.putExtra("GroupMberStatus", AppConfig.memberStatus);
					startActivity(innerIntent);
			}
		});
		// Makes the cursor visible only on the first ACTION_DOWN of a touch, and ACTION_UP resets
		// the flag. Returning false keeps the EditText's normal touch handling.
		signText.setOnTouchListener(new View.OnTouchListener(){

			boolean editing = false;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					if (!editing) {
						editing = true;
						signText.setCursorVisible(true); 
					}
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					editing = false;
				}
				return false;
			}});
		// Each of the four send buttons opens its screen with the same slide-in animation, and
		// cancel only closes the popup.
		sendPopup.setActionListener(new PopupActionListener(){

			@Override//发送文字信息
			public void onBtn1(View v) {

				Intent intent = new Intent(v.getContext(), SendMessageActivity.class);
				startActivity(intent);
				
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

			
			}

			@Override//发送语音信息
			public void onBtn2(View v) {
				Intent intent = new Intent(v.getContext(), RecordActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			
			}

			@Override//发送视频信息
			public void onBtn3(View v) {
				
				Intent intent = new Intent(v.getContext(), VideoCameraActivity.class);
				startActivity(intent);
				
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				
			}

			@Override//发布活动
			public void onBtn4(View v) {
				Intent iIntent = new Intent(v.getContext(), CreateActivitesActivity.class);
				iIntent.putExtra("groupName", AppConfig.groupName);
				startActivity(iIntent);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			
			@Override
			public void onCancel(View v) {
				sendPopup.dismiss();
			}
		});
		
		
		// Once the header has scrolled above the top of the list, any stretch on the header image
		// is undone. API 11 and later use view scaling; older releases use an image matrix.
		listView.setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if(headerView.getTop()>=0)
					atTop=true;
				else {
					atTop=false;
					if(android.os.Build.VERSION.SDK_INT>=11)
						resetHeadScale();
					else
						resetHeadMatrix();
				}
			}
		});
		// Drag-to-stretch for the header image. ACTION_DOWN does nothing and a downY of 0 means no
		// start point yet, so the first ACTION_MOVE records it. The scale is 1 + distance / 500,
		// so a 250 px downward drag gives 1.5. Upward drags give values below 1, which the scale
		// methods clamp to 1.
		listView.setOnTouchListener(new OnTouchListener() {

			float downY;
			float dragDistance;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					if (downY == 0) {
						downY = event.getY();
					} else {
						dragDistance = event.getY() - downY;
						float scale=1+dragDistance/500;
						if(headerView.getTop()>=0){
							if(android.os.Build.VERSION.SDK_INT>=11)
								scaleHeadAxis(scale);
							else
								scaleHeadImage(scale);
						}else {
							if(android.os.Build.VERSION.SDK_INT>=11)
								resetHeadScale();
							else
								resetHeadMatrix();
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					downY = 0;
					// On release after a downward drag with the header fully shown, the image
					// snaps back, and a drag longer than 100 px also starts a mode 1 load. The
					// method returns false, so the list still scrolls.
					if(headerView.getTop()>=0 && dragDistance>0){
						if(android.os.Build.VERSION.SDK_INT>=11)
							resetHeadScale();
						else
							resetHeadMatrix();
						if(dragDistance>100)
							refreshLoadOlder(null);
					}
					dragDistance = 0;
					break;
				default:
					break;
				}
				return false;
			}
		});
		// The list is built with PULL_FROM_END, so only the pull-up callback does anything, and it
		// loads in mode 2.
		this.pullToRefreshList.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshLoadNewer(null);
			}
		});
	}

	/**
	 * Assembles the view tree and keeps the header's child views in fields; the listeners,
	 * dataLoader.onFinished and the scale methods read these fields later.
	 */
	public void bindViews() {
		// Bind views
		relativeLayout.setBackgroundResource(R.color.group_index_color);
		titleBar.getGo().setBackgroundResource(R.drawable.group_message_right_btn);
		titleBar.getBack().setBackgroundResource(R.drawable.group_message_left_btn);
		titleText = titleBar.getTitle();
		Drawable drawable = getResources().getDrawable(R.drawable.calendar);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		titleBar.getTitle().setCompoundDrawablePadding(10);
		titleBar.setId(100);
		pullToRefreshList = new PullToRefreshListView(
				context, Mode.PULL_FROM_END);
		listView = pullToRefreshList.getRefreshableView();
		listView.setSelector(R.color.transparent);
		listView.setDivider(null);
		listView.addHeaderView(headerView);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Refers to the id 100 set on titleBar above, so the list is laid out below the title bar;
		// both values must match.
		layoutParams.addRule(RelativeLayout.BELOW, 100);
		relativeLayout.addView(pullToRefreshList, layoutParams);
		relativeLayout.addView(titleBar);
		headImg=headerView.getHead_img();
		signText=headerView.getSign_text();
		ActivityUtil.init(getActivity());
		memberNumberText = headerView.getTv_member_number();
		groupMessageImg = headerView.getGroupMessageImg();
		progressBar = headerView.getDialog();
	}

	/**
	 * Makes the sign field unfocusable, including in touch mode, and then hides the keyboard for
	 * its window.
	 */
	final void hideSoftKeyboard() {
		signText.setFocusable(false);
		signText.setFocusableInTouchMode(false);
		InputMethodManager manager =  (InputMethodManager) indexActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(signText.getWindowToken(), 0);
	}

	/**
	 * Fills the topic cache for the given group from the local database. Any exception is printed
	 * and ignored, so refreshGroup goes on to its network request anyway.
	 */
	private void loadGroupData(String gId){
		try {
			dataLoader.loadCachedTopics(topicItemDao,gId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chooses one of four cases from AppConfig.groupId and lastGroupId. If both are empty, it only
	 * updates the title. If a group is set for the first time, it binds the adapter, loads cached
	 * topics and records the group. If the group was cleared, it empties the topic cache.
	 * Otherwise, whether the group changed or stayed the same, it clears the cache and reloads
	 * cached topics. The local needsRefresh here is not the field.
	 */
	public void refreshGroup(){
		boolean needsRefresh = true;
		if(StringUtils.isEmpty(AppConfig.groupId) && StringUtils.isEmpty(lastGroupId)){
			updateTitle();
			needsRefresh = false;
		}else if(StringUtils.isEmpty(lastGroupId)){
			updateTitle();
			if(adapter != null){
				adapter.notifyDataSetChanged();
			} else{
				adapter = new MessageAdapter(context,true,false,true);
				listView.setAdapter(adapter);
			}
			loadGroupData(AppConfig.groupId);
			setLastGroupId(AppConfig.groupId);
		}else if(StringUtils.isEmpty(AppConfig.groupId)){
			updateTitle();
			TopicCache.getInstance().clear();
			needsRefresh = false;
		}else{
			adapter.notifyDataSetChanged();
			updateTitle();
			TopicCache.getInstance().clear();
			adapter.notifyDataSetChanged();

			Logger.debug(logTag, " GroupData 切换圈子 groupId======="+AppConfig.groupId);
			loadGroupData(AppConfig.groupId);
		}
		// Only the two cases with a current group reach here, and the request is made only while
		// the fragment is not hidden.
		if(needsRefresh && !isHidden()){
			if (TopicCache.getInstance().getCount() <= 0) {
				progressBar.setVisibility(View.VISIBLE);
			}
			dataLoader.prepareRequest(0,topicItemDao);
			dataLoader.startLoading();
		}

		// Updated in every case, so the next call compares against the group just handled.
		lastGroupId = AppConfig.groupId;
	}

	/* back key listener */

	public boolean handleBackKey(int keyCode, KeyEvent event) {
		if (sendPopup != null && sendPopup.isShowing()) {
			sendPopup.dismiss();
			return true;
		}
		return false;
	}

	public void setNeedsRefresh(boolean b) {
		this.needsRefresh = b;
	}

	/**
	 * Scales the image view itself, clamping values below 1 to 1 so the image never shrinks.
	 */
	@TargetApi(11)
	private void scaleHeadAxis(float scale) {
		groupMessageImg.setScaleX(scale<1?1:scale);
		groupMessageImg.setScaleY(scale<1?1:scale);
	}

	@TargetApi(11)
	final void resetHeadScale() {
		groupMessageImg.setScaleX(1);
		groupMessageImg.setScaleY(1);
	}

	/**
	 * Pre-API-11 counterpart of resetHeadScale: it puts back an identity scale on the image
	 * matrix.
	 */
	@TargetApi(8)
	final void resetHeadMatrix() {
		groupMessageImg.setScaleType(ImageView.ScaleType.MATRIX);
		Matrix matrix = new Matrix();
		matrix.setScale(1, 1);
		groupMessageImg.setImageMatrix(matrix);
	}

	/**
	 * Uses the same clamp as scaleHeadAxis, but scales the drawable through an image matrix whose
	 * pivot is half the head image's height on x and half the screen width on y.
	 */
	@TargetApi(8)
	private void scaleHeadImage(float scale_) {
		groupMessageImg.setScaleType(ImageView.ScaleType.MATRIX);
		Matrix matrix = new Matrix();
		matrix.setScale(scale_<1?1:scale_, scale_<1?1:scale_, headImg.getHeight() / 2, DeviceInfo.screenWidth / 2);
		groupMessageImg.setImageMatrix(matrix);
	}

	/**
	 * Builds a new view tree on every call; the order matters because bindViews needs initWidgets'
	 * objects and bindListeners needs bindViews' views.
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		relativeLayout = new RelativeLayout(inflater.getContext());
		context = inflater.getContext();
		initWidgets();
		bindViews();
		bindListeners();
		refreshGroup();
		return relativeLayout;
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		Logger.info(logTag, "onActivityCreated");

		// Sets indexActivity, which the back and send-popup click handlers and hideSoftKeyboard
		// rely on.
		indexActivity = (GroupIndexActivity) getActivity();
		app = (MandalaApplication) indexActivity.getApplicationContext();
		appLabel = MandalaApplication.userId;
		SharedPreferences preferences = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
		firstUse = preferences.getBoolean("ifFirst", false);
		// When 'ifFirst' is true, it is written back as false at once, so the first-use popup is
		// set up only on this run. onHiddenChanged shows the popup, and dismissing it unlocks the
		// sliding menu and opens the send popup.
		if(firstUse){
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("ifFirst", false);
			editor.commit();
			firstUsePopup = new FristUsePopupWindow(indexActivity);
			firstUsePopup.setOnDismissListener(new OnDismissListener(){

				@Override
				public void onDismiss() {
					firstUse = false;
					((GroupIndexActivity)getActivity()).getSlidingMenu().setSlidingEnabled(true);
					if(sendPopup!=null){
						sendPopup.showAtBottom(titleBar);
					}
				}});
		}
		super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    }


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The loader needs a context before any request; onCreateView later sets context to the
		// inflater's context.
		context = getActivity();
		dataLoader.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.info(logTag, "onCreate");
	}

	@Override
	public void onDestroy() {
		Logger.info(logTag , "onDestroy");
		// Empties the topic cache obtained through getInstance when the fragment is destroyed.
		TopicCache.getInstance().clear();
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		Logger.info(logTag ,"onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		Logger.info(logTag ,"onDetach");
		super.onDetach();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if(!hidden){
			if(needsRefresh){
				needsRefresh = false;
				refreshGroup();
			}
			if(firstUse){
				firstUsePopup.show(titleBar);
				((GroupIndexActivity)getActivity()).getSlidingMenu().setSlidingEnabled(false);
			}
		}

		if(hidden && slidingReceiver != null && getActivity() != null) {
			getActivity().unregisterReceiver(slidingReceiver);
			slidingReceiver = null;
			AppManager.getInstance().release();
		} else if (!hidden && slidingReceiver == null && getActivity() != null) {
			//接收者  消息主页
			slidingReceiver = new SlidingReceiver();
			slidingReceiver.setCloseListener(new CloseListener(){
				@Override
				public void onClose() {
					// Even with a delay of 0, the refresh is posted through refreshHandler and
					// runs later on its looper, not inside the broadcast callback.
					refreshHandler.sendEmptyMessageDelayed(0, 0);
				}
			});
			slidingReceiver.setOpenListener(new OpenListener(){
				@Override
				public void onOpen() {

					// Opening the sliding menu cancels the topic request that is in progress.
					NetUtil.getInstance().cancelRequest(dataLoader);
				}
			});
			getActivity().registerReceiver(slidingReceiver, new IntentFilter("com.ralbedor.receiver"));
		}
		Logger.info(logTag,"接受者"+hidden);
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onPause() {
		Logger.info(logTag , "=============onPause圈主页  NewGroupmessageFragment  ====  ");
		AppManager.getInstance().release();
		// Clearing the field makes onResume or onHiddenChanged create a new receiver next time.
		if(getActivity()!=null &&slidingReceiver!=null) {
			getActivity().unregisterReceiver(slidingReceiver);
			Logger.info(logTag,"销毁接受者");
			slidingReceiver=null;
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		Logger.info(logTag , "=============onResume圈主页   NewGroupmessageFragment  ====  ");
		super.onResume();
		updateTitle();
		// A missing or changed group takes the full refreshGroup path. The same group only redraws
		// the list and, if a reload was requested, loads in mode 1.
		if(StringUtils.isEmpty(AppConfig.groupId) || !AppConfig.groupId.equals(lastGroupId)){
			refreshGroup();
		}else{
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
			if(needsRefresh){
				needsRefresh = false;
				refreshLoadOlder(null);
			}
		}

		if(slidingReceiver == null){
			Logger.info(logTag,"重新创建接受者");
			slidingReceiver = new SlidingReceiver();
			slidingReceiver.setCloseListener(new CloseListener(){
				@Override
				public void onClose() {
					refreshHandler.sendEmptyMessageDelayed(0, 0);
				}
			});
			// Unlike the receiver made in onHiddenChanged, this one does not cancel the loader
			// when the menu opens.
			slidingReceiver.setOpenListener(new OpenListener(){
				@Override
				public void onOpen() {
				}
			});
		}
		getActivity().registerReceiver(slidingReceiver, new IntentFilter("com.ralbedor.receiver"));
	}
	
	/**
	 * The argument is ignored, and the shown callers pass null; the request goes to the shared
	 * dataLoader in mode 1.
	 */
	public void refreshLoadOlder(PullToRefreshLayout con){
		dataLoader.prepareRequest(1,topicItemDao);
		dataLoader.startLoading();
	}
	
	public void refreshLoadNewer(PullToRefreshLayout con) {
		dataLoader.prepareRequest(2,topicItemDao);
		dataLoader.startLoading();
	}
	
	/**
	 * Uses groupTitle, or groupName when groupTitle is empty, then asks the header view to
	 * refresh.
	 */
	final void updateTitle(){
		if (!StringUtils.isEmpty(AppConfig.groupTitle)) {
			titleText.setText(AppConfig.groupTitle);
		} else {
			titleText.setText(AppConfig.groupName);
		}
		headerView.refreshView();
	}
}
