/*
 * Validates the text typed into a dialog when a dialog button is pressed. Invalid text writes
 * false into the dialog's mShowing field and shows a length toast. Valid text writes true and
 * passes the setting key and the text to the owner's inviteToGroup.
 */
package com.ralbedor.group.message;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.lang.reflect.Field;

class InputValidationClickListener implements DialogInterface.OnClickListener {
		final SearchFriendGroupFragment owner;
		final EditText inputField;
		final String settingKey;
		
		InputValidationClickListener(SearchFriendGroupFragment owner, EditText inputField, String settingKey) {
			this.owner = owner;
			this.inputField = inputField;
			this.settingKey = settingKey;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			boolean b = owner.isValidLength(inputField.getText()
					.toString());
			// The field is looked up by name on the dialog's superclass; if the lookup throws,
			// field stays null and both branches skip the write.
			Field field = null;
			try {
				field = dialog.getClass().getSuperclass()
						.getDeclaredField("mShowing");
				field.setAccessible(true);
			} catch (Exception e) {
			}
			//输入格式不正确
			if (!b) {
				// Reflection failures on the write are only printed, and the toast is still shown.
				try {
					if (field != null) {
						field.set(dialog, false);
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				// The toast uses the owner's groupActivity as its context.
				Toast.makeText(owner.groupActivity, "输入范围应该在10个汉字20字符之内", Toast.LENGTH_SHORT).show();
			} else {
				try {
					if (field != null) {
						field.set(dialog, true);
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				// 提交修改
				owner.inviteToGroup(settingKey, inputField.getText().toString());
			}
		}
	}
