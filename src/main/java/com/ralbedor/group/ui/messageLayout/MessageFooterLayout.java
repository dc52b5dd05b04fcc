/*
 * Binds one message's footer: either a like icon and count with the group's name and image, or,
 * for card messages, a send-card prompt. onMessageSelected must run before clicks are handled,
 * because the click paths read the stored message and only the group path checks it for null.
 * Liking toggles the message and its TopicCache copy locally, posts the change on a background
 * thread and rebinds at once. Sending a card goes through a dialog chain whose button listeners
 * call back into sendCardText and markDialogShowing. Server replies reach MessageHandler, which
 * may update the message and call onMessageSelected again.
 */
package com.ralbedor.group.ui.messageLayout;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.app.data.TopicCache;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.group.activity.GroupIndexActivity;
import com.ralbedor.member.R;
import com.ralbedor.model.UserProfile;
import com.ralbedor.net.BaseParser;
import com.ralbedor.util.Logger;
import com.ralbedor.util.MiscUtils;
import com.ralbedor.util.NetRequestTask;
import com.ralbedor.util.NetUtil;
import com.ralbedor.util.StringUtils;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * 消息页脚部
 */
public class MessageFooterLayout extends AbstractMessageLayout implements
		View.OnClickListener {

	/**
	 * AQuery wrapped around the inflated footer; bindViews finds the child views through it, and
	 * onMessageSelected takes the cached default group bitmap from it.
	 */
	private AQuery viewFinder;

	private TextView praiseCountView,
			groupNameView; // 喜欢数目和兴趣圈名字
	private ImageView praiseIcon, groupImageView; // 喜欢按钮和兴趣圈头像
	private View normalContainer; // 喜欢和兴趣圈的容器
	private TextView sendCardView; // 直接发名片的文字

	public MessageFooterLayout(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	private void initView(Context context) {
		// Inflates with this layout as the parent, so the footer views become its children and
		// bindViews can find them.
		View view = View.inflate(context,
				R.layout.ui_base_message_footer_all, this);
		viewFinder = new AQuery(view);
		bindViews();
	}

	/**
	 * A field initializer, so it exists before initView runs; the like and send-card requests
	 * share it, and MessageHandler tells their replies apart by parser action.
	 */
	private Handler handler = new MessageHandler(this);

	Context context;
	/**
	 * Set by onMessageSelected; read by the click handlers, the dialog listeners and
	 * MessageHandler.
	 */
	UserProfile message;

	@Override
	protected void bindViews() {
		// The like icon and both group views send clicks to onClick; onMessageSelected sets the
		// icon's listener again for non-card messages.
		praiseCountView = viewFinder.id(R.id.tv_praise_count)
				.getTextView();
		praiseIcon = viewFinder.id(R.id.iv_praise)
				.clicked(this).getImageView();

		groupNameView = viewFinder.id(R.id.tv_group_name)
				.clicked(this).getTextView();
		groupImageView = viewFinder.id(R.id.iv_group_img)
				.clicked(this).getImageView();
		normalContainer = viewFinder.id(R.id.rl_normal_container)
				.getView();

		sendCardView = viewFinder.id(R.id.tv_send_card).getTextView();
	}

	public void onPraiseClick(View v) {
		// Level 3 messages are checked first: address "3" counts as cancelled, and otherwise the
		// date in birthday is the end time, turned from milliseconds into seconds to compare with
		// now; either case shows a toast and sends nothing.
		if (message.getLevel() == 3) {
			if (message.getAddress().equals("3")) {
				Toast.makeText(context, "活动已经取消", Toast.LENGTH_SHORT).show();
				return;
			} else {
				long endTime = MiscUtils.parseDateTime(message.getBirthday()) / 1000;
				if (endTime < MiscUtils.currentTimeSeconds()) {
					Toast.makeText(context, "活动已经过期", Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}
		// 缓存中的同一条消息也一并更新
		UserProfile cachedMessage = TopicCache.getInstance().getTopic(message.getCreatedAt());
		// Toggles the like flag in shortDesc, treating null as "0", and adjusts the count; e.g.
		// flag "0" with count 4 becomes "1" with 5, and the cached copy gets that same 5 rather
		// than its own count plus one.
		if (message.getShortDesc() == null || message.getShortDesc().equals("0")) {
			message.setShortDesc("1");
			message.setSubscriberCount(message.getSubscriberCount() + 1);
			if (cachedMessage != null) {
				cachedMessage.setShortDesc("1");
				cachedMessage.setSubscriberCount(message.getSubscriberCount());
			}
		} else {
			message.setShortDesc("0");
			message.setSubscriberCount(message.getSubscriberCount() - 1);
			if (cachedMessage != null) {
				cachedMessage.setShortDesc("0");
				cachedMessage.setSubscriberCount(message.getSubscriberCount());
			}
		}

		BaseParser baseParser = new BaseParser();
		baseParser.context = context;
		baseParser.useErrorCode = true;
		baseParser.requestMethod = "post";
		baseParser.action = context.getString(R.string.action_add_del_praise);

		HashMap<String, Object> params = new HashMap<String, Object>();
		// cid is taken from unreadCount, the value used as the group id elsewhere, and tid from
		// createdAt, the TopicCache key.
		params.put("uid", MandalaApplication.userId);
		params.put("cid", message.getUnreadCount());
		params.put("tid", message.getCreatedAt());

		baseParser.params = params;
		// The request runs on a new thread with its result going to handler; the rebind happens
		// right away, so the icon and count show the local toggle without waiting for the reply.
		new Thread(new NetRequestTask(baseParser).setHandler(handler)).start();
		onMessageSelected(message);// 重新绑定
	}

	@Override
	public void onMessageSelected(UserProfile message) {

		this.message = message;

		// Levels 4 and 5 show only the send-card text and return early, so the group name and
		// image are not rebound for them.
		if (message.getLevel() == 4 || message.getLevel() == 5) {
			// 如果是名片
			normalContainer.setVisibility(View.INVISIBLE);
			sendCardView.setVisibility(View.VISIBLE);
			// A card already sent leaves the whole footer with no click listener; otherwise a
			// click anywhere on the footer opens the send-card dialog. With an empty name the text
			// is left as it was.
			if (!TextUtils.isEmpty(message.getCard().getIfSend())
					&& message.getCard().getIfSend().equals("1")) {
				sendCardView.setText("已递送名片");
				setOnClickListener(null);
			} else {
				String name = message.getCard().getName();
				if (!TextUtils.isEmpty(name)) {
					sendCardView.setText("递名片给" + name);
				}
				setOnClickListener(new SendCardClickListener(this));
			}
			return;
		} else {
			// 其他的消息
			normalContainer.setVisibility(View.VISIBLE);
			sendCardView.setVisibility(View.GONE);
			// Clears any footer listener left by a card message bound earlier to this view.
			setOnClickListener(null);
			// subscriberCount代表的是喜欢数
			if (message.getLevel() == 3) {
				// For level 3 a count of 0 shows the join prompt whatever the flag says; otherwise
				// the count is shown and the flag picks the joined or not-joined icon.
				if (message.getSubscriberCount() == 0) {
					// 活动没人参加，显示我要参加
					praiseIcon.setImageResource(R.drawable.activity_un_join);
					praiseCountView.setText(R.string.activity_join);
				} else {
					praiseCountView.setText(message.getSubscriberCount() + "");
					if (message.getShortDesc() == null || message.getShortDesc().equals("0")) {
						// 如果为0代表着不喜欢
						praiseIcon.setImageResource(R.drawable.activity_un_join);
					} else {
						// 其他就是代表着喜欢
						praiseIcon.setImageResource(R.drawable.activity_join);
					}
				}
			} else {
				if (message.getShortDesc().equals("0")) {
					// 如果为0代表着不喜欢
					praiseIcon.setImageResource(R.drawable.message_praise);
					praiseIcon.setOnClickListener(this);
				} else {
					// 其他就是代表着喜欢
					praiseIcon.setImageResource(R.drawable.message_praise_select);
					praiseIcon.setOnClickListener(this);
				}
				// 设置喜欢的文字及数量，为0标志着无人喜欢，显示“喜欢”两字
				if (message.getSubscriberCount() == 0) {
					praiseCountView.setText("喜欢");
				} else {
					praiseCountView.setText(message.getSubscriberCount() + "");
				}
			}

			// 兴趣圈名字
			groupNameView.setText(message.getGroupName());

			// The image URL is built from unreadCount as the group id; the default group bitmap is
			// the preset while loading and the fallback on failure, and the image is kept only in
			// the memory cache.
			String groupImgUrl = MiscUtils.buildImageUrl(
					2,
					message.getUnreadCount() + "");
			Bitmap b = viewFinder.getCachedImage(R.drawable.default_group);
			ImageOptions options = new ImageOptions();
			options.preset = b;
			options.memCache = true;
			options.fileCache = false;
			options.fallback = R.drawable.default_group;
			options.animation = 97612893;
			options.ratio = 1.0f;
			new AQuery(groupImageView).id(groupImageView).image(groupImgUrl, options);

		}

	}

	/**
	 * Replaces any filters on the field with one MaxLengthFilter bound to this layout.
	 */
	private void setCardLiyouLen(EditText text) {
		// 限制留言的输入长度
		text.setFilters(new InputFilter[] { new MaxLengthFilter(this) });

	}

	// 发送文字到名片
	void sendCardText(String text) {
		try {
			BaseParser msgParser = new BaseParser();
			msgParser.context = context;
			msgParser.useErrorCode = true;
			msgParser.requestMethod = "post";
			msgParser.action = (context.getString(R.string.setting_find_sendCard));
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("uid", MandalaApplication.userId);
			// The receiver is the card's remark when present, else its uid; e.g. an empty remark
			// and uid 42 send ruid 42.
			String ruid = message.getCard().getRemark();
			if (TextUtils.isEmpty(ruid)) {
				ruid = message.getCard().getUid();
			}
			params.put("ruid", ruid);
			params.put("text", text);

			msgParser.params = params;

			// MessageHandler matches the reply by the setting_find_sendCard action.
			new Thread(new NetRequestTask(msgParser).setHandler(handler)).start();
		} catch (Exception e) {
			// Failures while building or starting the request are logged and swallowed, so no
			// reply arrives and the card stays unsent.
			e.printStackTrace();
			Logger.error(className, "发送数据异常" + e);
		}
	}

	// 通过反射将mShowing属性置为true，使对话框可以被正常关闭
	void markDialogShowing(DialogInterface dialog) {
		try {
			// The field is looked up on the dialog class's direct superclass, so this works only
			// when that class declares mShowing; any reflection failure is printed and the flag is
			// left unchanged.
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			// 将mShowing变量设为true，表示对话框已显示
			field.set(dialog, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 显示发送名片的对话框
	final void showSendCardDialog() {
		// Does nothing, with no message shown, when the network is down or the card's ifSend is
		// not exactly "0".
		if (NetUtil.isNetworkAvailable(context) && !StringUtils.isEmpty(message.getCard().getIfSend())
				&& message.getCard().getIfSend().equals("0")) {
			// When cardEdited is 1 (the member has a card) the user types a message; otherwise the
			// dialog only offers to edit the card.
			if (AppConfig.cardEdited == 1) {
				showIntroInputDialog();
			} else {
				// Without an edited card the dialog only offers to edit it or cancel.
				new AlertDialog.Builder(context)
				.setMessage("发送名片")
						.setPositiveButton("编辑名片", new EditCardClickListener(this))
						.setNegativeButton("取消",
								new DismissClickListener(this)).create().show();
			}
		}
	}

	// 显示输入留言的对话框
	private void showIntroInputDialog() {
		// Input is held to three visible lines and by setCardLiyouLen's filter, which is set
		// before the dialog is shown.
		EditText text = new EditText(context);
		text.setHint(context.getString(R.string.strTextViewOwnIntrodTitle));
		text.setMaxLines(3);
		// The positive button uses strTextViewOwnLyCancel with DismissAndHideListener and the
		// negative uses strTextViewOwnLySend with SendIntroClickListener, so sending sits on the
		// negative button.
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.strTextViewOwnIntrodDialog))
				.setView(text)
				.setPositiveButton(context.getString(R.string.strTextViewOwnLyCancel),
						new DismissAndHideListener(this))
				.setNegativeButton(context.getString(R.string.strTextViewOwnLySend),
						new SendIntroClickListener(this, text)).create();
		setCardLiyouLen(text);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_group_name:// 兴趣圈名字或图标，将用户带入到相应的兴趣圈中
		case R.id.iv_group_img:
			// The cast runs before the message check, so the context must be a GroupIndexActivity
			// even when no message is bound.
			GroupIndexActivity indexActivity = ((GroupIndexActivity) context);
			if (message != null) {
				// Publishes the group through AppConfig static fields before switching to the
				// circle fragment; the group id is unreadCount as text.
				AppConfig.groupName = message.getGroupName();
				AppConfig.groupId = message.getUnreadCount() + "";
				AppConfig.groupImageUrl = MiscUtils.buildImageUrl(
						2, AppConfig.groupId);
				AppConfig.groupThumbUrl = MiscUtils.buildImageUrl(
						3, AppConfig.groupId);

				indexActivity.menuFragment.circleFragment.setSelected(true);
				indexActivity
						.switchToFragment(
								indexActivity.menuFragment.circleFragment,
								false);
			}
			break;
		case R.id.iv_praise:

			// 点击就进行提交
			if (NetUtil.isNetworkAvailable(context)) {
				onPraiseClick(v);

			}
			break;

		default:
			break;
		}
	}
}
