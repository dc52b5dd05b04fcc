/*
 * Row of the card editing form that finds its input fields by id among its children on each call,
 * returning null when the row lacks that id; phone and fax rows use the area and number getters
 * instead of getEditText.
 */
package com.ralbedor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralbedor.member.R;

/**
 * 名片编辑页的一行输入：布局里放在它下面的输入框，普通字段id为et_edit，电话和传真为区号et_area和号码et_phone。
 */
public class SettingMyCardInfor extends LinearLayout {

	public SettingMyCardInfor(Context context) {
		super(context);
	}

	public SettingMyCardInfor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditText getEditText() {
		return (EditText) findViewById(R.id.et_edit);
	}

	public EditText getEditTextAreaCode() {
		return (EditText) findViewById(R.id.et_area);
	}

	public EditText getEditTextPhoneCode() {
		return (EditText) findViewById(R.id.et_phone);
	}
}
