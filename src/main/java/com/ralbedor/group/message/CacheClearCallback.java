package com.ralbedor.group.message;

import android.content.pm.IPackageDataObserver;
import android.database.sqlite.SQLiteTransactionListener;

import com.ralbedor.util.LocationHelper;
import com.ralbedor.util.Logger;

/**
 * Callback from freeStorageAndNotify; it may run on a binder thread.
 */
class CacheClearCallback extends IPackageDataObserver.Stub {
	final SettingIndexFragment owner;

	CacheClearCallback(SettingIndexFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onRemoveCompleted(String packageName, boolean succeeded) {
		Logger.debug(owner.tag, "清理完成");
		// Runs after the system cleanup finishes, perhaps after the fragment was detached, so the
		// application context kept from attach is used rather than getActivity.
		LocationHelper helper = new LocationHelper(owner.app);
		helper.clearData((SQLiteTransactionListener) null);
	}
}
