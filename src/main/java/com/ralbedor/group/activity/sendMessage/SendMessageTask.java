/*
 * Builds and uploads one outgoing message on a background thread for SendMessageActivity2, holding
 * the activity's lock for the whole run so two tasks on one activity never interleave. It packs
 * text, image paths, audio path, duration, ids and time into a UserProfile, has MediaUploadRequest
 * prepare and post it, and reports through sendHandler: 8709 on failure, 8710 with a point count
 * on success. For messages with media it also saves a MessageRecord and submits a follow-up
 * request whose result SendResponseCallback records.
 */
package com.ralbedor.group.activity.sendMessage;

import android.os.Bundle;
import android.os.Message;

import com.ralbedor.app.MandalaApplication;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.model.MessageRecord;
import com.ralbedor.model.Token;
import com.ralbedor.model.UserProfile;
import com.ralbedor.net.MediaUploadRequest;
import com.ralbedor.net.service.NetCallback;
import com.ralbedor.util.LocationHelper;
import com.ralbedor.util.NetUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

class SendMessageTask extends Thread {
	/**
	 * Set only after the server returns error code 1 and cleared in the catch; it decides whether
	 * the media path ends with the success message.
	 */
	public boolean succeeded;
	
	final SendMessageActivity2 activity;

	SendMessageTask(SendMessageActivity2 paramSendMessageActivity2) {
		super();
		activity = paramSendMessageActivity2;
	}

	@Override
	public void run() {
		synchronized (activity) {
			// sending is set true on success below, so a task run while it is true returns here
			// without posting anything.
			if (activity.sending) {
				return;
			}
			MediaUploadRequest localMediaUploadRequest = new MediaUploadRequest();
			UserProfile localUserProfile = new UserProfile();
			localUserProfile.setCover(activity.inputText.getText().toString().trim());
			ArrayList<Token> localArrayList = new ArrayList<Token>();
			// Only the first mediaCount entries of imagePaths are sent.
			for (int i = 0; i < activity.mediaCount; i++) {
				localArrayList.add(new Token(activity.imagePaths[i]));
			}
			localUserProfile.setMembers(localArrayList);
			localUserProfile.setCount(activity.mediaCount);
			localUserProfile.setBgImage(activity.audioPath == null ? ""
					: activity.audioPath);
			localUserProfile.setIndex(activity.recordDuration);
			// A non-numeric appId or userId makes these parses throw before the try block, ending
			// the thread with nothing posted to sendHandler.
			localUserProfile.setGroupId(Long.parseLong(activity.appId));
			localUserProfile.setMemberCount(Integer.parseInt(activity.application.userId));
			localUserProfile.setOwnerName(activity.application.deviceId);
			localUserProfile.setRemarkName(activity.application.token);
			localUserProfile.setIntro(activity.application.locationAddress);
			localUserProfile.setSubscriberCount(0);
			localUserProfile.setShortDesc("0");
			int role = activity.application.getLoginMode();
			// Login mode 1 is sent as location "1"; every other mode is sent as "0".
			if ( role == 1)
			{
				localUserProfile.setLocation("1");
			}
			else 
			{				
				localUserProfile.setLocation("0");
			}
			// Formatted with the device's default locale and time zone.
			String createAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date());
			localUserProfile.setNote2(createAt);
			// This replaces the locationAddress set above, so activity.location is the value sent.
			localUserProfile.setIntro(activity.location);
			localUserProfile.setLastSender(activity.joinSelectedIds());
			// Level follows content: audio with no images gives 7, audio with images gives 6, and
			// no audio gives 5.
			if (activity.audioPath != null) {
				if (activity.mediaCount == 0) {
					localUserProfile
							.setLevel(7);
				} else {
					localUserProfile
							.setLevel(6);
				}
			} else {
				localUserProfile
						.setLevel(5);
			}
			// Stored before the upload so CancelSendDialogListener can cancel it while the post is
			// in flight.
			activity.request = localMediaUploadRequest;
			// A true return from prepareUpload is treated as failure and reported with 8709.
			if (localMediaUploadRequest.prepareUpload(
					activity, localUserProfile)) {
				activity.sendHandler.sendEmptyMessage(8709);
				return;
			}
			try {
				NetUtil.doPost(localMediaUploadRequest.nameValuePairs,
						localMediaUploadRequest);
				// Any error code other than 1 is a failure, and returning here skips the success
				// message at the end.
				if (localMediaUploadRequest.getErrorCode() != 1) {
					activity.sendHandler.sendEmptyMessage(8709);
					return;
				} else {
					succeeded = true;
					localMediaUploadRequest.buildUploadBody();
					// After buildUploadBody, the request's groupMsgId is used as the profile's
					// createdAt value.
					localUserProfile.setCreatedAt(localMediaUploadRequest.groupMsgId);
					// Text only, with no images and a null or empty audio path, ends here:
					// retryCount grows by 1 (2 becomes 3) and is sent as point, and no record is
					// saved.
					if ((activity.mediaCount <= 0)
							&& ((activity.audioPath == null) || ((activity.audioPath)
									.equals("")))) {
						activity.sending = true;
						Message message = new Message();
						message.what = 8710;
						Bundle localBundle = new Bundle();
						activity.retryCount += 1;
						localBundle.putInt("point",
								activity.retryCount);
						message.setData(localBundle);
						message.obj = localUserProfile;
						activity.sendHandler.sendMessage(message);
						return;
					}
					localUserProfile.setSelected(true);
					LocationHelper localLocationHelper = activity.netService
							.getHelper();
					MessageRecord localMessageRecord = new MessageRecord();
					localMessageRecord.userId = activity.application.userId;
					localMessageRecord.groupMsgId = ""
							+ localMediaUploadRequest.groupMsgId;
					localMessageRecord.msgType = localMediaUploadRequest.msgType;
					localMessageRecord.appId = activity.appId;
					Date localDate = new Date();
					String dateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss").format(localDate);
					localMessageRecord.createdAt = dateFormat;
					// Record content follows msgType. Type 5 joins decomImgArray and comImgArray
					// with '|'. Type 6 joins decomImgArray with the local audio path, lists both
					// attachment names and stores the duration. Type 7 stores the audio path,
					// voice name and duration. Other types keep only the common fields.
					switch (localMediaUploadRequest.msgType) {
					case 5:
						localMessageRecord.content = (localMediaUploadRequest.decomImgArray + "|" + localMediaUploadRequest.comImgArray);
						localMessageRecord.attachment = localMediaUploadRequest.imagesName;
						break;
					case 6:
						localMessageRecord.content = (localMediaUploadRequest.decomImgArray + "|" + activity.audioPath);
						localMessageRecord.attachment = (localMediaUploadRequest.imagesName + "," + localMediaUploadRequest.voiceName);
						localMessageRecord.count = (""
								+ localUserProfile.getIndex());
						break;
					case 7:
						localMessageRecord.content = activity.audioPath;
						localMessageRecord.attachment = localMediaUploadRequest.voiceName;
						localMessageRecord.count = ("" + activity.recordDuration);
						break;
					default:
						break;
					}
					// SendResponseCallback later marks this record, by its recordId, as sent or
					// failed depending on the follow-up response.
					localLocationHelper.saveRecord(localMessageRecord);
					activity.netCallback = new NetCallback(
							new SendResponseCallback(this,
									localMediaUploadRequest, localLocationHelper,
									localMessageRecord));
					activity.netService.submit(activity.netCallback, 1);
				}
			} catch (Exception localException) {
				localException.printStackTrace();
				activity.sendHandler.sendEmptyMessage(8709);
				succeeded = false;
			}
			if (succeeded) {
				// On the media path retryCount grows by 3 (2 becomes 5) and is sent as point,
				// whereas the text-only branch adds 1.
				activity.retryCount = (3 + activity.retryCount);
				activity.sending = true;
				Message message = new Message();
				message.what = 8710;
				Bundle localBundle = new Bundle();
				localBundle.putInt("point", activity.retryCount);
				message.setData(localBundle);
				message.obj = localUserProfile;
				activity.sendHandler.sendMessage(message);
			}
		}
	}
}
