/*
 * Three push-notification switches, for comments, private messages and system messages. Their
 * states come from the locally stored Member, where the flags are kept as "1"/"0" in the company
 * (comments), remark (private chat) and school (system) fields. sendSwitchUpdate posts one flag on
 * a background thread with a progress dialog. When the server reports success, handleMessage
 * writes selectedType and selectedValue back into the same Member fields and saves it to
 * MemberStorage. The switch listeners are built with this activity.
 */
package com.ralbedor.group.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.DeviceInfo;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.group.ui.SlipSwitch;
import com.ralbedor.member.R;
import com.ralbedor.model.Member;
import com.ralbedor.net.BaseParser;
import com.ralbedor.ui.TitleBar2;
import com.ralbedor.util.Logger;
import com.ralbedor.util.MemberStorage;
import com.ralbedor.util.NetRequestTask;
import com.ralbedor.util.NetUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 名片设置里的消息通知列表
 */

public class SettingCardMsgNotify extends BaseActivity
        implements View.OnClickListener {
	private View backButton;
	private SlipSwitch reviewSwitch;
	private SlipSwitch privateChatSwitch;
	private SlipSwitch systemMsgSwitch;
	/**
	 * These are the type codes and on/off values; handleMessage compares selectedType and
	 * selectedValue against the same literals "1", "2", "3", "1" and "0".
	 */
	private final String commentType = "1";
	private final String privateChatType = "2";
	private final String sysMsgType = "3";
	private final String switchOnValue = "1";
	private final String switchOffValue = "0";
	String selectedType = "0";// 1表示评论推送，2表示私信推送，3表示系统消息
	String selectedValue = "0";// 1表示打开推送，0表示关闭推送
	private MandalaApplication mandalaApp;
	private Member member;// 储存后台的响应消息

	/**
	 * 将开关的状态发送到服务器
	 * 
	 * @param type
	 *            指定哪个开关
	 * @param value
	 *            开关的状态
	 */
	final void sendSwitchUpdate(String type, String value) {
		// Cancelling the earlier request first leaves at most one update in flight from this
		// screen.
		if (request != null) {
			NetUtil.getInstance().cancelRequest(request);// 取消已发送过的请求
		}
		try {
			request = new BaseParser();
			request.context = this;
			request.action = getString(R.string.setting_update_basicinfor);
			request.useErrorCode = true;
			request.requestMethod = "post";
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uid", MandalaApplication.userId);
			map.put("device_token", DeviceInfo.uuid);
			// The type picks the parameter name. "2" gives friend_msg_pull and "3" gives
			// system_pull, and every other type, including "1", gives reply_pull. For example,
			// type "3" first gets reply_pull, which the next line then overrides with system_pull.
			String pull = type.equals(privateChatType) ? "friend_msg_pull"
					: "reply_pull";
			pull = type.equals(sysMsgType) ? "system_pull" : pull;
			map.put(pull, value);
			request.params = map;
			Logger.debug(tag, "sendHttpGetTuisongOnOff======  " + type
					+ "    value======" + value);
			NetRequestTask task = new NetRequestTask(request);
			new Thread(task).start();
			waitDialog = new ProgressDialog(context);
			waitDialog.setMessage(context.getString(R.string.setting_updateIng));
			waitDialog.setCancelable(true);
			waitDialog.show();
		} catch (Exception e) {
			e.printStackTrace();

		}
		return;
	}

	/**
	 * 初始化三个开关
	 */
	private void initSwitchStates() {
		// The member is loaded from local storage. The equals calls below need remark, company and
		// school to be non-null, and any value other than "1", such as "", turns the switch off.
		mandalaApp = (MandalaApplication) getApplication();
		member = new Member();
		MemberStorage ms = new MemberStorage(this);
		member = ms.load(member);
		Logger.debug(
				tag,
				"  initInfo  sendHttpG======  member.getIsPrivateChat()"
						+ member.getRemark() + "    member.getIsComment()======"
						+ member.getCompany() + "     member.getIsSysMsg()===== "
						+ member.getSchool());
		if (member.getRemark().equals(switchOnValue)) {
			privateChatSwitch.setSwitchState(true);
		} else {
			privateChatSwitch.setSwitchState(false);
		}

		if (member.getCompany().equals(switchOnValue)) {
			reviewSwitch.setSwitchState(true);
		} else {
			reviewSwitch.setSwitchState(false);
		}
		if (member.getSchool().equals(switchOnValue)) {
			systemMsgSwitch.setSwitchState(true);
		} else {
			systemMsgSwitch.setSwitchState(false);
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		// A reply that arrives while the screen is finishing is dropped before the dialog or the
		// member is touched.
		if (isFinishing()) {
			return;
		}
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.cancel();
		}
		// The response and action are checked on the current request field. The parser carried by
		// the message then replaces it before its error code is read.
		if (null != request && null != request.response) {
			if (request.action
					.equals(getString(R.string.setting_update_basicinfor))) {
				if (waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
				request = (BaseParser) msg.obj;
				// Only a success code changes and saves the member; on failure the stored flags
				// stay as they were.
				if (request.getErrorCode() == 0) {
					if (member != null) {
						// selectedType "1" maps to company, "2" to remark and "3" to school. A
						// value other than "0" or "1" changes no field, but the member is still
						// saved.
						if ("1".equals(selectedType)) {
							if ("1".equals(selectedValue)) {
								member.setCompany("1");

							} else if ("0".equals(selectedValue)) {
								member.setCompany("0");

							}
						} else if ("2".equals(selectedType)) {
							if ("1".equals(selectedValue)) {
								member.setRemark("1");

							} else if ("0".equals(selectedValue)) {
								member.setRemark("0");

							}
						} else if ("3".equals(selectedType)) {
							if ("1".equals(selectedValue)) {
								member.setSchool("1");

							} else if ("0".equals(selectedValue)) {
								member.setSchool("0");

							}
						}
						Logger.debug(
								tag,
								" 保存时的值 initInfo  sendHttpG======  member.getIsPrivateChat()"
										+ member.getRemark()
										+ "    member.getIsComment()======"
										+ member.getCompany()
										+ "     member.getIsSysMsg()===== "
										+ member.getSchool());

						MemberStorage mstorage = new MemberStorage(this);
						mstorage.save(member);// 保存到本地缓存
					}
				}
			}
		}
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void initViews() {
		TitleBar2 tb = (TitleBar2) findViewById(R.id.title_bar);
		backButton = tb.getBack();
		tb.getTv_back().setTextColor(getResources().getColor(R.color.black));
		// All three switches share the same on, off and thumb drawables.
		reviewSwitch = (SlipSwitch) findViewById(R.id.slip_review);
		reviewSwitch.setBitmaps(R.drawable.setting_switch_on3,
				R.drawable.setting_switch_off3, R.drawable.setting_switch3);
		privateChatSwitch = (SlipSwitch) findViewById(R.id.slip_private_chat);
		privateChatSwitch.setBitmaps(R.drawable.setting_switch_on3,
				R.drawable.setting_switch_off3, R.drawable.setting_switch3);
		systemMsgSwitch = (SlipSwitch) findViewById(R.id.slip_system_msg);
		systemMsgSwitch.setBitmaps(R.drawable.setting_switch_on3,
				R.drawable.setting_switch_off3, R.drawable.setting_switch3);
	}

	@Override
	protected void bindListeners() {
		backButton.setOnClickListener(this);
		reviewSwitch.setOnSwitchListener(new ReviewSwitchListener(this));
		privateChatSwitch
				.setOnSwitchListener(new PrivateChatSwitchListener(this));
		systemMsgSwitch.setOnSwitchListener(new SystemMsgSwitchListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 去掉应用程度的头框
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_card_messages);
		initViews();
		// initSwitchStates needs the switch views from initViews, and the listeners are attached
		// only after the initial states have been set.
		initSwitchStates();
		bindListeners();
	}
}
