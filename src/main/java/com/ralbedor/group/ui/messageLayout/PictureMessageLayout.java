/*
 * Message body showing the text, a share source, an @-mention line and a picture grid, all filled
 * by onMessageSelected. From the UserProfile, cover is the text, fallbackName the share source,
 * options the mentioned contacts and members the picture tokens. The pictures list is shared with
 * ImageGridAdapter, and openGallery turns it into URLs for GalleryUrlActivity opened at the tapped
 * position. Reply listeners are attached only on ALL pages.
 */
package com.ralbedor.group.ui.messageLayout;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.group.ui.MyCopEditext;
import com.ralbedor.member.R;
import com.ralbedor.model.Option;
import com.ralbedor.model.Token;
import com.ralbedor.model.UserProfile;
import com.ralbedor.ui.Gridview4noScroll;
import com.ralbedor.util.ActivityUtil;
import com.ralbedor.util.StringUtils;
import com.ralbedor.util.gallery.GalleryUrlActivity;

import java.util.ArrayList;
import java.util.List;

public class PictureMessageLayout extends AbstractMessageLayout {
	/** 图片九宫格列表 */
	private Gridview4noScroll gridView;
	/** 获取界面元素引用 */
	private AQuery viewHolder;
	/** 文本编辑控件 */
	private MyCopEditext replyEditor;
	/** 分享信息 */
	private TextView shareFromView;
	/** at好友 */
	private TextView atFriendView;
	/** 父布局 */
	private BaseMessageLayout parentLayout;
	/** 图片九宫格列表 */
	private final List pictures = new ArrayList();
	/** 图片九宫格适配器 */
	private ImageGridAdapter adapter = null;

	private String tag = this.getClass().getSimpleName();
	/** 上下文引用 */
	Context context;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            应用上下文
	 */
	public PictureMessageLayout(Context context) {
		super(context);
		this.context = context;
		initView(this.context);
	}

	/**
	 * 打开图片画廊
	 * 
	 * @param clickPosition
	 *            点击的图片位置编号
	 */
	void openGallery(int clickPosition) {
		 // Tokens with an empty value are skipped, so only non-empty paths go to the gallery.
		 ArrayList<String> pictureList = new ArrayList<String>();
		 for (Token pic : (List<Token>) pictures) {
			 String path = pic.getValue();
			 if (!StringUtils.isEmpty(path)) {
				 pictureList.add(path);
			 }
		 }
		 Intent album = new Intent(context, GalleryUrlActivity.class);
		 album.putExtra("imagePath", pictureList);
		 album.putExtra("CurrentItem",clickPosition);
		 context.startActivity(album);
	}

	/**
	 * 初始化界面元素
	 * 
	 * @param context
	 *            应用上下文
	 */
	private void initView(Context context) {		
        View header = View.inflate(context, R.layout.ui_picture_message_layout,this);        
		viewHolder = new AQuery(header);
		bindViews();
	}

	/**
	 * 绑定主界面元素
	 */
	@Override
	protected void bindViews() {
		gridView = (Gridview4noScroll)findViewById(R.id.gv_picture_message);
		replyEditor = (MyCopEditext) viewHolder.id(
				R.id.tv_picture_message).getEditText();
		shareFromView = viewHolder.id(R.id.tv_share_from).getTextView();
		atFriendView = viewHolder.id(R.id.tv_at_friend).getTextView();
	}

	/**
	 * 根据消息内容设置图片列表布局
	 * 
	 * @param message
	 *            消息
	 */
	public void onMessageSelected(UserProfile message) {
		parentLayout = (BaseMessageLayout) getParent();
		String cover = message.getCover();
		// 非回复页面中超过201个字符则截断
		if (parentLayout.layoutType != PageType.REPLY) {
			if (cover.length() > 201) {
				cover = cover.substring(0, 200) + "...";
			}
		}		
		// On ALL pages, a tap on the whole layout and a star-reply in the editor both get
		// listeners bound to this message.
		if (parentLayout.layoutType == PageType.ALL) {
			setOnClickListener(new ReplyClickListener(this, message));
			replyEditor.setStarReplyListener(new ReplyActionListener(this,message));
		}
		// Empty text hides the editor entirely instead of leaving a blank field.
		if (cover.length() == 0) {
			replyEditor.setVisibility(View.GONE);
		} else {
			replyEditor.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(message.getFallbackName())) {
			shareFromView.setVisibility(View.GONE);
		} else {
			shareFromView.setVisibility(View.VISIBLE);
			ActivityUtil.setText(shareFromView, "转自 "+message.getFallbackName() ,false, false);
		}

		// The mention line appears only for messages that are not shared and have options.
		if (message.getOptions() != null&& StringUtils.isEmpty(message.getFallbackName())) {
			StringBuffer atSomeOne = new StringBuffer();
			// The author sees every mentioned contact joined by "、" with the trailing one removed,
			// so values A and B give "@A、@B".
			if (AppConfig.userId.equals("" + message.getMemberCount())) {
				Option[] contacts = message.getOptions();
				for (Option contact : contacts) {
					atSomeOne.append("@"+ contact.value+ "、");					
				}
				atSomeOne.deleteCharAt(atSomeOne.length()-1);				
			} else {
				// Others see one notice line for each contact whose label equals their own user
				// id.
				Option[] contacts = message.getOptions();
				for (Option contact : contacts) {
					if (contact.label.equals(AppConfig.userId)) {
						atSomeOne.append(message.getOwnerName() + "请你关注这条消息");
					}
				}
			}
			if(atSomeOne.length() != 0){
				atFriendView.setText(atSomeOne);
				atFriendView.setVisibility(View.VISIBLE);
			}else {
				atFriendView.setVisibility(View.GONE);
			}
		}else{
			atFriendView.setVisibility(View.GONE);
		}
		replyEditor.setText(cover);

		List<Token> urls = message.getMembers();
		// With no pictures, the list is cleared and the adapter notified only if earlier pictures
		// exist; non-empty pictures means a previous call already created the adapter.
		if (urls == null || urls.size() == 0) {
			if (pictures.size() != 0) {
				pictures.clear();
				adapter.notifyDataSetChanged();
			}
			// show no pictures - 没有图片
		} else {
			pictures.clear();
			pictures.addAll(urls);
			// Column choice by count: 1 gives one column 100 wide; 3 gives three columns with
			// spacing 15; 2 or 4 give two columns (a 2×2 block for four); any other count uses
			// three columns. A new adapter is built every time.
			if (pictures.size() == 1) {
				gridView.setNumColumns(1);
				gridView.setColumnWidth(100);
				adapter = new ImageGridAdapter(this, context, pictures,  message.getPosition());
			} else if (pictures.size() == 3) {
				gridView.setNumColumns(3);
				gridView.setHorizontalSpacing(15);
				adapter = new ImageGridAdapter(this, context, pictures,  message.getPosition());
			} else if (pictures.size() == 4 || pictures.size() == 2) {
				gridView.setNumColumns(2);
				adapter = new ImageGridAdapter(this, context, pictures,  message.getPosition());
			} else {
				gridView.setNumColumns(3);
				gridView.setHorizontalSpacing(15);
				adapter = new ImageGridAdapter(this, context, pictures,  message.getPosition());
			}
			if (adapter != null) {
				gridView.setAdapter(adapter);
			}
		}
		// The item-click listener is set even when there are no pictures.
		gridView.setOnItemClickListener(new ItemClickListener(this));
	}
}
