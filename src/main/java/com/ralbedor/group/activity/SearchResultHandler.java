/*
 * Applies contact results on the UI thread. A what=1 message carries the full contact list: an
 * empty list shows the empty address book view, the first load is also kept as matchedContacts,
 * and registerMembers runs. A what=2 message carries search results, which are matched by mobile
 * number against contactMap and bound to the search list through a new ContactAdapter2. Both paths
 * hide the loading view first and the soft keyboard last.
 */
package com.ralbedor.group.activity;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ralbedor.activity.WeakActivityHandler;
import com.ralbedor.member.R;
import com.ralbedor.model.ContactInfo;

import java.util.List;
import java.util.Map;

class SearchResultHandler extends WeakActivityHandler {

	final AddressBookActivity activity;

	SearchResultHandler(AddressBookActivity activity, Activity parent) {
		super(parent);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.hideLoading();
		if (msg.what == 1) {
			// msg.obj must be a non-null List of ContactInfo, because the size check below would
			// fail on null.
			activity.contacts = (List<ContactInfo>) msg.obj;
			if (activity.contacts.size() == 0) { // 联系人为空
				activity.sideBar.setVisibility(View.GONE);

				activity.findViewById(R.id.empty_adressbook).setVisibility(
						View.VISIBLE);
				activity.contentFrame = (FrameLayout) activity
						.findViewById(R.id.fl_invite_contact);
				activity.contentFrame.setVisibility(View.GONE);
				if (activity.waitDialog != null
						&& activity.waitDialog.isShowing()) {
					activity.waitDialog.dismiss();
				}
			}
			// Only the first what=1 result becomes matchedContacts, and it is the same list object
			// as contacts, not a copy.
			if (activity.isFirstLoad) {
				activity.isFirstLoad = false;
				activity.matchedContacts = activity.contacts;
			}
			activity.registerMembers();
		} else if (msg.what == 2) { // 搜索结果
			activity.filteredContacts = (List<ContactInfo>) msg.obj;
			if (activity.filteredContacts != null) {
				// Both lists are emptied first so that they describe only the current search.
				activity.selectedContacts.clear();
				activity.localContacts.clear();
				for (int i = 0; i < activity.filteredContacts.size(); i++) {
					// With no full contact list loaded, the loop ends at once and both lists stay
					// empty.
					if (activity.contacts == null) {
						break;
					}
					ContactInfo contact = (ContactInfo) activity.filteredContacts.get(i);
					// Map keys are unique, so at most one entry matches and selectedContacts gets
					// exactly one value per result, aligned by index with filteredContacts; for
					// example, results A (mapped, state 2) and B (unmapped) give selectedContacts
					// [2, 0] and localContacts [A's item].
					boolean found = false;
					for (Map.Entry<String, ContactItem> entry : ((Map<String, ContactItem>) activity.contactMap)
							.entrySet()) {
						if (entry.getKey().equals(contact.getMobile()) == true) {
							activity.selectedContacts.add(entry.getValue().state);
							activity.localContacts.add(entry.getValue());
							found = true;
						}
					}

					if (found == false) {
						activity.selectedContacts.add(0);
					}
				}
			}
			// The adapter is rebuilt even for a null or empty result, so the search list is
			// cleared of the old rows.
			activity.searchAdapter = new ContactAdapter2(activity, activity,
					activity.filteredContacts); // 更新列表
			// 绑定到列表
			activity.searchList.setAdapter(activity.searchAdapter);
			// A null filteredContacts skipped the loop above and is treated as empty here.
			if (activity.filteredContacts == null || activity.filteredContacts.size() == 0) {
				// 显示没有查询到
				Toast.makeText(activity,
						activity.getString(R.string.search_result_empty),
						Toast.LENGTH_SHORT).show();
			}
			
			if (activity.waitDialog != null) {
					activity.waitDialog.dismiss();
			}
		}
		// 隐藏搜索键盘
		 activity.inputMethodManager.hideSoftInputFromWindow(
		 activity.searchLayout.getApplicationWindowToken(), 0);
	}
}
