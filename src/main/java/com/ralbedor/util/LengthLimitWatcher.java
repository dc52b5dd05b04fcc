/*
 * A TextWatcher that trims an EditText's text from the end when its weighted length passes the
 * limit, then moves the cursor to the end and shows a toast.
 */
package com.ralbedor.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 限制输入长度：长度按 (字符数 + 字节数) / 2 计算，一个汉字算 2，一个英文字母算 1。
 * 超出 limit 时删去多出的部分并提示 message。
 */
public class LengthLimitWatcher implements TextWatcher {
	private EditText editText;
	private int limit;
	private Context context;
	private String message;

	public LengthLimitWatcher(EditText editText, int limit, Context context, String message) {
		this.editText = editText;
		this.limit = limit;
		this.context = context;
		this.message = message;
	}

	private static int lengthOf(CharSequence s) {
		String str = s.toString();
		// Byte counts use the default charset. Under UTF-8, a Chinese character gives (1 + 3) / 2
		// = 2 and a letter gives (1 + 1) / 2 = 1.
		return (str.length() + str.getBytes().length) / 2;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (lengthOf(s) <= limit) {
			return;
		}
		int end = s.length();
		// Drops one character at a time from the end until the prefix fits. The delete below calls
		// this watcher again, and that call returns early because the text now fits.
		while (end > 0 && lengthOf(s.subSequence(0, end)) > limit) {
			end--;
		}
		s.delete(end, s.length());
		editText.setSelection(s.length());
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
