/*
 * Tencent UI callback for the account settings screen that shows a completed response as its JSON
 * text in a long toast.
 */
package com.ralbedor.group.activity;

import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class BaseUiListener implements IUiListener {
	 final SettingMyAccountActivity activity;
	BaseUiListener(SettingMyAccountActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onComplete(Object response) {
		// The response is cast to JSONObject, so any other result type makes this throw
		// ClassCastException.
		showResult((JSONObject) response);  
	}
	
	
	 /**
	  * Protected so subclasses can change how a completed response is reported while keeping the
	  * cast in onComplete.
	  */
	 protected void showResult(JSONObject response) {


		 Toast.makeText(activity, "" + response.toString(), Toast.LENGTH_LONG)
			.show();
		 
		 
	 }

	@Override
	public void onError(UiError e) {

	}

	@Override
	public void onCancel() {

	}

}
