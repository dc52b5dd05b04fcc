/*
 * Composes and submits a group post made of text, picked images, an address and @-mentioned
 * friends. onCreate runs initData, initViews, bindListeners and initEvents in that order, because
 * initViews sizes the grid from the items and itemWidth that initData prepares. Tapping go sets
 * the sending flag and clears the stored draft, then send() validates the input, packs it into a
 * UserProfile and hands it to SendMessageRequest. handleMessage then starts a media upload if the
 * post has images, caches the post under the id the server returns, and either shows a points
 * popup or finishes. The unsent text is kept in PrefStore under "groupMsg" and restored into the
 * input when the screen opens.
 */
package com.ralbedor.group.activity.sendMessage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.app.data.TopicCache;
import com.ralbedor.map.LocationActivity;
import com.ralbedor.member.R;
import com.ralbedor.model.Friend;
import com.ralbedor.model.Option;
import com.ralbedor.model.Token;
import com.ralbedor.model.UserProfile;
import com.ralbedor.net.SendMessageRequest;
import com.ralbedor.ui.Gridview4noScroll;
import com.ralbedor.ui.PointsPopupWindow;
import com.ralbedor.ui.PointsReason;
import com.ralbedor.ui.ThreeButtonPopupWindow;
import com.ralbedor.ui.TitleBar;
import com.ralbedor.util.NetRequestTask;
import com.ralbedor.util.NetUtil;
import com.ralbedor.util.PrefStore;
import com.ralbedor.util.StringUtils;
import com.ralbedor.util.gallery.GalleryItem;

import java.util.ArrayList;
import java.util.List;

public class SendMessageActivity extends BaseActivity implements View.OnClickListener{
	private AQuery finder;
	private EditText inputText;
	private TextView addressView;
	private View addressLayout;
	
	private Button backButton;
	private Button goButton;
	private TextView atView;
	private ArrayList<Friend> friends;
	/**
	 * Request code for AtFriendActivity. onActivityResult matches mention results by this code,
	 * while it recognises location results by resultCode 6 alone.
	 */
	private final int atRequestCode=89;
	
	ArrayList<GalleryItem> selectedImages;
	private UserProfile message;
	ThreeButtonPopupWindow photoDialog;//“拍照”、“相册”选择
	Gridview4noScroll gridView;
	/**
	 * Shows the entries of items: image tiles are built with type 0 and the add-image tile with
	 * type 1.
	 */
	ImageGridAdapter2 gridAdapter;
	
	List items;
	int itemWidth;// 算上留出的边距的尺寸
	
	/**
	 * Shared between send() and handleMessage, which reads sender.action and sender.getJson() to
	 * process the reply.
	 */
	final SendMessageRequest sender=new SendMessageRequest();
	/**
	 * Set by onClick before send() to ignore repeated go taps, and reset only in dismissProgress.
	 */
	boolean sending;

	/**
	 * 保存草稿
	 */
	private void saveDraft() {
		String inputString = inputText.getText().toString().trim();
		// A blank input is not written, so an earlier stored draft is left unchanged.
		if (inputString.length() > 0) {
			PrefStore store = new PrefStore(this);
			store.putValue("groupMsg", inputString);
		}
	}

	/**
	 * 草稿完成发送即清除
	 */
	private void clearDraft() {
		if (new PrefStore(this).getValue("groupMsg").length() > 0) {
			new PrefStore(this).removeValue("groupMsg");
		}
	}
	private void send(){
		String inputString = inputText.getText().toString().trim();
		if( inputString.length() == 0
			&& ( selectedImages==null||selectedImages.isEmpty() ) ){
			Toast.makeText(app, getString(R.string.setSendMsgTalkSend), Toast.LENGTH_SHORT)
			.show();
			dismissProgress();
			return;
		}else if(inputString.length()>2000){
			Toast.makeText(app, getString(R.string.setSendMsgCon2000), Toast.LENGTH_SHORT)
			.show();
			dismissProgress();							
			return;
		}
		message=UserProfile.createDefault();
		message.setCover(inputText.getText().toString());
		List members=new ArrayList();
		// Each selected image path becomes one Token. With no images the members list is empty
		// rather than null, and handleMessage relies on that when it calls isEmpty().
		if(selectedImages!=null)
			for(GalleryItem g:selectedImages)
				members.add(new Token(g.path));
		message.setMembers(members);
		String address = addressView.getText()
				.toString();
		// The placeholder "no location" text is sent as an empty intro, not as an address.
		if (address.equals(getString(R.string.str_nolocation))) {
			message.setIntro("");
		} else {
			message.setIntro(address);
		}
		message.setLevel(0);
		if(friends!=null&&!friends.isEmpty()){
			Option[]options=new Option[friends.size()];
			// Each mentioned friend becomes one Option, with its nickname in value and its uid in
			// label.
			for(int j=0;j<options.length;j++){
				Option option=new Option();
				option.value=((Friend)friends.get(j)).nickName;
				option.label=((Friend)friends.get(j)).uid;
				options[j]=option;
			}
			message.setOptions(options);
		}
		// The reply is handled in handleMessage, which acts on it only when sender.action is the
		// send-message action.
		sender.sendMessage(context, message, new FileCheckCallback(this));
	}
	/**
	 * The dialog is created once and then reused, while its message and listeners are set again on
	 * every send.
	 */
	private void showSendDialog(){
		if (waitDialog==null){
			waitDialog=new ProgressDialog(this);
		}
		waitDialog.setCanceledOnTouchOutside(false);		
		waitDialog.setOnCancelListener(new CancelSendListener(this));
		waitDialog.setOnDismissListener(new DismissListener(this));
		waitDialog.setMessage(getString(R.string.NOTE_sending));
		waitDialog.show();
	}
	final void dismissProgress() {
		sending = false;
		if (waitDialog!=null) {
			waitDialog.dismiss();
		}
	}
	private PointsPopupWindow resultDialog;
	private void openLocation(){
		Intent locationIntent = new Intent(this,
				LocationActivity.class);
		locationIntent.putExtra("flag", "activity");
		// Location results are picked out by resultCode 6 in onActivityResult, not by this request
		// code.
		startActivityForResult(locationIntent, 1);
	}
	private void openAtFriends(){
		Intent intent =new Intent(this,AtFriendActivity.class);
		if(friends!=null)
			intent.putExtra("friends", friends);
		startActivityForResult(intent, atRequestCode);
	}
	@Override
	protected void handleMessage(Message msg) {
		// A null reply object is treated as a server error: the sending flag is cleared and the
		// progress dialog closed.
		if (msg.obj == null) {
			Toast.makeText(app, getString(R.string.NOTE_server_err), Toast.LENGTH_SHORT)
					.show();
			dismissProgress();
			return;
		}
		// Replies for any other sender action are ignored here.
		if (sender.action.equals(getString(R.string.action_send_message))) {
			// When the post has attachments, the upload is built from the same message and run on
			// a new thread. A text-only post instead gets applyFlag("1") before it is cached.
			if(message.getMembers()!=null&&!message.getMembers().isEmpty()){
				sender.buildUpload(message);
				new Thread(new NetRequestTask(sender)).start();
			}else{//无多媒体文件，发文字消息
				message.applyFlag("1");
			}
			// optLong returns 0 when the reply has no "id". The value becomes both createdAt and
			// the TopicCache key.
			message.setCreatedAt(sender.getJson().optLong("id"));
			// The dialog is closed directly rather than through dismissProgress, so sending stays
			// true and later go taps are ignored until the screen finishes.
			if (waitDialog != null) {
					waitDialog.dismiss();
			}
			TopicCache.getInstance().save(message.getCreatedAt(), message, 0);
			// Outside debug mode the popup reason is TEXT for a post without attachments and MEDIA
			// otherwise. In debug mode the activity finishes immediately.
			if(!MandalaApplication.debugEnabled){
				if(message.getMembers().isEmpty()){
					resultDialog = new PointsPopupWindow(this,
							PointsReason.TEXT);
				}else{
					resultDialog = new PointsPopupWindow(this,
							PointsReason.MEDIA);
				}
				resultDialog.setOnDismissListener(new SendMessageDismissListener(this));
				resultDialog.showTimed(getWindow().getDecorView());
			}else
				finish();
		}
	}


	@Override
	protected void initData() {
		finder=new AQuery(this);
		photoDialog=new ThreeButtonPopupWindow(this);
		photoDialog.setButton1Text(getString(R.string.photo_select));
		photoDialog.setButton2Text(getString(R.string.photo_select_album));
		items=new ArrayList();
		items.add(new ImageItem2(this, 1, R.drawable.send_message_add_image));
		gridAdapter=new ImageGridAdapter2(this);
		// Five tiles per row after 50dp of margins. For example, at 1080px wide and density 3,
		// 50dp is 150px, so (1080 - 150) / 5 = 186px per tile.
		itemWidth=(getResources().getDisplayMetrics().widthPixels-AQUtility.dip2pixel(this, 50.0F))/5;
	}

	@Override
	protected void initEvents() {		
	}

	@Override
	protected void initViews() {
		TitleBar titleBar=(TitleBar) finder.id(R.id.title_bar).getView();
		if(!StringUtils.isEmpty(AppConfig.groupTitle)){
			titleBar.setTitle(AppConfig.groupTitle);
		}else{
			titleBar.setTitle(AppConfig.defaultTitle);
		}
		backButton = titleBar.getBack();
		goButton = titleBar.getGo();
		String str = new PrefStore(this).getValue("groupMsg");
		// Restores the stored draft into the input field.
		inputText=finder.id(R.id.tv_send_message).text(str).getEditText();		
		atView=finder.id(R.id.tv_message_at).text("@ "+getString(R.string.setSendMsgWho)).getTextView();
		// 位置
		String locationAddress = MandalaApplication.locationAddress;
		if (TextUtils.isEmpty(locationAddress)) {
			addressView=finder.id(R.id.tv_message_address).text(getString(R.string.str_nolocation)).getTextView();
		} else {
			addressView=finder.id(R.id.tv_message_address).text(locationAddress).getTextView();
		}
		addressLayout=finder.id(R.id.rl_send_address).getView();
		addressView=finder.id(R.id.tv_message_address).getTextView();
		gridView=(Gridview4noScroll)finder.id(R.id.gridView).getView();
		ViewGroup.LayoutParams params=gridView.getLayoutParams();
		// The width is the item count times (tile + 4dp), with one column per item, so the grid is
		// laid out as a single row. At start it holds only the add tile.
		params.width=items.size()*(itemWidth+AQUtility.dip2pixel(context, 4.0F));
		gridView.setLayoutParams(params);
		gridView.setNumColumns(items.size());	
		gridView.setAdapter(gridAdapter);		
	}


	@Override
	protected void bindListeners() {
		addressLayout.setOnClickListener(this);
		atView.setOnClickListener(this);
		atView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		goButton.setOnClickListener(this);
		photoDialog.setActionListener(new PhotoPickerListener(this));
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A missing or empty "location" extra puts the "no location" placeholder back.
		if ((resultCode == 6) && (data != null)) {
			// 返回的地址
			String returnStr = data.getStringExtra("location");
			if (!TextUtils.isEmpty(returnStr)) {
				addressView.setText(returnStr);
			} else {
				addressView.setText(getString(R.string.str_nolocation));
			}
		}else if (requestCode == 1 && resultCode == 9) {			
			if (data!=null){
				Bundle b=data.getBundleExtra("result");
				if(b!=null){
					selectedImages=(ArrayList) b.getSerializable("selected");					
					items.clear();
					for(GalleryItem g:selectedImages){
						items.add(new ImageItem2(this, 0, g.getPath()));
					}
					if(items.size()<9)
						items.add(new ImageItem2(this, 1, R.drawable.send_message_add_image));
					gridAdapter.notifyDataSetChanged();
				}
			}
		}else if(requestCode==atRequestCode&&data!=null){
			friends=(ArrayList)data.getSerializableExtra("friends");
			StringBuffer sb=new StringBuffer();
			if(friends!=null&&!friends.isEmpty()){
				for(Friend f:friends){
					sb.append("@"+f.nickName+"、");
				}
				sb.deleteCharAt(sb.length()-1);
			}else{
				sb.append("@ "+getString(R.string.setSendMsgWho));
			}
			atView.setText(sb.toString());
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_send_address:
			// The location picker opens only when the network is available and the app already has
			// an address.
			if(NetUtil.isNetworkAvailable(this)&&!TextUtils.isEmpty(MandalaApplication.locationAddress)){
				openLocation();
			}else{
				Toast.makeText(this, getString(R.string.no_message_no_usea), Toast.LENGTH_SHORT).show();
				
			}
			break;
		case R.id.tv_message_at:
			openAtFriends();
			break;
		case R.id.bt_title_back:
			saveDraft();
			onBackPressed();
			break;
		case R.id.bt_title_go:{
			// The draft is cleared before send() validates, so a rejected send leaves the text
			// only in the field and no longer in PrefStore.
			if (sending)
				return;
			sending=true;
			clearDraft();
			showSendDialog();
			send();			
			break;
		}
		default:
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_message_layout);
		initData();
		initViews();
		bindListeners();
		initEvents();
	}

}
