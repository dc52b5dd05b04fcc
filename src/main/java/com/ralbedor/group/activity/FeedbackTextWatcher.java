/*
 * Feedback input listener: after each edit it shows a remaining count, and on submit it rejects
 * blank or over-long text before calling submitFeedback.
 */
package com.ralbedor.group.activity;

import android.widget.Toast;

import com.ralbedor.text.TextInputListener;
import com.ralbedor.util.Logger;

// 意见反馈监听器
class FeedbackTextWatcher implements TextInputListener {
	final SettingFeedbackActivity activity;

	FeedbackTextWatcher(SettingFeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBeforeTextChanged() {

	}

	@Override
	public void onTextChanged() {

	}

	@Override
	public void onAfterTextChanged() {
		String editText = this.activity.feedbackEdit.getText().toString();
		int cnCount = editText.toCharArray().length;
		int enCount = editText.getBytes().length;
		// Characters plus default-charset bytes, halved twice: "ab" gives (2+2)/2/2 = 1, so 199 is
		// shown.
		int totalCount = (cnCount + enCount) / 2 / 2;
		// 将剩余可输入字符数显示在指定区域内
		this.activity.textCount.setText(String.valueOf(200 - totalCount));
	}

	@Override
	public void onSubmit() {
		this.activity.feedbackText = activity.feedbackEdit.getText();
		int cnCount = this.activity.feedbackText.toString().trim().toCharArray().length;
		int enCount = this.activity.feedbackText.toString().trim().getBytes().length;
		Logger.log(activity.tag, "bytes" + enCount);
		// Halved once: 400 ASCII letters give (400+400)/2 = 400 and pass, while 401 fail; with
		// UTF-8 each Chinese character adds 1+3, so 200 of them also reach 400.
		int totalCount = (cnCount + enCount) / 2;
		if (this.activity.feedbackText.toString().trim().length() <= 0) {
			Toast.makeText(this.activity.getApplicationContext(), "请输入内容",
					Toast.LENGTH_SHORT).show();
		} else if (totalCount > 400) {
			Toast.makeText(this.activity.getApplicationContext(), "请在200个汉字400个英文内",
					Toast.LENGTH_SHORT).show();
		} else {
			this.activity.submitFeedback();
		}
	}
}
