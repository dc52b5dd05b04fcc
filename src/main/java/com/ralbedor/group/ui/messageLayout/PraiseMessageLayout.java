/*
 * Footer with a praise or join icon and a comma-separated line of clickable praiser names.
 * onMessageSelected picks the icon from shortDesc (null or "0" means not praised) and level, where
 * level 3 uses join icons. It then renders the praisers, whose Attachment url is the member id and
 * name the display name. onPraiseClick toggles optimistically, updating the list, subscriberCount,
 * shortDesc and the TopicCache copy before the request. It stores praiseState for PraiseHandler
 * and re-renders at once.
 */
package com.ralbedor.group.ui.messageLayout;

import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.app.data.SelectionState;
import com.ralbedor.app.data.TopicCache;
import com.ralbedor.group.ui.ToastHelper;
import com.ralbedor.member.R;
import com.ralbedor.model.Attachment;
import com.ralbedor.model.Member;
import com.ralbedor.model.UserProfile;
import com.ralbedor.net.BaseParser;
import com.ralbedor.ui.PointsPopupWindow;
import com.ralbedor.util.MemberStorage;
import com.ralbedor.util.MiscUtils;
import com.ralbedor.util.NetRequestTask;
import com.ralbedor.util.NetUtil;
import com.ralbedor.util.StringUtils;

import java.util.HashMap;
import java.util.List;

public class PraiseMessageLayout extends AbstractMessageLayout implements 
	View.OnClickListener{
    private AQuery viewHolder;
    private ImageView praiseIcon;
    private TextView praiseText;
    private View praiseLayout;
	private UserProfile message;	
	/** 应用实例引用 */
	MandalaApplication app;
	PointsPopupWindow praiseDialog;
    private Handler handler = new PraiseHandler(this);
	Context context;
	String praiseState;	
    /**
     * 构造函数
     * 
     * @param context
     *            应用上下文
     */
	public PraiseMessageLayout(Context context) {		
		super(context);
		this.context=context;
		app=(MandalaApplication)context.getApplicationContext();
		initView(context);
	}	
	
	/**
	 * 构造点击后打开成员主页的链接文本，内容为空时不带链接
	 */
	private SpannableString buildSpan(String memberId,String content){		
		// Empty content yields an empty span with no link, so nothing clickable is added.
		final SpannableString span;
		if(StringUtils.isEmpty(content)){
			span = new SpannableString("");
		}else{
			span = new  SpannableString(content);
			span.setSpan(new MemberClickableSpan(this, memberId), 0,content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}
	
	   /**
     * 初始化界面元素
     * 
     * @param context
     *            应用上下文
     */
	private void initView(Context context) {
		View header = View.inflate(context, R.layout.ui_base_message_footer_reply,this);        
		viewHolder = new AQuery(header);
		bindViews();
	}
	
	private void renderPraisers(UserProfile msg) {
		if(msg==null){
			return;
		}
		List<Attachment> praisers=msg.getMessages();
		if(praisers==null){
			return;
		}			
		// The text is cleared before appending, so repeated calls do not stack names.
		praiseText.setText("");		
		for(int i=0;i<praisers.size();i++){
			String memberId=praisers.get(i).getUrl();
			// The user's own entry is shown only while shortDesc is "1", using app.deviceId as the
			// name.
			if(memberId.equals(((MandalaApplication)context.getApplicationContext()).userId)){
				String val=msg.getShortDesc();
				if(!StringUtils.isEmpty(val) && val.equals("1")){
					String userId=((MandalaApplication)context.getApplicationContext()).userId;
					String deviceId=((MandalaApplication)context.getApplicationContext()).deviceId;
					// When deviceId is unset, a name from MemberStorage is used; if that is also
					// empty, an empty span is appended.
					if(deviceId==null||"".equals(deviceId)){
						Member member = new Member();
						MemberStorage dbUserProfile = new MemberStorage(context);
						deviceId = dbUserProfile.load(member).getMemberNickName();
						if(deviceId==null||"".equals(deviceId)){
							deviceId="";
						 }
					}
					praiseText.append(buildSpan(userId, deviceId));
				}
			}else{
				String name=praisers.get(i).getName();
				praiseText.append(buildSpan(memberId, name));
			}
			
			// A comma follows each entry except the last.
			if(i<praisers.size()-1){
				praiseText.append(",");
			}
		}
	}	
	

	/**
	 * Returns true when any praiser's url equals the user's id; onPraiseClick uses it to avoid
	 * adding a second own entry.
	 */
	private boolean hasSelfPraised(){
		boolean hasPraised=false;
		List<Attachment> praisers= message.getMessages();
		for(Attachment praiser:praisers){
			if(!StringUtils.isEmpty(praiser.getUrl())){
				String url=praiser.getUrl();
				if(url.equals(app.userId)){
					hasPraised=true;
					break;
				}	
			}	
		}
		return hasPraised;
	}

	/**
	 * 绑定主界面元素	
	 */
	@Override
	protected void bindViews() {	
		praiseIcon=viewHolder.id(R.id.image).getImageView();
        praiseText = (TextView) viewHolder.id(R.id.tv_praise).getView();
        praiseLayout=viewHolder.id(R.id.rl_praise).getView();
        // LinkMovementMethod is what makes taps on the ClickableSpans fire.
        praiseText.setMovementMethod(LinkMovementMethod.getInstance());  
	}
			
	public void onPraiseClick(View view){
		if(!NetUtil.isNetworkAvailable(context)){
			ToastHelper.getInstance().showToast(context, 0, 0, "请检查您的网络");
			return;
		}
		
		// Level 3 checks a deadline from birthday, parsed as date text when it contains "-" and as
		// a number otherwise. The value is divided by 1000 before comparing with
		// currentTimeSeconds, so both forms are read as milliseconds. Address "3" blocks first.
		if(message.getLevel()==3){
			long date = (message.getBirthday().contains("-")) ? 
					MiscUtils.parseDateTime(message.getBirthday()) : Long.valueOf(message.getBirthday());
			if (message.getAddress().equals("3")){
				ToastHelper.getInstance().showToast(context, 0, 0, "已被发起人取消，可以私信TA");
				return;
			}else if (date/1000 < MiscUtils.currentTimeSeconds()){
				ToastHelper.getInstance().showToast(context, 0, 0, "来晚啦，下次再参加吧");
				return;
			}
		}

		// For level 8, any address other than "0", or a past birthday, blocks the click.
		if(message.getLevel()==8 && (!message.getAddress().equals("0") || 
				MiscUtils.parseDateTime(message.getBirthday())/1000 < MiscUtils.currentTimeSeconds())){
			ToastHelper.getInstance().showToast(app, 0, 0, "活动已经取消或过期");
			return;
		}
		
		String rdval=message.getShortDesc();
		// Any non-null shortDesc other than "0" counts as praised: remove the own entry once and decrement
		// the count.
		if(rdval!=null && !rdval.equals("0")){
			List<Attachment> praisers=message.getMessages();
			for(Attachment praiser:praisers){
				String url=praiser.getUrl();
				if(url.equals(app.userId)){				
					// Breaking right after the remove stops the for-each before it touches the
					// modified list, avoiding ConcurrentModificationException.
					message.getMessages().remove(praiser);
					break;
				}
			}
			message.setSubscriberCount(message.getSubscriberCount()-1);
			message.setShortDesc("0");
		}else{
			// Marks praised and adds an own Attachment (url userId, mimeType prefsName, size
			// token, name deviceId). The count goes up only when that entry was missing.
			message.setShortDesc("1");
			if(!hasSelfPraised()){
				Attachment attachment=new Attachment();
				attachment.setUrl(app.userId);
				attachment.setMimeType(app.prefsName);
				attachment.setSize(app.token);
				attachment.setName(app.deviceId);
				message.getMessages().add(attachment);
				message.setSubscriberCount(message.getSubscriberCount()+1);
			}
		}
						
		// PraiseHandler reads praiseState when the reply arrives to decide on the points popup.
		praiseState = message.getShortDesc();
		//更新缓存
		SelectionState cache=TopicCache.getInstance();
		// The cached copy of the topic, keyed by createdAt, gets the same state and count, if one
		// is cached.
		UserProfile cacheMsg=cache.getTopic(message.getCreatedAt());
		if(cacheMsg!=null){
			cacheMsg.setShortDesc(praiseState);
			cacheMsg.setSubscriberCount(message.getSubscriberCount());
		}
		
		BaseParser parser=new BaseParser();
		parser.context=context;
		parser.useErrorCode=true;
		parser.action=context.getString(R.string.action_add_del_praise);
		parser.params=new HashMap<String, Object>();
		parser.params.put("uid", app.userId);
		parser.params.put("cid", message.getUnreadCount());
		parser.params.put("tid", message.getCreatedAt());		
		new Thread(new NetRequestTask(parser).setHandler(handler)).start();	
		// Re-renders the icon and names from the already-updated message without waiting for the
		// server.
		onMessageSelected(message);
	}
	
    @Override
    public void onMessageSelected(UserProfile tmsg) {  
    	this.message=tmsg;
    	int resId;
    	String val=message.getShortDesc();
    	// Level 3 messages use join/unjoin icons; all others use praise icons, with null or "0" as
    	// the unselected state.
    	if(message.getLevel()==3){
    		if(val==null||val.equals("0"))
    			resId=R.drawable.activity_un_join;
    		else
    			resId=R.drawable.activity_join;
    	}else{
    		if(val==null||val.equals("0"))
    			resId=R.drawable.message_praise;
    		else
    			resId=R.drawable.message_praise_select;    		
    	}
		praiseIcon.setImageResource(resId);
    	praiseLayout.setOnClickListener(this);
    	renderPraisers(message);
    }


	@Override
	public void onClick(View v) {		
		switch (v.getId()) {
		case R.id.rl_praise:
			onPraiseClick(v);		
			break;
		default:
			break;
		}
		
	}




}
