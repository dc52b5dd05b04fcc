package com.ralbedor.util.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import com.ralbedor.model.ContactInfo;
import com.ralbedor.util.BaseCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取通讯录前的协议对话框。用户同意过（记在设置文件 agreement 里）就不再问；
 * 同意后在后台读出手机通讯录（List&lt;ContactInfo&gt;，给了 keyword 时只要姓名或号码含有它的），
 * 交给 callback.onResult。不同意时交给它一个空列表。
 */
public class AgreementDialog {

	private static final String PREFS = "agreement";
	private static final String KEY = "contacts";

	public static void show(Context context, BaseCallback callback) {
		show(context, callback, null);
	}

	public static void show(final Context context, final BaseCallback callback, final String keyword) {
		// Posting to the main looper means the dialog is built on the UI thread, whichever thread
		// calls show.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
				// Once agreed, the choice is stored and the dialog is never shown again.
				if (prefs.getBoolean(KEY, false)) {
					load(context, callback, keyword);
					return;
				}
				// The dialog is not cancelable, so the user must press a button and the callback
				// is always called once.
				new AlertDialog.Builder(context).setTitle("通讯录")
						.setMessage("圈儿将读取您的手机通讯录，用于查找和邀请好友。是否同意？")
						.setCancelable(false)
						.setPositiveButton("同意", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The agreement is committed before loading starts.
								prefs.edit().putBoolean(KEY, true).commit();
								load(context, callback, keyword);
							}
						}).setNegativeButton("不同意", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// A refusal is not stored, so the question is asked again next
								// time. Here onResult runs on the main thread.
								callback.onResult(new ArrayList<ContactInfo>());
							}
						}).create().show();
			}
		});
	}

	private static void load(final Context context, final BaseCallback callback, final String keyword) {
		// Contacts are read off the main thread. onResult is called on this worker thread, so
		// callers must switch threads before touching views.
		new Thread() {
			@Override
			public void run() {
				callback.onResult(readContacts(context, keyword));
			}
		}.start();
	}

	private static List<ContactInfo> readContacts(Context context, String keyword) {
		List<ContactInfo> contacts = new ArrayList<ContactInfo>();
		Cursor c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		if (c == null) {
			return contacts;
		}
		try {
			while (c.moveToNext()) {
				String name = c.getString(0);
				String number = c.getString(1);
				// Rows without a number are skipped.
				if (number == null) {
					continue;
				}
				// Spaces and dashes are removed before matching. For example, "12-34" becomes
				// "1234", which matches the keyword "234".
				number = number.replace(" ", "").replace("-", "");
				// A null or empty keyword keeps every row.
				if (keyword != null && keyword.length() > 0 && !number.contains(keyword)
						&& (name == null || !name.contains(keyword))) {
					continue;
				}
				// Each phone row becomes its own entry, so a contact with two numbers appears
				// twice.
				ContactInfo info = new ContactInfo(number);
				info.setUsername(name);
				contacts.add(info);
			}
		} finally {
			c.close();
		}
		return contacts;
	}
}
