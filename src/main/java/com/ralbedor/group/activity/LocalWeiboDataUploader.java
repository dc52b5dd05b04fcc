/*
 * Reads the friends saved locally for the current source from the qq_sina table and uploads them
 * in the background. Each row's uid, name and flag become one JSON object, and the array goes into
 * one JSON body with the member id. That body is posted as a single form field. The invite
 * activity's source picks both the server action and the field name, and the built request is
 * stored on the activity.
 */
package com.ralbedor.group.activity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralbedor.app.MandalaApplication;
import com.ralbedor.member.R;
import com.ralbedor.net.BaseParser;
import com.ralbedor.util.LocationHelper;
import com.ralbedor.util.Logger;
import com.ralbedor.util.NetRequestTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LocalWeiboDataUploader implements Runnable {

	final InviteFriendPageActivity activity;

	private Context context;
	
	public LocalWeiboDataUploader(InviteFriendPageActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	
	
	@Override
	public void run() {
		LocationHelper helper = new LocationHelper(context, "mandala.db", null, 1);
		SQLiteDatabase database = helper.getReadableDatabase();
		// source is bound as text, so source 0 matches rows whose who is "0".
		Cursor queryResult = database.rawQuery("select uid,name,flag from qq_sina where who = ?",
				new String[] { activity.source + "" });
		JSONArray weiboList = new JSONArray();
		Logger.info(activity.logTag,"本地的数据数" +queryResult.getCount() );
		// With no rows the array stays empty and is still uploaded.
		if (queryResult.getCount() > 0) {
			while (queryResult.moveToNext()) {
				String uid = queryResult.getString(queryResult.getColumnIndex("uid"));
				String name = queryResult.getString(queryResult.getColumnIndex("name"));
				int flag = queryResult.getInt(queryResult.getColumnIndex("flag"));
				JSONObject weiboObj = new JSONObject();
				try {
					weiboObj.put("uid", uid);
					weiboObj.put("flag", flag);
					weiboObj.put("nickName", name);
					weiboList.put(weiboObj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// The cursor and database are closed before the network step begins.
		queryResult.close();
		database.close();
		activity.request = new BaseParser();
		if (activity.source == 0) {
			activity.request.action = activity.getString(R.string.action_uploadQQ);
		} else {
			activity.request.action = activity.getString(R.string.action_uploadSina);
		}
		activity.request.context = context;
		List params = new ArrayList();
		JSONObject uploadUserInfo = new JSONObject();
		try {
			uploadUserInfo.put("memberId", MandalaApplication.userId);
			// The array goes under the "allSina" key for both sources.
			uploadUserInfo.put("allSina", weiboList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The form field is named as the action: source 0 posts under "uploadQQ", others under
		// "uploadSina".
		if(activity.source == 0){
		params.add(new BasicNameValuePair("uploadQQ", uploadUserInfo.toString()));
		}else{
			params.add(new BasicNameValuePair("uploadSina", uploadUserInfo.toString()));
		}
		// The upload runs on another thread, so run returns before the request finishes and does
		// not check its result.
		new Thread(new NetRequestTask(activity.request, params)).start();
	}
}
