/*
 * Sends a voice message with its selected pictures in two stages on a background thread. It first
 * posts the metadata, picture sizes and target group ids. On success it saves a MessageRecord and
 * queues the file upload with SendVoiceCallback, then passes a UserProfile and contribution points
 * to RecordVoiceHandler with code 8710. Any failure sends 8709.
 */
package com.ralbedor.group.activity;

import android.os.Bundle;
import android.os.Message;

import com.ralbedor.app.MandalaApplication;
import com.ralbedor.group.config.GroupConfig;
import com.ralbedor.member.R;
import com.ralbedor.model.GroupMsgMedia;
import com.ralbedor.model.MessageRecord;
import com.ralbedor.model.Token;
import com.ralbedor.model.UserProfile;
import com.ralbedor.net.service.NetCallback;
import com.ralbedor.net.BaseParser;
import com.ralbedor.util.LocationHelper;
import com.ralbedor.util.NetUtil;
import com.ralbedor.util.image.ImageUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

class SendVoiceMessageThread extends Thread {
	final RecordVoiceActivity activity;

	SendVoiceMessageThread(RecordVoiceActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// Locking on the activity runs sends one at a time. The sending flag, set only after a
		// successful first stage, makes later runs return at once unless something clears it.
		synchronized (activity) {
			if (activity.sending) {
				return;
			}
			String location;
			// A non-empty saved address is used; otherwise the application-wide address is used.
			if (activity.savedAddress != null && !activity.savedAddress.equals("")){
				location = activity.savedAddress;
			}else{//地址为空
				location = MandalaApplication.locationAddress;
			}
			// Contribution points are 2 when group ids are attached plus 3 on success, so 5 or 3
			// are sent.
			int point=0; // 贡献值初始值=0
			Bundle bundle = new Bundle();
			UserProfile groupInfo = new UserProfile();

			Exception error = null;
			JSONArray imagesArr = null;
			try {
				String selectedImage = "";// 传参
				imagesArr = new JSONArray();
				MandalaApplication application = (MandalaApplication) activity.getApplication();// 拿到登陆人id
				String senderUid = application.userId;
				BaseParser parser = new BaseParser();
				parser.action = activity.getResources().getString(R.string.action_addgroupmsgnewoss);
				parser.context = activity;
				JSONArray imgSize = new JSONArray();
				JSONObject groupMsgInfo = new JSONObject();
				// groupId and the sender uid must be numeric strings, since Integer.valueOf throws
				// otherwise, and the catch below turns that into code 8709.
				groupMsgInfo.put("groupUid", Integer.valueOf(activity.groupId));
				groupMsgInfo.put("groupMsgMberUid", Integer.valueOf(senderUid));
				groupMsgInfo.put("groupMsgType", 6);
				groupMsgInfo.put("groupMsgText", "");
				groupMsgInfo.put("groupMsgVideoLen", activity.recordLength);
				groupMsgInfo.put("groupMsgLocation", location);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("groupMsgInfo", groupMsgInfo
						.toString()));
				params.add(new BasicNameValuePair("imgExpandName", "jpg"));
				params.add(new BasicNameValuePair("voiceExpandName", "mp3"));
				// 初始化组数据
				groupInfo.setLevel(6);
				groupInfo.setMemberCount(Integer.valueOf(senderUid));
				groupInfo.setCover("");
				groupInfo.setIntro(location);
				groupInfo.owner = new GroupConfig();
				groupInfo.owner.muteGroup = true;
				groupInfo.owner.maxMembers = 6;
				String createTime = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss").format(new Date());
				groupInfo.setNote2(createTime);
				groupInfo.setOwnerName(activity.app3.deviceId);
				groupInfo.setRemarkName(MandalaApplication.token); 
				groupInfo.setLocation("1");
				groupInfo.setIndex(activity.recordLength);
				groupInfo.setBgImage(activity.recordPath);
				groupInfo.setCount(activity.picCount);// 总数
				
				String comImgSize = "";

				// Each picture's path goes into the upload array and the comma-joined string, and
				// its size is written as width*height; e.g. a 640.7 by 480 image gives "640*480"
				// after truncation.
				for (int i = 0; i < activity.picCount; i++) {
					String imgPath = activity.selectedPicUris[i];

					float[] whsize = ImageUtil.getImageSize(imgPath);

					imagesArr.put(imgPath);

					imgSize.put((int) whsize[0] + "*" + (int) whsize[1]);
					selectedImage += imgPath;
					if (i != activity.picCount - 1) {
						selectedImage += ",";
					}
					// comImgSize and setPosition both end up holding the last picture's size only.
					comImgSize = (int) whsize[0] + "*" + (int) whsize[1];

					groupInfo.setPosition(whsize);// 图片，width 和hight
					Token token = new Token();
					token.setValue(imgPath);
					groupInfo.getMembers().add(token);// 图片
				}
				params.add(new BasicNameValuePair("imgSize", imgSize
						.toString()));
				params.add(new BasicNameValuePair("comImgSize", comImgSize));

				// An empty joined string means no extra groups, so the groupIdStr parameter and
				// its 2 points are left out.
				String groupIdStr = activity.joinGroupIds();
				if (!groupIdStr.equals("")) {
					params.add(new BasicNameValuePair("groupIdStr", groupIdStr));
					point=2; // 拼装了组id，贡献值+=2
				}
				// This post blocks the thread, and only status 200 with error code 1 moves on to
				// the upload stage.
				NetUtil.doPost(params, parser);// 上传文本内容
				if (parser.statusCode == 200
						&& (parser.getErrorCode() == 1)) {
					JSONObject resultInfo = parser.getJson();
					bundle.putString("ifAlert",resultInfo.optString("ifAlert")); //推动返回标志
					if (resultInfo != null) {
						GroupMsgMedia msgResult = new GroupMsgMedia(resultInfo);
						// createdAt carries the message id returned by the server.
						groupInfo.setCreatedAt(msgResult.getGroupMsgId());
						BaseParser uploadRequest = new BaseParser();
						final LocationHelper uploadHelper = activity.netServiceManager.getLocationHelper();
						final MessageRecord uploadMessageRecord = new MessageRecord();

						uploadMessageRecord.senderId = senderUid;
						uploadMessageRecord.msgId = "" + msgResult.getGroupMsgId();
						uploadMessageRecord.msgType = 6;
						uploadMessageRecord.groupId = activity.groupId;
						uploadMessageRecord.media = msgResult.getImagesName();

						Date d = new Date();
						uploadMessageRecord.sendTime = (new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss").format(d));
						uploadMessageRecord.contentType = "3";
						// Paths list the pictures and then the recording, comma-separated; e.g.
						// pictures a and b give "a,b,<recording path>".
						uploadMessageRecord.paths = selectedImage + ","
								+ activity.recordPath;// 录音路径
						uploadMessageRecord.media = msgResult.getImagesName()
								+ "," + msgResult.getVoiceVideoName();// 录音展示名
						uploadMessageRecord.duration = "" + activity.recordLength;
						// The record is saved before the upload is queued, so SendVoiceCallback
						// can later remove it or write it back under the same recordId.
						uploadHelper.save(uploadMessageRecord);

						uploadRequest.action = activity.getResources().getString(R.string.action_upladvoiceimages);// 语音上传
						HashMap<String, Object> requestParamMap = new HashMap<String, Object>();
						uploadRequest.params = requestParamMap;

						// The file parameter is JSON, with voiceImg holding the picture paths and
						// voice holding the single recording path.
						JSONObject fileJson = new JSONObject();
						JSONArray voiceArray = new JSONArray();
						voiceArray.put(activity.recordPath);
						fileJson.put("voiceImg", imagesArr);// 图片数组
						fileJson.put("voice", voiceArray);// 录音
						
						requestParamMap.put("file", fileJson);
						requestParamMap.put("imagesName",
								msgResult.getImagesName());
						requestParamMap.put("voiceName",
								msgResult.getVoiceVideoName());
						requestParamMap.put("groupMsgId",
								msgResult.getGroupMsgId());

						final SendVoiceCallback uploadCallback = new SendVoiceCallback(this,
								uploadRequest, uploadHelper, uploadMessageRecord);

						// The network wrapper is kept on the activity, then queued and the service
						// started.
						activity.netServiceHelper = new NetCallback(uploadCallback);
						activity.netServiceManager.addTask(activity.netServiceHelper, 1);
						activity.netServiceManager.start();
						
					} else {
						System.out.println("\tif (resultInfo == null) {// 保险丝");
						activity.recordHandler.sendEmptyMessage(8709);
						return;
					}
				} else {
					activity.recordHandler.sendEmptyMessage(8709);
					return;
				}

			} catch (Exception e) {
				error = e;
			}

			// Any exception from building JSON, parsing or posting ends up here as a send failure,
			// while the early returns above have already reported their own failures.
			if (error != null) {
				activity.recordHandler.sendEmptyMessage(8709);
			} else {// 贡献值；
				Message networkMessage = new Message();
				networkMessage.what = 8710;
				// Because sending is set only on success, a failed send can be retried.
				activity.sending = true;
				networkMessage.setData(bundle);
				point+=3; //贡献值+=3
				// For example, with group ids attached, 2 + 3 = 5 points reach openGroupIndex.
				bundle.putInt("point", point);
				networkMessage.obj = groupInfo;
				activity.recordHandler.sendMessage(networkMessage);
			}
		}
	}
}
