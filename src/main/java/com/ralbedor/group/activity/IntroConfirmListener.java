/*
 * Confirms the self-introduction dialog on the holder screen: non-blank text is sent as a card;
 * blank text shows a hint and keeps the dialog open.
 */
package com.ralbedor.group.activity;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.ralbedor.member.R;

import java.lang.reflect.Field;

class IntroConfirmListener implements DialogInterface.OnClickListener {

	final SettingMyCardHolderActivity activity;
	final EditText text;
	
	IntroConfirmListener(SettingMyCardHolderActivity activity, EditText text) {
		this.activity = activity;
		this.text = text;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		if (text.getText().toString().trim() != null
				&& text.getText().toString().trim().toString().length() > 0) {
			activity.sendCard(text.getText().toString());
			activity.forceShowDialog(dialog);
		} else {
			Toast.makeText(
					activity.context,
					activity.getString(R.string.strTextViewOwnIntroduce),
					Toast.LENGTH_SHORT).show();

			try {
				// getSuperclass reaches the Dialog class that declares mShowing; with it false,
				// the dismiss following the button click sees the dialog as closed and leaves it
				// on screen. Reflection errors are only printed.
				Field field = dialog.getClass().getSuperclass()
						.getDeclaredField("mShowing");
				field.setAccessible(true);
				// 将mShowing变量设为false，表示对话框已关闭
				field.set(dialog, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
