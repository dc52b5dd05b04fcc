/*
 * Shows a business card message: the card name, its signature, a heading chosen from the card's
 * background image field, and a time taken from the message note. Tapping the row runs
 * sendCardRequest, which shows a blocking progress dialog and starts a NetRequestTask on a new
 * thread. The task posts its result to CardResultHandler, which closes the dialog through the
 * package-visible progressDialog field and then shows a toast or opens the card holder screen.
 */
package com.ralbedor.group.ui.messageLayout;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.member.R;
import com.ralbedor.model.BusinessCard;
import com.ralbedor.model.UserProfile;
import com.ralbedor.net.BaseParser;
import com.ralbedor.util.ActivityUtil;
import com.ralbedor.util.Logger;
import com.ralbedor.util.NetRequestTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class CardMessageLayout extends AbstractMessageLayout {
	private AQuery viewHolder;
    private TextView cardNameText;
	private TextView cardContentText;
	private TextView cardTimeText;
	private UserProfile message;
	ProgressDialog progressDialog;
	Context context;
	/**
	 * Created in the constructor, so it is tied to that thread's looper and results from the
	 * request thread are handled there.
	 */
	private Handler resultHandler;
	private String tag;

	public CardMessageLayout(Context context) {
		super(context);
		tag = getClass().getSimpleName();
		resultHandler = new CardResultHandler(this);
		this.context = context;
		initView(context);
	}

	private void initView(Context context) {
		View view = View.inflate(context, R.layout.ui_card_message_layout,
				this);
		viewHolder = new AQuery(view);
		bindViews();
	}

	/**
	 * 根据suid向服务器端发请求，获得当前视觉名片的对象
	 */
	final void sendCardRequest(){
       try{
		BaseParser baseParser = new BaseParser();
		baseParser.context = context;
		baseParser.useErrorCode = true;
		baseParser.requestMethod = "post";
		baseParser.action = context.getString(R.string.setting_find_cardGetOne);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", MandalaApplication.userId);
		// The lookup key suid is the card's remark when that is non-empty, and the card's uid
		// otherwise.
		String remark= message.getCard().getRemark();
		if(TextUtils.isEmpty(remark)){
			params.put("suid",message.getCard().getUid());
		}else{
			params.put("suid",remark);
		}
		baseParser.params = params;
		// The user cannot cancel the dialog; only CardResultHandler dismisses it.
		progressDialog= new ProgressDialog(context);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setTitle("正在加载..");
		progressDialog.show();
		// The network call runs off the calling thread, and resultHandler receives the BaseParser
		// as the message object.
		Runnable cardTask = new NetRequestTask(baseParser).setHandler(resultHandler);
		Thread cardThread = new Thread(cardTask);
		cardThread.start();
 		}catch (Exception e) {
 			e.printStackTrace();
		    	Logger.log(tag, "发送数据异常"+e);
		}
	}

	@Override
	protected void bindViews() {
	  	cardNameText =  viewHolder.id(R.id.tv_card_name).getTextView();
		cardContentText = viewHolder.id(R.id.tv_card_content).getTextView();
		cardTimeText =viewHolder.id(R.id.tv_card_time).getTextView();
	}

	@Override
	public void onMessageSelected(UserProfile message) {
		this.message = message;
		BusinessCard businessCard= message.getCard();
		String backgroundImage=businessCard.getBackgroundImage();
		// A non-empty background image value fills the recommendation heading; otherwise a fixed
		// card-handed heading is shown.
		if(!TextUtils.isEmpty(backgroundImage))
		viewHolder.id(R.id.textView).text("向您推荐了"+ backgroundImage);
		else
		viewHolder.id(R.id.textView).text("递给了您名片");
		String cardSignature = businessCard.getSignature();
		String cardName=businessCard.getName();
		ActivityUtil.setText(cardNameText, cardName, false, false);
		ActivityUtil.setText(cardContentText, cardSignature, false, false);
		try{
			// The note is read as seconds and multiplied by 1000 for Date, e.g. "90" becomes 90000
			// ms; a note that is not a whole number is shown as it is.
			long times = Long.parseLong(message.getNote());
			SimpleDateFormat formatDate=new SimpleDateFormat ("yyyy-MM-dd HH:mm");
			Date date = new Date(times*1000);
			cardTimeText.setText(formatDate.format(date));
		}catch(NumberFormatException e){
			cardTimeText.setText(message.getNote());
		}
		this.setOnClickListener(new CardClickListener(this));
	}

}
