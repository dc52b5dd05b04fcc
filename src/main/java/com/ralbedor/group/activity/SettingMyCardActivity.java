/*
 * Collects the fields of a business card, checks them, and passes the card on to a template choice
 * screen. onCreate runs initData, which reads the card and logo path from the launching intent and
 * builds the photo popup. It then runs initViews, which finds the edit boxes and binds their focus
 * listeners, then bindListeners, and last initEvents, which fills the boxes from the card. Tapping
 * the template row runs validateAll, and only if every check passes does collectCard write the
 * boxes back into the same card object before it is sent on. onActivityResult receives either a
 * cropped logo path or a finished card that it hands back to the caller, and handleMessage reacts
 * to a network reply for the card edit action.
 */
package com.ralbedor.group.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.DeviceInfo;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.member.R;
import com.ralbedor.model.BusinessCard;
import com.ralbedor.net.BaseParser;
import com.ralbedor.ui.SettingMyCardInfor;
import com.ralbedor.ui.ThreeButtonPopupWindow;
import com.ralbedor.ui.TitleBar2;
import com.ralbedor.util.ActivityUtil;
import com.ralbedor.util.Logger;
import com.ralbedor.util.MiscUtils;
import com.ralbedor.util.StringUtils;
import com.ralbedor.util.image.ImageLoader;

/**
 * 填写名片信息，然后选择名片模板
 */

public class SettingMyCardActivity extends BaseActivity implements OnClickListener {
	/**
	 * Activity context used for the image loader and the popup window created in initData.
	 */
	Context context = this;
	private AQuery viewFinder;
	private TitleBar2 titleBar;
	private View backButton = null;// 返回响应按钮
	private ImageView logoImage = null;// logo图标
	private RelativeLayout choiceLayout = null;// 选择模板
	private LinearLayout whiteLayout;
	private EditText nameEdit = null;// 用户
	EditText positionEdit = null;// 职位
	EditText mobileEdit = null;// 手机
	EditText emailEdit = null;// 邮箱
	EditText companyEdit = null;// 公司
	EditText addressEdit = null;// 地址
	EditText postcodeEdit = null;// 邮编
	EditText telAreaEdit = null;// 电话区号
	EditText telPhoneEdit = null;// 电话号码
	EditText faxAreaEdit = null;// 传真区号
	EditText faxPhoneEdit = null;// 传真号码
	private EditText webEdit = null;// 网址
	private ImageLoader imageLoader;
	/**
	 * Logo path: it starts from the "CAPTUREIMAGEURI" intent extra, a crop result in
	 * onActivityResult replaces it, and collectCard copies it into the card's sort key when it is
	 * not empty.
	 */
	private String imageUri = "";// logo图片
	/**
	 * Holds the launching intent; onClickChoiceTemplate reassigns it and reuses that same intent
	 * to start the next screen.
	 */
	private Intent intent;
	private int reserved = 0;
	/**
	 * Caller tag from the "fromName" extra, forwarded to the template screen only when it is
	 * non-empty.
	 */
	private String fromName;

	private int sourceType = 0;
	/**
	 * Card being edited; initData makes sure it is non-null, initEvents reads it into the boxes,
	 * and collectCard writes the boxes back into this same object.
	 */
	private BusinessCard cardEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_mycard);
		// The order matters: initViews uses the AQuery finder made in initData, bindListeners
		// needs the views and the popup created before it, and initEvents can only fill boxes that
		// initViews has found.
		initData();
		initViews();
		bindListeners();
		initEvents();
	}

	/**
	 * Makes a view focusable by touch and gives it focus without opening the keyboard; used to
	 * start on the name box.
	 */
	public void setFocus(View vv) {
		vv.setFocusable(true);
		vv.setFocusableInTouchMode(true);
		vv.requestFocus();
	}

	/**
	 * 验证用户输入
	 */
	final boolean validateName() {
		boolean f = false;
		
		// Checks run in order: empty, then special characters, then length. The first failing
		// check shows its dialog and the method returns false.
		String name = nameEdit.getText().toString().trim();
		int nameLen = 0;
		char[] chars = null;
		byte[] bt = null;
		if (StringUtils.isEmpty(name)) {
			showErrorDialog(getString(R.string.strValCardInputName));
		} else if (ActivityUtil.containsSpecialChars(name)) {
			showErrorDialog(getString(R.string.strValCardNoRight));
		} else {
			chars = name.toCharArray();
			bt = name.getBytes();
			// Weighted length is the character count plus the byte count from getBytes (UTF-8 on
			// Android), halved. "abc" gives (3+3)/2 = 3 and "张三" gives (2+6)/2 = 4, so a CJK
			// character weighs two. Six CJK characters give 12 and pass; seven give 14 and fail.
			nameLen = (chars.length + bt.length) / 2;
			if ((nameLen <= 0) || (nameLen > 12)) {// 昵称为1～12字符
				showErrorDialog(getString(R.string.strValCardInputNameLength));
			} else {
				f = true;
			}
		}
		return f;
	}

	/**
	 * 验证职位输入
	 */
	final boolean validateJob() {
		boolean f = false;
		String pos = positionEdit.getText().toString().trim();
		int posLen = 0;
		char[] chars = null;
		byte[] bt = null;
		if (StringUtils.isEmpty(pos)) {
			showErrorDialog(getString(R.string.strValCardInputJob));
		} else if (ActivityUtil.containsSpecialChars(pos)) {
			showErrorDialog(getString(R.string.strValCardNoRight));
		} else {
			chars = pos.toCharArray();
			bt = pos.getBytes();
			// Uses the same weighted length as the name: twenty ASCII letters pass, ten CJK
			// characters give (10+30)/2 = 20 and pass, and eleven give 22 and fail.
			posLen = (chars.length + bt.length) / 2;
			if ((posLen <= 0) || (posLen > 20)) {// 职位为1～20字符
				showErrorDialog(getString(R.string.strValCardInputJobLength));
			} else {
				f = true;
			}
		}
		return f;
	}

	/**
	 * 验证手机号码
	 */
	final boolean validateMobile() {
		boolean f = false;
		String phone = mobileEdit.getText().toString().trim();
		if (StringUtils.isEmpty(phone)) {
			showErrorDialog(getString(R.string.strValCardInputMobile));
		} else if (ActivityUtil.containsSpecialChars(phone)) {
			showErrorDialog(getString(R.string.strValCardNoRight));
		} else if (!phone.matches(StringUtils.MOBILE_PATTERN)) {
			showErrorDialog(getString(R.string.NOTE_mobile_validate));
		} else {
			f = true;
		}
		return f;
	}

	/**
	 * 验证电子邮箱
	 */
	final boolean validateEmail() {
		boolean f = false;
		String mail = emailEdit.getText().toString().trim();
		int emailLen = 0;
		char[] chars = null;
		byte[] bt = null;
		if (StringUtils.isEmpty(mail)) {
			showErrorDialog(getString(R.string.strValCardInputEmail));
		} else if (ActivityUtil.containsSpecialChars(mail)) {
			showErrorDialog(getString(R.string.strValCardNoRight));
		} else if (!mail.matches("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$")) {
			showErrorDialog(getString(R.string.strValCardInputEmailLayError));
		} else {
			chars = mail.toCharArray();
			bt = mail.getBytes();
			// The format check runs before the length check, and both failures show the same
			// message; an all-ASCII address of 30 characters passes and one of 31 fails.
			emailLen = (chars.length + bt.length) / 2;
			if ((emailLen <= 0) || (emailLen > 30)) {// 邮箱长度为1～30字符
				showErrorDialog(getString(R.string.strValCardInputEmailLayError));
			} else {
				f = true;
			}
		}
		return f;
	}

	/**
	 * 验证公司名称
	 */
	final boolean validateCompany() {
		boolean f = false;
		String company = companyEdit.getText().toString().trim();
		int companyLen = 0;
		char[] chars = null;
		byte[] bt = null;
		if (StringUtils.isEmpty(company)) {
			showErrorDialog(getString(R.string.strValCardInputCompanyName));
		} else if (ActivityUtil.containsSpecialChars(company)) {
			showErrorDialog(getString(R.string.strValCardNoRight));
		} else {
			chars = company.toCharArray();
			bt = company.getBytes();
			companyLen = (chars.length + bt.length) / 2;
			if ((companyLen <= 0) || (companyLen > 40)) {// 公司为1～40字符
				showErrorDialog(getString(R.string.strValCardInputCompanyLength));
			} else {
				f = true;
			}
		}
		return f;
	}

	/**
	 * 验证公司地址
	 */
	final boolean validateAddress() {
		boolean f = false;
		String addr = addressEdit.getText().toString().trim();
		int addrLen = 0;
		char[] chars = null;
		byte[] bt = null;
		// Address is optional: an empty box returns true with no check. A filled one must pass the
		// special-character check and stay within 60 weighted units; thirty CJK characters give
		// (30+90)/2 = 60.
		if (!StringUtils.isEmpty(addr)) {
			if (ActivityUtil.containsSpecialChars(addr)) {
				showErrorDialog(getString(R.string.strValCardNoRight));
				return f;
			}
			chars = addr.toCharArray();
			bt = addr.getBytes();
			addrLen = (chars.length + bt.length) / 2;
			if ((addrLen <= 0) || (addrLen > 60)) {// 地址为1～60字符
				showErrorDialog(getString(R.string.strValCardInputAddressLength));
				return f;
			}
		}
		return true;
	}

	/**
	 * 验证邮编
	 */
	final boolean validatePostcode() {
		boolean f = false;
		String postcode = postcodeEdit.getText().toString().trim();
		// Postcode is optional; when present it must be exactly six digits with a non-zero first
		// digit, so "100080" passes while "012345" and "1000801" fail.
		if (!StringUtils.isEmpty(postcode)) {
			if (ActivityUtil.containsSpecialChars(postcode)) {
				showErrorDialog(getString(R.string.strValCardNoRight));
				return f;
			} else if (!postcode.matches("^([1-9]\\d{5}(?!\\d))$")) {
				showErrorDialog(getString(R.string.strValCardInputPostCodeError));
				return f;
			}
		}

		return true;
	}

	/**
	 * 验证区号
	 */
	final boolean validateArea() {
		boolean f = false;
		String telAreaCode = telAreaEdit.getText().toString().trim();
		String faxAreaCode = faxAreaEdit.getText().toString().trim();
		// Both area codes are optional, and each must be 3 or 4 digits when present, such as "010"
		// or "0755". The tel code is checked first, so only its dialog shows when both are wrong.
		if (!StringUtils.isEmpty(telAreaCode)) {
			if (!telAreaCode.matches("^(\\d{3,4})$")) {
				showErrorDialog(getString(R.string.strValCardInputAreaError));
				return f;
			}
		}
		if (!StringUtils.isEmpty(faxAreaCode)) {
			if (!faxAreaCode.matches("^(\\d{3,4})$")) {
				showErrorDialog(getString(R.string.strValCardInputAreaError));
				return f;
			}
		}
		return true;
	}

	/**
	 * 验证电话号码和传真
	 */
	final boolean validatePhoneFax() {
		boolean f = false;
		String telphone = telPhoneEdit.getText().toString().trim();
		String fax = faxPhoneEdit.getText().toString().trim();
		// 验证电话号码
		if (!StringUtils.isEmpty(telphone)) {
			// Tel and fax numbers must be 8 to 10 digits when present. validateAll calls this
			// method, so these rules are applied before the template step.
			if (!telphone.matches("^(\\d{8,10})$")) {
				showErrorDialog(getString(R.string.strValCardInputPhoneError));
				return f;
			}
		}
		// The fax is checked only after the telephone number passes, so a bad tel number shows its
		// own dialog and the fax is not examined.
		if (!StringUtils.isEmpty(fax)) {
			if (!fax.matches("^(\\d{8,10})$")) {
				showErrorDialog(getString(R.string.strValCardInputFaxError));
				return f;
			}
		}
		return true;
	}

	/**
	 * 验证网址
	 */
	private boolean validateWebsite() {
		boolean f = true;
		String webset = webEdit.getText().toString().trim();
		// The website check only rejects special characters; any other text, and an empty box, is
		// accepted without a format check.
		if (!StringUtils.isEmpty(webset)) {
			if (ActivityUtil.containsSpecialChars(webset)) {
				showErrorDialog(getString(R.string.strValCardNoRight));
				return f = false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	/**
	 * 自动获得焦点并弹出键盘
	 */
	final void focusEditText(EditText v, int selectionPos) {
		// Click listeners pass 2 and so always move the cursor to the end. Key listeners pass the
		// current selection start, so there the cursor jumps to the end only when that start
		// equals 2.
		if (selectionPos == 2 && null != v.getText()) {
			v.setSelection(v.getText().length());
		}
		v.setFocusable(true);
		v.setFocusableInTouchMode(true);
		v.requestFocus();
		// Requests the soft keyboard only after the box holds focus, since showSoftInput acts on
		// the focused view.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, InputMethodManager.RESULT_SHOWN);
	}

	/**
	 * 显示提示消息
	 */
	private void showErrorDialog(String msg) {
		// Shows a modal alert with one button whose handler does nothing, so pressing it only
		// dismisses the dialog and leaves the form as it was.
		new AlertDialog.Builder(SettingMyCardActivity.this).setTitle(getString(R.string.strValCardInputTisi)).setMessage(msg).setPositiveButton(getString(R.string.group_exit_group_yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				//nothing
			}
		}).create().show();
	}

	// 响应输入框点击事件
	private void bindClickListeners() {
		/* 昵称 */
		nameEdit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The id check guards the cast. Inside each SettingMyCardInfor the single-line
				// boxes use et_edit, while the tel and fax rows use et_area and et_phone, matching
				// the checks below.
				if (v.getId() == R.id.et_edit) {
					EditText nameText = (EditText) v;
					focusEditText(nameText, 2);
				}
				return;
			}
		});

		/* 职位 */
		positionEdit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (v.getId() == R.id.et_edit) {
					EditText positionText = (EditText) v;
					focusEditText(positionText, 2);
				}
				return;
			}
		});

		/* 手机 */
		mobileEdit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (v.getId() == R.id.et_edit) {
					EditText mobileText = (EditText) v;
					focusEditText(mobileText, 2);
				}
				return;
			}
		});

		/* 邮箱 */
		emailEdit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (v.getId() == R.id.et_edit) {
					EditText emailText = (EditText) v;
					focusEditText(emailText, 2);
				}
				return;
			}
		});

		/* 公司 */
		companyEdit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (v.getId() == R.id.et_edit) {
					EditText companyText = (EditText) v;
					focusEditText(companyText, 2);
				}
				return;
			}
		});

		/* 地址 */
		addressEdit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (v.getId() == R.id.et_edit) {
					EditText addressText = (EditText) v;
					focusEditText(addressText, 2);
				}
				return;
			}
		});

		/* 邮政编码 */
		postcodeEdit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (v.getId() == R.id.et_edit) {
					EditText postcodeText = (EditText) v;
					focusEditText(postcodeText, 2);
				}
				return;
			}
		});
		/* 网址 */
		webEdit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (v.getId() == R.id.et_edit) {
					EditText webText = (EditText) v;
					focusEditText(webText, 2);
				}
				return;
			}
		});

		/* 电话区域代码 */
		telAreaEdit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (v.getId() == R.id.et_area) {
					EditText telAreaText = (EditText) v;
					focusEditText(telAreaText, 2);
				}
				return;
			}
		});

		/* 电话 */
		telPhoneEdit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (v.getId() == R.id.et_phone) {
					EditText telPhoneText = (EditText) v;
					focusEditText(telPhoneText, 2);
				}
				return;
			}
		});

		/* 传真区域代码 */
		faxAreaEdit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (v.getId() == R.id.et_area) {
					EditText faxAreaText = (EditText) v;
					focusEditText(faxAreaText, 2);
				}
				return;
			}
		});

		/* 传真 */
		faxPhoneEdit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (v.getId() == R.id.et_phone) {
					EditText faxPhoneText = (EditText) v;
					focusEditText(faxPhoneText, 2);
				}
				return;
			}
		});
	}

	@Override
	protected void handleMessage(Message msg) {
		// Any reply first closes the inherited wait dialog, and msg.obj is taken as the parsed
		// reply; a null object shows a short network-error toast and stops here.
		if (waitDialog != null && waitDialog.isShowing())
			waitDialog.cancel();
		request = (BaseParser) msg.obj;
		if (request == null) {
			Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
			return;
		}
		// Only replies for the card edit action are handled. Error code 0 sets the global
		// cardEdited flag to 1 and keeps the screen open; any other code hides the keyboard and
		// closes the screen. Exceptions are printed and dropped.
		if (request.action.equals(this.getString(R.string.setting_find_cardEdit))) {
			try {
				if (request.getErrorCode() == 0) {
					AppConfig.cardEdited = 1;
				} else {
					hideKeyboard5();
					finish();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 响应输入框按键事件
	private void bindKeyListeners() {
		/* 昵称 */
		nameEdit.setOnKeyListener(new OnKeyListener() {
			// Runs on every key event sent to the box; returning false lets the EditText still
			// handle the key normally.
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				focusEditText((EditText) v, Selection.getSelectionStart(((EditText) v).getEditableText()));
				return false;
			}
		});

		/* 职位 */
		positionEdit.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				focusEditText((EditText) v, Selection.getSelectionStart(((EditText) v).getEditableText()));
				return false;
			}
		});

		/* 手机 */
		mobileEdit.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				focusEditText((EditText) v, Selection.getSelectionStart(((EditText) v).getEditableText()));
				return false;
			}
		});

		/* 邮箱 */
		emailEdit.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				focusEditText((EditText) v, Selection.getSelectionStart(((EditText) v).getEditableText()));
				return false;
			}
		});

		/* 公司 */
		companyEdit.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				focusEditText((EditText) v, Selection.getSelectionStart(((EditText) v).getEditableText()));
				return false;
			}
		});

		/* 地址 */
		addressEdit.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				focusEditText((EditText) v, Selection.getSelectionStart(((EditText) v).getEditableText()));
				return false;
			}
		});

		/* 邮政编码 */
		postcodeEdit.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				focusEditText((EditText) v, Selection.getSelectionStart(((EditText) v).getEditableText()));
				return false;
			}
		});

		/* 电话区域代码 */
		telAreaEdit.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				focusEditText((EditText) v, Selection.getSelectionStart(((EditText) v).getEditableText()));
				return false;
			}
		});

		/* 电话区域号码 */
		telPhoneEdit.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				focusEditText((EditText) v, Selection.getSelectionStart(((EditText) v).getEditableText()));
				return false;
			}
		});

		/* 传真区域代码 */
		faxAreaEdit.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				focusEditText((EditText) v, Selection.getSelectionStart(((EditText) v).getEditableText()));
				return false;
			}
		});

		/* 传真区域号码 */
		faxPhoneEdit.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				focusEditText((EditText) v, Selection.getSelectionStart(((EditText) v).getEditableText()));
				return false;
			}
		});

		/* 网址 */
		webEdit.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				focusEditText((EditText) v, Selection.getSelectionStart(((EditText) v).getEditableText()));
				return false;
			}
		});
	}

	/**
	 * Writes trimmed box values into cardEdit in place and returns that same object, so the card
	 * passed to the template screen and this field are one instance.
	 */
	private BusinessCard collectCard() {
		cardEdit.setUid(MandalaApplication.userId);
		cardEdit.setName(nameEdit.getText().toString().trim());
		cardEdit.setJob(positionEdit.getText().toString().trim());
		cardEdit.setMobile(mobileEdit.getText().toString().trim());
		cardEdit.setEmail(emailEdit.getText().toString().trim());
		cardEdit.setCompany(companyEdit.getText().toString().trim());
		cardEdit.setLocation(addressEdit.getText().toString().trim());
		cardEdit.setZip(postcodeEdit.getText().toString().trim());
		String tel = "";
		// Tel is joined as area, dash, number: "010" and "12345678" give "010-12345678". With no
		// area it is just the number, and with both boxes empty it stays "". initEvents splits on
		// the same dash to fill the boxes back.
		if (telAreaEdit.getText() != null || !"".equals(telAreaEdit.getText())) {
			if (telAreaEdit.getText().toString().trim().length() > 0) {
				tel = telAreaEdit.getText().toString() + "-" + telPhoneEdit.getText().toString();
			} else if (!(telAreaEdit.getText().toString().trim().length() > 0) && (telPhoneEdit.getText().toString().trim().length() > 0)) {
				tel = telPhoneEdit.getText().toString();
			}
		}

		String fax = "";
		// Fax follows the same joining rule as tel.
		if (faxAreaEdit.getText() != null || !"".equals(faxAreaEdit.getText())) {
			if (faxAreaEdit.getText().toString().trim().length() > 0) {
				fax = faxAreaEdit.getText().toString() + "-" + faxPhoneEdit.getText().toString();
			} else if (!(faxAreaEdit.getText().toString().trim().length() > 0) && (faxPhoneEdit.getText().toString().trim().length() > 0)) {
				fax = faxPhoneEdit.getText().toString();
			}
		}

		cardEdit.setTel(tel);
		cardEdit.setFax(fax);
		cardEdit.setWebsite(webEdit.getText().toString());
		// The sort key carries the logo path and is replaced only when a path is set, so an edited
		// card otherwise keeps its existing value.
		if (!StringUtils.isEmpty(imageUri)) {
			cardEdit.setSortKey(imageUri);
		}
		return cardEdit;
	}

	/**
	 * Three-button popup for taking a photo or picking from the album; it is built in initData,
	 * gets its listener in bindListeners and is shown from the logo tap.
	 */
	ThreeButtonPopupWindow photoPickerDialog;

	@Override
	protected void initViews() {
		titleBar = (TitleBar2) this.findViewById(R.id.title_bar);
		titleBar.getTv_back().setTextColor(getResources().getColor(R.color.black));
		backButton = titleBar.getBack();
		whiteLayout = (LinearLayout) findViewById(R.id.llSettingMyCardWhite);
		/* 昵称 */
		nameEdit = ((SettingMyCardInfor) viewFinder.id(R.id.myCard_name).getView()).getEditText();
		/* 职位 */
		positionEdit = ((SettingMyCardInfor) viewFinder.id(R.id.myCard_position).getView()).getEditText();

		/* 手机 */
		mobileEdit = ((SettingMyCardInfor) viewFinder.id(R.id.myCard_mobile).getView()).getEditText();
		// Each form row is a SettingMyCardInfor found through the AQuery finder, and the fields
		// keep only its inner EditText; the mobile box gets a phone keypad.
		mobileEdit.setInputType(InputType.TYPE_CLASS_PHONE);

		/* 邮箱 */
		emailEdit = ((SettingMyCardInfor) viewFinder.id(R.id.myCard_email).getView()).getEditText();

		/* 公司 */
		companyEdit = ((SettingMyCardInfor) viewFinder.id(R.id.myCard_company).getView()).getEditText();

		/* 公司地址 */
		addressEdit = ((SettingMyCardInfor) viewFinder.id(R.id.myCard_companyAddress).getView()).getEditText();

		/* 邮编 */
		postcodeEdit = ((SettingMyCardInfor) viewFinder.id(R.id.myCard_psotcode).getView()).getEditText();
		postcodeEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		/* 电话 */
		telAreaEdit = ((SettingMyCardInfor) viewFinder.id(R.id.myCard_telephone).getView()).getEditTextAreaCode();
		// The telephone row and the fax row are each one SettingMyCardInfor holding two boxes,
		// area code and number, which collectCard later joins with a dash.
		telPhoneEdit = ((SettingMyCardInfor) viewFinder.id(R.id.myCard_telephone).getView()).getEditTextPhoneCode();
		/* 传真 */
		faxAreaEdit = ((SettingMyCardInfor) viewFinder.id(R.id.myCard_fax).getView()).getEditTextAreaCode();
		faxPhoneEdit = ((SettingMyCardInfor) viewFinder.id(R.id.myCard_fax).getView()).getEditTextPhoneCode();
		/* 设置电话类型 */
		telAreaEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		telPhoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		faxAreaEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		faxPhoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		/* 网址 */
		webEdit = ((SettingMyCardInfor) viewFinder.id(R.id.myCard_webset).getView()).getEditText();
		// The logo and the template row are click targets handled in onClick; tapping the template
		// row is the only path into validation.
		logoImage = viewFinder.id(R.id.iv_cardCompanylogo).getImageView();
		choiceLayout = (RelativeLayout) viewFinder.id(R.id.rl_choice_tmp).getView();

		/* 设置用户名为焦点 */
		setFocus(nameEdit);

		// 绑定响应输入框点击事件
		bindClickListeners();

		// 绑定响应输入框按键事件
		bindKeyListeners();

	}

	@Override
	protected void initEvents() {
		try {
			// cardEdit is never null here, because initData creates a blank card when no extra is
			// given, so this branch always runs.
			if (cardEdit != null) {
				nameEdit.setText(cardEdit.getName());
				positionEdit.setText(cardEdit.getJob());
				mobileEdit.setText(cardEdit.getMobile());
				emailEdit.setText(cardEdit.getEmail());
				companyEdit.setText(cardEdit.getCompany());
				addressEdit.setText(cardEdit.getLocation());
				postcodeEdit.setText(cardEdit.getZip());
				if (!StringUtils.isEmpty(cardEdit.getTel())) {
					if (cardEdit.getTel().contains("-")) {
						// "010-12345678" splits into area "010" and number "12345678"; text
						// without a dash goes wholly into the number box.
						String[] telArr = cardEdit.getTel().split("-");
						if (telArr.length > 0) {
							telAreaEdit.setText(telArr[0]);
							if (telArr.length > 1) {
								telPhoneEdit.setText(telArr[1]);
							}
						}
					} else {
						telPhoneEdit.setText(cardEdit.getTel());
					}
				}
				if (!StringUtils.isEmpty(cardEdit.getFax())) {
					if (cardEdit.getFax().contains("-")) {
						String[] faxArr = cardEdit.getFax().split("-");
						if (faxArr.length > 0) {
							faxAreaEdit.setText(faxArr[0]);
							if (faxArr.length > 1) {
								faxPhoneEdit.setText(faxArr[1]);
							}
						}
					} else {
						faxPhoneEdit.setText(cardEdit.getFax());
					}
				}
				webEdit.setText(cardEdit.getWebsite());
				// The logo is loaded from a URL built from the current user id, not from imageUri;
				// the two false flags turn off AQuery's memory and file caching for this load.
				String imageUrl = MiscUtils.buildImageUrl(4, MandalaApplication.userId);
				new AQuery(logoImage).id(logoImage).image(imageUrl, false, false);
			}

		} catch (Exception e) {
			// A failure while filling the form is printed and ignored, and boxes not yet reached
			// keep their current text.
			e.printStackTrace();
		}
	}

	public void hideKeyboard5() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard using the window token of the focused view before the screen closes.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		}
	}

	@Override
	protected void initData() {
		viewFinder = new AQuery(this);
		intent = getIntent();
		sourceType = DeviceInfo.screenHeight;
		imageLoader = new ImageLoader(context);
		// Logo path handed in by the caller; a crop result later replaces it.
		imageUri = intent.getStringExtra("CAPTUREIMAGEURI");
		photoPickerDialog = new ThreeButtonPopupWindow(context);
		photoPickerDialog.setButton1Text(getString(R.string.photo_select));
		photoPickerDialog.setButton2Text(getString(R.string.album_select));
		photoPickerDialog.setCancelText(getString(R.string.photo_album_cancel));

		fromName = getIntent().getStringExtra("fromName");
		// An incoming "cardEdit" extra makes this an edit of an existing card; without one a blank
		// card is created, so later code never sees null.
		cardEdit = (BusinessCard) getIntent().getSerializableExtra("cardEdit");
		if (cardEdit == null) {
			cardEdit = new BusinessCard();
		}
	}
	public boolean validateAll() {
		boolean r = true;
		// Each check runs only while all earlier ones have passed, so at most one error dialog
		// appears and this order decides which message the user sees first.
		r = r && validateName();
		r = r && validateJob();
		r = r && validateMobile();
		r = r && validateEmail();
		r = r && validateCompany();
		r = r && validateAddress();
		r = r && validatePostcode();
		r = r && validateArea();
		r = r && validatePhoneFax();
		r = r && validateWebsite();
		return r;
	}

	@Override
	protected void bindListeners() {
		backButton.setOnClickListener(this);
		// 模板列表
		choiceLayout.setOnClickListener(this);
		// A tap on the logo opens photoPickerDialog, whose choices go to a PhotoChoiceListener
		// bound to this activity.
		logoImage.setOnClickListener(this);
		// 拍照或从相册选择logo
		photoPickerDialog.setActionListener(new PhotoChoiceListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		Logger.debug("SettingMyCardActivity", "OnActivityRsult===== resultCode=====" + requestCode);
		// Request 120 with result 9 carries a cropped image: its path under "crop" in the "result"
		// bundle becomes imageUri and is shown in the logo view.
		if (requestCode == 120 && resultCode == 9 && data != null) {
			Bundle bundle = data.getBundleExtra("result");
			imageUri = bundle.getString("crop");
			if (!StringUtils.isEmpty(imageUri)) {
				imageLoader.loadImage(imageUri, logoImage, 3);
			}

		}
		// A result code of 113 with data, from any request, carries the finished card under
		// "cardEdit". It is passed back to this screen's caller with result code 112, and the
		// screen closes.
		if (resultCode == 113 && data != null) {
			Intent resultIntent = new Intent();
			BusinessCard c = (BusinessCard) data.getSerializableExtra("cardEdit");
			Logger.debug("SettingMyCardActivity", "OnActivityRsult===== 112 =====" + c.toString());
			resultIntent.putExtra("cardEdit", c);
			setResult(112, resultIntent);
			hideKeyboard5();
			finish();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_back:
			onClickReturn(v);
			break;
		case R.id.rl_choice_tmp:
			// The template screen opens only when every field check passes; otherwise the first
			// failing check has already shown its dialog.
			if (validateAll()) {
				onClickChoiceTemplate(v);
			}
			break;
		case R.id.iv_cardCompanylogo:
			onClickSetHeadImg(v);
			break;
		default:
			break;
		}

	}

	/**
	 * 选择名片模板
	 */

	public void onClickChoiceTemplate(View v) {
		// Reuses the launching intent, so its original extras such as "cardEdit" travel along with
		// the new "card" extra; request code 100 marks the template screen.
		intent = getIntent();
		BusinessCard card = collectCard();
		intent.putExtra("card", card);
		if (fromName != null && !"".equals(fromName)) {
			intent.putExtra("fromName", fromName);
		}
		intent.setClass(this, SettingMyCardChoiceTemActivity.class);
		startActivityForResult(intent, 100);

	}

	/**
	 * 返回
	 */
	public void onClickReturn(View v) {
		// Going back reports result code 10010 with an empty intent, so the caller receives no
		// card.
		setResult(10010, new Intent());
		hideKeyboard5();
		SettingMyCardActivity.this.finish();
	}

	/**
	 * 设置头像
	 */
	public void onClickSetHeadImg(View v) {
		// Shows the photo choice popup at the bottom, anchored to the tapped logo view.
		photoPickerDialog.showAtBottom(v);

	}
}
