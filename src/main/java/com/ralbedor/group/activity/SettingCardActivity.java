/*
 * Edits the signed-in member's card: nickname, signature, avatar and the location line. initData
 * loads the member from MemberStorage, and setupProfile fills the fields from it. Pressing Enter
 * in the name or signature field length-checks the text and calls sendProfileUpdate with "nick" or
 * "description". onKey records which field in editType and the value in inputText, so
 * handleMessage can apply the server's reply to the member and save it. A cropped picture returned
 * to onActivityResult is shown and uploaded, and the location screen's result updates the location
 * text. Leaving calls the static refreshListener before finishing.
 */
package com.ralbedor.group.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.DeviceInfo;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.member.R;
import com.ralbedor.model.Member;
import com.ralbedor.net.BaseParser;
import com.ralbedor.net.MemberSettingParser;
import com.ralbedor.ui.ThreeButtonPopupWindow;
import com.ralbedor.ui.TitleBar2;
import com.ralbedor.util.ActivityUtil;
import com.ralbedor.util.Logger;
import com.ralbedor.util.MemberStorage;
import com.ralbedor.util.MiscUtils;
import com.ralbedor.util.NetRequestTask;
import com.ralbedor.util.NetUtil;
import com.ralbedor.util.StringUtils;
import com.ralbedor.util.image.ImageLoader;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置名片页
 */
public class SettingCardActivity extends BaseActivity implements View.OnClickListener,View.OnKeyListener
{
	
	/**
	 * Because this is static, it outlives the activity and holds whatever setRefreshListener set
	 * last; onClickReturn calls it with true.
	 */
	private static BooleanCallback refreshListener; // 刷新监听器
	private LinearLayout headLayout;
	private EditText nameInput;
	private TextView locationText;

	private EditText signInput;
	private ImageView headImage;

	private MandalaApplication app5;
	private ImageLoader imageFetcher;
	private Member member;

	public ProgressDialog progressDialog; 

	private View backView = null; // 返回按钮
	private String croppedPath;
	
	private Intent intent;
	private AQuery headLoader;
	ThreeButtonPopupWindow photoPickDialog;
	private String activityName ="";
	/**
	 * Set true once in initViews and false in onPause, so onResume refetches the member on every
	 * resume except the first.
	 */
	private boolean active; // 是否处于活动状态
	private AlertDialog dialog;
	
	private TitleBar2 titleBar;
	Context context5= this;
	/**
	 * Set in onKey just before sendProfileUpdate; handleMessage uses it to decide which field an
	 * update reply belongs to.
	 */
	private int editType=0; //0、修改名称，1、修改签名
	private String inputText="";
	
	/**
	 * Restores the focusability that hideKeyboard4 removes, then forces the soft keyboard up for
	 * this field.
	 */
	private void focusEditText(EditText edittext){
		edittext.setFocusable(true);
		edittext.setFocusableInTouchMode(true);
		edittext.requestFocus();
		 InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.showSoftInput(edittext, InputMethodManager.SHOW_FORCED);
	}
    public static void setRefreshListener(BooleanCallback listener)
    {
        refreshListener = listener;
    }
	/**
	 * 提交会员基础信息
	 * @param type
	 * @param val
	 */
	private void sendProfileUpdate(String type,String val)
	{
		// Sends a single field as params[type] = val along with uid and device_token, and shows
		// progressDialog until handleMessage cancels it. In this class type is "nick" or
		// "description".
		try
		{
			Logger.debug(tag, "发送会员基础信息 到server   "+type+"val==="+val);
			request=new MemberSettingParser();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("uid",member.getMemberId());
			params.put("device_token",DeviceInfo.uuid);
			params.put(type,val);
			request.enabled=false;
			request.context=context5;
	
			request.action=getString(R.string.setting_update_basicinfor);
			request.params=params;
			request.requestMethod="post";
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.setting_updateIng));
			progressDialog.show();
			new Thread(new NetRequestTask(request)).start();  
			
		} catch (Exception e)
		{
			e.printStackTrace();
			Logger.debug(tag, "发送数据异常"+e);
		}
	}

	/**
	 * 根据会员id获取会员信息
	 * 
	 * @param memberId
	 */
	private void fetchMember(String memberId)
	{
		// From onResume this is called with app5.userId, so uid and target_uid carry the same id;
		// the reply comes back through handleMessage under the setting_find_memberbyid action.
		try
		{
			request=new MemberSettingParser();
			request.context=context5;
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("uid", memberId);
			params.put("device_token", DeviceInfo.uuid);
			params.put("target_uid", app5.userId);
			request.params=params;
			request.useErrorCode=true;
			request.requestMethod="post";
			request.action=getString(R.string.setting_find_memberbyid);
			new Thread(new NetRequestTask(request)).start();
		} catch (Exception e)
		{
			Logger.error(tag, "发送数据异常", e);
		}
	}

	private void setupProfile()
	{
		app5=(MandalaApplication) getApplication();
		ActivityUtil.init(this);

		fillProfile();
	}

	private void fillProfile()
	{

		if (member != null)
		{

			// Without a network, nothing from the stored member is written into the fields.
			if (!NetUtil.isNetworkAvailable(context5))
			{
				return;
			}
			
			ActivityUtil.init(this);

			// 名字
			ActivityUtil.setEditText(nameInput, StringUtils.nullToEmpty(member.getMemberNickName()),
					false,false);
			if(member.getMemberSign()!=null)
			{
				// 签名
				String signStr = member.getMemberSign();
				try
				{
					// The signature is URL-decoded before display, so "hi%20there" becomes "hi
					// there"; if decode throws, the undecoded text is shown instead.
					signStr=URLDecoder.decode(signStr, "utf-8");
				} catch (Exception e)
				{
					signStr=member.getMemberSign();
				}
				ActivityUtil.setEditText(signInput, signStr, true,
						false);
			}
			
			String profileImageUrl =MiscUtils.buildImageUrl(1, app5.userId);
			AQuery viewFinder = headLoader.id(R.id.setting_head);
			// 填充头像
			viewFinder.image(profileImageUrl,true,false);
			if(member.getBgImageUrl()!=null)
				{
				// The location line is filled from getBgImageUrl, the same getter that
				// onActivityResult uses to refresh it.
				locationText.setText(StringUtils.nullToEmpty(member.getBgImageUrl()));
				}
			}

	}

	/**
	 * Turning focusability off on both fields drops their focus, so the next tap goes through
	 * onClick and focusEditText. The keyboard is hidden through nameInput's window token, which
	 * both fields share.
	 */
	private void hideKeyboard4(){
		nameInput.setFocusable(false);
		nameInput.setFocusableInTouchMode(false);
		signInput.setFocusable(false);
		signInput.setFocusableInTouchMode(false);
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
  	  	imm.hideSoftInputFromWindow(
                nameInput.getWindowToken(), 0);
	}
	
	@Override
	protected void handleMessage(Message msg)
	{
		// request still refers to the last request sent. Any reply except an avatar upload cancels
		// the progress dialog here; the upload branch dismisses it itself, so the dialog stays up
		// for the whole upload.
		if(progressDialog!=null&&progressDialog.isShowing()&&!request.action.equals(getString(R.string.action_upload_pic))){
			progressDialog.cancel();
			
		}
		request =(BaseParser) msg.obj;
		if(request==null)
		{
			Toast.makeText(getApplicationContext(), context5.getString(R.string.NOTE_server_err), Toast.LENGTH_SHORT).show();
		}else if(request.action.equals(getString(R.string.setting_update_basicinfor)))
		{
			//修改基本信息
			int errorCode = request.getJson().optInt("error_code");
			// editType, set in onKey, tells whether this reply is for the nickname or the
			// signature.
			if(editType==0&&errorCode==0)
			{
				try
				{
					Logger.debug(tag, "修改昵称======="+inputText);
					app5.deviceId=inputText;
					member.setMemberNickName(inputText);
					MemberStorage memberStorage= new MemberStorage(this);
					memberStorage.save(member);
					ActivityUtil.setEditText(nameInput, inputText,false,false);
					Toast.makeText(getApplicationContext(), getString(R.string.setting_updateComplate), Toast.LENGTH_SHORT).show();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			if(editType==1){
				Logger.debug(tag, "修改签名======="+inputText);
			if(errorCode==0){//更新签名成功
				try
				{
					
					member.setMemberSign(inputText);
					MemberStorage memberStorage= new MemberStorage(this);
					memberStorage.save(member);
					ActivityUtil.setEditText(signInput, inputText, false,false);
					Toast.makeText(getApplicationContext(), getString(R.string.setting_updateComplate), Toast.LENGTH_SHORT).show();
			  	} catch(Exception e){
				 e.printStackTrace();
				}
			}
			}
			// Any nonzero code shows the same failure toast, whichever field was edited.
			if(errorCode!=0)
			{
				Toast.makeText(getApplicationContext(), getString(R.string.fix_fail), Toast.LENGTH_SHORT).show();
			}
		}else if(request.action.equals(getString(R.string.action_upload_pic)))
		{
			if(request.getErrorCode()!=0)//上传头像失败
			{
				if (progressDialog != null && progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
				// On upload failure, the server's "error" text is shown unchanged.
				Toast.makeText(app5, request.getJson().optString("error"), Toast.LENGTH_SHORT).show();
			}else
			{
				if (progressDialog != null && progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
				Toast.makeText(app5, getString(R.string.fix_success), Toast.LENGTH_SHORT).show();
				
			}
		}
	}

	@Override
	protected void initData()
	{
		intent = getIntent();
		activityName = intent.getStringExtra("activityname");
		Member member2= new Member();
		MemberStorage memberStorage = new MemberStorage(context5);
		member = memberStorage.load(member2);
		photoPickDialog= new ThreeButtonPopupWindow(this);
	}

	@Override
	protected void initEvents()
	{

	}

	@Override
	protected void initViews()
	{
		active = true; // 页面已建立，称为活动的页面
		headLoader = new AQuery(this);
		titleBar=(TitleBar2)findViewById(R.id.title_bar);
		
		backView = titleBar.getBack();//返回键
		TextView back=titleBar.getTv_back();
		back.setTextColor(getResources().getColor(R.color.black));
		
		headLayout = (LinearLayout) findViewById(R.id.head_layout);
		headImage = (ImageView) findViewById(R.id.setting_head);
		String profileImageUrl =MiscUtils.buildImageUrl(1, app5.userId);
		AQuery viewFinder = new AQuery(headImage).id(headImage);
		// 填充头像
		viewFinder.image(profileImageUrl,false,false,0, R.drawable.nopic_head);
		nameInput = (EditText) findViewById(R.id.setting_card_name);
		locationText = (TextView) findViewById(R.id.setting_card_location);
		
		signInput = (EditText) findViewById(R.id.setting_card_sign);
		// photoPickDialog is created in initData, which is why initData must run before this
		// method sets its labels.
		photoPickDialog.setButton1Text(context5.getString(R.string.photo_select));
		photoPickDialog.setButton2Text(context5.getString(R.string.album_select));
		photoPickDialog.setCancelText(context5.getString(R.string.photo_album_cancel));
	}

	@Override
	protected void bindListeners()
	{
		backView.setOnClickListener(this);// 返回
		headLayout.setOnClickListener(this);
		nameInput.setOnClickListener(this);
		locationText.setOnClickListener(this);

		signInput.setOnClickListener(this);
		nameInput.setOnKeyListener(this);
		signInput.setOnKeyListener(this);
		photoPickDialog.setActionListener(new CardPhotoPickListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// 裁剪头像返回
		if (requestCode == 2
				&& resultCode == 9
				&& (data != null))
		{
			// An existing progressDialog is reused; the upload branch of handleMessage dismisses
			// it when the reply arrives.
			if(progressDialog==null)
				progressDialog = new ProgressDialog(context5);
			progressDialog.setMessage(getString(R.string.NOTE_loading));
			progressDialog.show();
			Bundle bundle = data.getBundleExtra("result");
			croppedPath = bundle.getString("crop");

			if (croppedPath != null)
			{
				AQuery viewFinder = headLoader.id(R.id.setting_head);
				// 填充头像
				viewFinder.image(croppedPath, true, true);// 显示位图
				MandalaApplication app =(MandalaApplication)getApplication();
				// The crop path is kept in app.token, and onResume reads it back to show the new
				// picture when the card belongs to the signed-in user.
				app.token=croppedPath;
				request = new BaseParser();
				request.context = this;
				request.useErrorCode = true;
				request.action = getString(R.string.action_upload_pic);
				request.requestMethod = "upload";
				request.params = new HashMap<String,Object>();
				request.params.put("uid",app.userId);
				request.params.put("device_token",DeviceInfo.uuid);
				// Type 1 is the same number passed to MiscUtils.buildImageUrl when this picture is
				// loaded.
				request.params.put("type",1);
				JSONObject file= new JSONObject();
				try
				{
					file.put("pic", croppedPath);
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				request.params.put("file",file);
				new Thread(new NetRequestTask(request)).start();
				// 传到服务器！！！{“pic”:path}
				
			}
		} else if(data!=null){
        	// Any other result that carries data replaces member with the returned one, whatever
        	// the codes are. Only 100/100 from the location screen then updates the text.
        	member = (Member)data.getSerializableExtra("member");
            if (requestCode == 100 && resultCode == 100)
            	{
            	  // 修改会员的位置后，相应更新界面的数据
            	  String bgImageUrl = member.getBgImageUrl();// 获取当前的
            	  String curBgImageUrl = locationText.getText().toString();
            	  if (!bgImageUrl.equals(curBgImageUrl)){
            		  locationText.setText(bgImageUrl);
            		}
            	}
        } else
			Logger.debug(tag, "onActivityResult返回的数据为空====");
	}
	
	@Override
	public void onBackPressed()
	{

		// Back first closes the photo popup, and only a second press leaves through onClickReturn.
		if (photoPickDialog != null && photoPickDialog.isShowing())
		{
			photoPickDialog.dismiss();
		} else
		{
			onClickReturn(null);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.bt_title_back:
			onClickReturn(v);
			break;
		case R.id.head_layout:
			onClickSetHeadImg(v);
			break;
		case R.id.setting_card_name:
			focusEditText((EditText)v);
			break;
		case R.id.setting_card_location:
			onClickSetLocation(v);
			break;
		case R.id.setting_card_sign:
			focusEditText((EditText)v);
			break;
		}
	}
	public void onClickReturn(View view)
	{
		
		hideKeyboard4();
		// onToggle receives true on every exit path, whether or not anything was saved.
		if (refreshListener != null)
			refreshListener.onToggle(true);
		finish();
	}

	public void onClickSetHeadImg(View view)
	{
		photoPickDialog.showAtBottom(view);
		// hideKeyboard4 also takes focus away from both fields while the popup is open.
		hideKeyboard4();
	}

	public void onClickSetLocation(View view)
	{
	
		intent = new Intent();
		intent.putExtra("member", member);
		intent.setClass(SettingCardActivity.this, SettingCardLocationActivity.class);
		// Request code 100 is what onActivityResult checks, together with result code 100, before
		// updating the location text.
		startActivityForResult(intent, 100);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		hideKeyboard4();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_card2);
		// initData must come before initViews, which labels photoPickDialog; bindListeners runs
		// last so every view and the popup already exist.
		initData();
		initViews();
		setupProfile();
		bindListeners();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the Enter key-down is handled here; key-up and other keys are passed on.
		if(event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_ENTER == keyCode){
			switch (v.getId())
			{
				
				case R.id.setting_card_name:
				case R.id.setting_card_sign :{
					inputText="";
					inputText = ((EditText) (v)).getText().toString().trim();
					
					// Wide characters count double. With UTF-8 as Android's default charset,
					// (chars + bytes) / 2 gives 1 per ASCII character and 2 per CJK character; for
					// example "a中" is (2 + 4) / 2 = 3. The nickname allows 1 to 14 units, which is
					// at most 7 CJK characters.
					int strLen = (inputText.toCharArray().length+inputText.getBytes().length)/2;
					if(v.getId()==R.id.setting_card_name){
		                  editType=0;//0、修改昵称。1、修改签名
		                  if(strLen > 0 && strLen <= 14){
		                   sendProfileUpdate("nick", inputText);
		                      flag = true;
		                  }
		                  else if(strLen == 0){
		                      Toast.makeText(context5, getString(R.string.strSetCardNickNoNull), Toast.LENGTH_SHORT).show();
		                  }
		                  else{
		                      Toast.makeText(context5, getString(R.string.strSetCardNickLenLimit), Toast.LENGTH_SHORT).show();
		                  }
		              }
					else if(v.getId()==R.id.setting_card_sign){
					
						editType=1;//0、修改昵称。1、修改签名
						
						
					
					// strLen is never negative, so any signature of up to 20 units is sent as
					// description, including an empty one.
					if(strLen >= 0 && strLen <= 20){
						
						if(strLen==0){
								inputText="";
							}
						
						sendProfileUpdate("description", inputText);
						flag = true;
                   }else{
						
						Toast.makeText(context5, getString(R.string.strSetCardSignLenLimit), Toast.LENGTH_SHORT).show();
					}
					}
					break;
				}
			}
			// The keyboard is hidden only after a request is sent, so after a rejected length the
			// user can keep editing.
			if(flag){
				hideKeyboard4();
			}
			// Every Enter key-down on these fields is consumed, even when the text was rejected,
			// so Enter never inserts a newline.
			return true;
		}
		return false;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		
		active = false; //Activity不处于活动的page
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// The crop path saved in app.token is shown only when imageFetcher exists and the card
		// belongs to the signed-in user.
		if (headImage != null&& imageFetcher != null)
		{
			MandalaApplication app = (MandalaApplication) getApplication();
			String token = app.token;
			String memberId = member.getMemberId();//目标id
			app = (MandalaApplication)getApplication();
			if(memberId.equals(app.userId)&&(token!=null&&!"".equals(token))){	
				imageFetcher.display(token,headImage,3);
				member.setProfileImageUrl(token);
			}
		}
		// 重新获取会员信息
		if (!active)
		{
			// Runs on each resume that follows a pause, such as the return from the location
			// screen.
			String memberId = app5.userId;
			fetchMember(memberId);
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
	  super.onWindowFocusChanged(hasFocus);
	  // On losing focus while the dialog shows, the keyboard is forced up for the dialog's focused
	  // view; on regaining focus, both fields get transparent backgrounds.
	  if(!hasFocus)
	  {
		
	   if(dialog!=null&&dialog.isShowing())
	   {
		   InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		   imm.showSoftInput(dialog.getCurrentFocus(), InputMethodManager.SHOW_FORCED);
	   }
	  }else
	  {
		  nameInput.setBackgroundColor(getResources().getColor(R.color.transparent));
		  signInput.setBackgroundColor(getResources().getColor(R.color.transparent));
	  }
	} 

}
