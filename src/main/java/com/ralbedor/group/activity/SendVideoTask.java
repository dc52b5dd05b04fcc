/*
 * Posts a video message on its own thread. While holding a lock on the activity, it builds the
 * message JSON and form fields, creates a thumbnail from the video and posts everything with
 * NetUtil.doPost. If the response has a success code, it saves a MessageRecord and queues a
 * video-and-thumbnail upload on the activity's netService, and UploadCallback reports that
 * upload's outcome back to the record. A local UserProfile is filled with values from the same
 * send and, on success, handed to resultHandler as message 8710. Every failure path sends 8709
 * instead.
 */
package com.ralbedor.group.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import com.ralbedor.app.MandalaApplication;
import com.ralbedor.group.config.GroupConfig;
import com.ralbedor.member.R;
import com.ralbedor.model.GroupMsgMedia;
import com.ralbedor.model.MessageRecord;
import com.ralbedor.model.Token;
import com.ralbedor.model.UserProfile;
import com.ralbedor.net.BaseParser;
import com.ralbedor.net.service.NetCallback;
import com.ralbedor.util.LocationHelper;
import com.ralbedor.util.NetUtil;
import com.ralbedor.util.image.ImageUtil;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

class SendVideoTask extends Thread {

	final SendVideoMessageActivity activity;

	SendVideoTask(SendVideoMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The lock on the activity serialises tasks that share it. Because sending is checked
		// inside the lock, any task that runs after a successful send exits at once.
		synchronized (activity) {
			if (activity.sending) {
				return;
			}
			boolean status = false;
			// An address typed or picked in the activity wins. A null or empty one falls back to
			// the application's locationAddress.
			String address = activity.addressText;
			if (address == null || address.equals("")) {
				address = activity.app.locationAddress;
			}
			UserProfile entity = new UserProfile();
			try {
				JSONArray imagsPath = new JSONArray();
				SharedPreferences share = activity.getSharedPreferences(
						"GROUPID", Context.MODE_PRIVATE);
				// An empty stored group id, or a non-numeric memberId, makes Integer.valueOf throw
				// below. That lands in the catch block and reports 8709.
				String groupid = share.getString("GROUPID", "");
				MandalaApplication application = (MandalaApplication) activity
						.getApplication();
				String memberId = application.userId;
				BaseParser parser = new BaseParser();
				parser.action = activity.getResources().getString(
						R.string.action_addgroupmsgnewoss);
				parser.context = activity;
				JSONObject groupMsgInfo = null;
				JSONArray imgSize = new JSONArray();
				groupMsgInfo = new JSONObject();
				groupMsgInfo.put("groupUid", Integer.valueOf(groupid));
				groupMsgInfo.put("groupMsgMberUid", Integer.valueOf(memberId));
				groupMsgInfo.put("groupMsgType", 3);
				String msg=activity.commentInput.getText().toString();
				// The comment is URL-encoded as UTF-8 before it goes into the JSON, so a space,
				// for example, reaches the server as a plus sign.
				String info = URLEncoder.encode(msg, "utf-8");
				groupMsgInfo.put("groupMsgText", info);
				groupMsgInfo.put("groupMsgVideoLen", activity.videoTime);
				System.out.println("视频录制的时间：" + activity.videoTime);
				groupMsgInfo.put("groupMsgLocation", address);
				List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				// The whole groupMsgInfo object travels as text in a single form field, next to
				// the fixed extension names jpg and mp4.
				list.add(new BasicNameValuePair("groupMsgInfo", groupMsgInfo
						.toString()));
				list.add(new BasicNameValuePair("imgExpandName", "jpg"));
				list.add(new BasicNameValuePair("voiceExpandName", "mp4"));

				entity.setLevel(3);
				entity.setMemberCount(Integer.valueOf(memberId));
				entity.setCover(activity.commentInput.getText().toString());
				entity.setIntro(address);
				entity.owner = new GroupConfig();
				entity.owner.muteGroup = true;
				entity.owner.maxMembers = 3;
				entity.setLocation("1");
				entity.setIndex(activity.videoTime);
				java.text.SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				entity.setNote2(format.format(new Date()));
				entity.setBgImage(activity.mediaPath);
				entity.setOwnerName(activity.app.deviceId);
				entity.setRemarkName(activity.app.token);
				entity.setCount(1);
				// The thumbnail path feeds the image-size fields, the profile's first member
				// token, the stored record and the upload.
				String path = activity.mediaHelper
						.createThumbnail(activity.mediaPath);
				imagsPath.put(path);
				float[] rect = ImageUtil.getImageSize(path);
				// The two sizes from getImageSize are truncated to ints and joined with an
				// asterisk; for example, 480.5 and 640.0 become 480*640.
				imgSize.put((int) rect[0] + "*" + (int) rect[1]);
				entity.setPosition(rect);
				Token token = new Token();
				token.setValue(path);
				entity.getMembers().add(token);
				list.add(new BasicNameValuePair("imgSize", imgSize.toString()));
				list.add(new BasicNameValuePair("comImgSize", (int) rect[0]
						+ "*" + (int) rect[1]));
				String groupIdStrs = activity.joinIds();
				// groupIdStr is sent only when joinIds returns a non-empty string.
				if (!groupIdStrs.equals("")) {
					list.add(new BasicNameValuePair("groupIdStr", groupIdStrs));
				}
				// 发送消息
				NetUtil.doPost(list, parser);
				// Success needs both HTTP status 200 and error code 1. Anything else sends 8709
				// and leaves status false.
				if (parser.statusCode == 200 && parser.getErrorCode() == 1) {
					JSONObject ret = parser.getJson();
					// A successful status with no JSON body still counts as a failure. Returning
					// here skips the success message and leaves sending unset.
					if (ret == null) {
						System.out
								.println("\tif (resultInfo == null) {// 保险丝");
						activity.resultHandler.sendEmptyMessage(8709);
						return;
					}
					GroupMsgMedia media = new GroupMsgMedia(ret);
					entity.setCreatedAt(media.getGroupMsgId());

					// 上传视频及其缩略图
					final BaseParser request = new BaseParser();
					final LocationHelper uploader = activity.netService
							.getLocationHelper();
					final MessageRecord record = new MessageRecord();
					record.userId = memberId;
					record.groupMsgId = ""
							+ media.getGroupMsgId();
					record.msgType = 3;
					Date date = new Date();
					record.sendTime = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss").format(date);
					record.mediaType = "3";
					record.groupId = groupid;
					// mediaNames and mediaPaths are comma-joined in the same order, image first
					// and video second, so their entries pair up by index.
					record.mediaNames = media.getImagesName() + ","
							+ media.getVoiceVideoName();
					record.mediaPaths = path + "," + activity.mediaPath;
					// The record is saved before the upload is queued. UploadCallback later marks
					// it sent or failed through record.recordId.
					uploader.saveRecord(record);
					request.action = activity.getResources().getString(
							R.string.action_upladvideoimages);
					HashMap<String, Object> params = new HashMap<String, Object>();
					request.params = params;
					JSONObject file = new JSONObject();
					JSONArray videoArray = new JSONArray();
					JSONArray videoImg = new JSONArray();
					videoArray.put(activity.mediaPath);
					videoImg.put(path);
					file.put("video", videoArray);
					file.put("videoImg", videoImg);
					// The file parameter puts the video path and the thumbnail path, each in a
					// one-element array, under the keys video and videoImg.
					params.put("file", file);
					params.put("imagesName", media.getImagesName());
					params.put("videoName", media.getVoiceVideoName());
					params.put("groupMsgId", media.getGroupMsgId());
					UploadCallback callback = new UploadCallback(this, request, uploader, record);
					NetCallback netCallback = new NetCallback(callback);
					// The upload is queued with execute and flush, and its outcome reaches
					// UploadCallback rather than this thread. So status true here means the
					// message post succeeded, not that the upload has finished.
					activity.netService.execute(netCallback, 1);
					activity.netService.flush();
					status = true;
				} else {
					activity.resultHandler.sendEmptyMessage(8709);
				}
			} catch (Exception e) {
				// Any exception, whether from number parsing, encoding, JSON or the network calls,
				// reports 8709 and skips the success message.
				activity.resultHandler.sendEmptyMessage(8709);
				status = false;
			}
			if (status) {
				Message msg = new Message();
				// sending is set only on success, so after a failed attempt a new task can still
				// try again.
				activity.sending = true;
				msg.what = 8710;
				// hand the new message entity to the UI thread
				msg.obj = entity;
				activity.resultHandler.sendMessage(msg);
			}
		}
	}

}
