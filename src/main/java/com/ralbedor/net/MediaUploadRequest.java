/*
 * Prepares a two-stage upload of a message's pictures and voice. prepareUpload must run first. It
 * compresses the pictures through resizeImages, which fills decomImgArray, comImgArray, imgSizes
 * and comImgSize, then maps level 5, 6 or 7 to msgType and file extensions and adds these, with a
 * groupMsgInfo JSON, to nameValuePairs. buildUploadBody then reads imagesName, voiceVideoName and
 * groupMsgId from the response and builds the file params for msgType. Both methods return true on
 * failure, not on success.
 */
package com.ralbedor.net;

import android.content.Context;

import com.ralbedor.app.DeviceInfo;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.member.R;
import com.ralbedor.model.Token;
import com.ralbedor.model.UserProfile;
import com.ralbedor.util.image.ImageLoader;
import com.ralbedor.util.image.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaUploadRequest extends BaseParser {
	public String imagesName;
	public String voiceName;
	public long groupMsgId;
	String comImgSize = "";
	public JSONArray decomImgArray = new JSONArray();
	public JSONArray comImgArray = new JSONArray();
	JSONArray imgSizes = new JSONArray();
	public int msgType = 0;
	/**
	 * Set by prepareUpload from the message's background file, and sent by buildUploadBody as the
	 * only voice entry.
	 */
	private String voicePath;
	private final int paddingInner = 30;
	private final int paddingOuter = 60;

	/* 此构造为上传图片 录音 视频 构造体 */
	public MediaUploadRequest() {
	}

	/* 获取上传json 体 */
	public boolean buildUploadBody() {
		boolean failed = false;
		JSONObject json = this.getJson();
		params = new HashMap<String, Object>();
		JSONObject files = new JSONObject();
		imagesName = json.optString("imagesName");
		voiceName = json.optString("voiceVideoName");
		groupMsgId = json.optLong("groupMsgId");
		try {

			switch (msgType) {
			case 5:// tupian
				action = context.getResources().getString(
						R.string.action_uploadimages);
				files.put("comMsgImg", comImgArray);
				files.put("decomImg", decomImgArray);
				break;
			// Case 6 has no break, so it also runs case 7: the voice file, voiceName and the voice
			// action are added to the images.
			case 6:// tupian + yuyin
				files.put("voiceImg", comImgArray);
				files.put("decomVoiceImg", decomImgArray);
				params.put("imagesName", imagesName);
			case 7:// yuyin
				params.put("voiceName", voiceName);
				JSONArray array = new JSONArray().put(voicePath);
				files.put("voice", array);
				action = context.getResources().getString(
						R.string.action_upladvoiceimages);
				break;
			}

		} catch (Exception e) {
			failed = true;
			e.printStackTrace();
		}
		// For any other msgType, files stays empty and action keeps its earlier value. imagesName
		// is then overwritten with json.opt, which puts null if the key is absent, replacing case
		// 6's optString value.
		params.put("file", files);
		params.put("groupMsgId", json.opt("groupMsgId"));
		params.put("imagesName", json.opt("imagesName"));
		return failed;
	}

	/* 发送消息的 开始 调用 */
	public boolean prepareUpload(Context ctx, UserProfile msg) {
		boolean failed = false;
		this.context = ctx;
		action = ctx.getString(R.string.action_addgroupmsgnewoss);
		nameValuePairs = new ArrayList<NameValuePair>();
		JSONObject group_info = new JSONObject();
		String imgExpandName = "";
		String voiceExpandName = "";
		voicePath = msg.getBgImage();
		resizeImages(ctx, msg);
		// A level outside 5 to 7 leaves msgType as it was and both extensions empty.
		switch (msg.getLevel()) {
		case 5:// tupian
			msgType = 5;
			imgExpandName = "jpg";
			voiceExpandName = "";
			break;
		case 6:// tupianlu
			msgType = 6;
			imgExpandName = "jpg";
			voiceExpandName = "mp3";
			break;
		case 7:// luyin
			msgType = 7;
			imgExpandName = "";
			voiceExpandName = "mp3";
			break;
		}

		nameValuePairs.add(new BasicNameValuePair("imgExpandName",
				imgExpandName));
		nameValuePairs.add(new BasicNameValuePair("voiceExpandName",
				voiceExpandName));
		nameValuePairs.add(new BasicNameValuePair("imgSize",
				imgSizes.length() == 0 ? "" : imgSizes.toString()));
		nameValuePairs.add(new BasicNameValuePair("comImgSize", comImgSize));
		nameValuePairs.add(new BasicNameValuePair("groupIdStr", msg
				.getLastSender()));
		try {
			group_info.put("groupUid", "" + msg.getGroupId());
			group_info.put("groupMsgText", msg.getCover());
			group_info.put("groupMsgVideoLen", "" + msg.getIndex());
			group_info.put("groupMsgType", "" + msgType);
			group_info.put("groupMsgLocation", msg.getIntro());
			group_info.put("groupMsgMberUid", "" + msg.getMemberCount());
			nameValuePairs.add(new BasicNameValuePair("groupMsgInfo", group_info
					.toString()));
		} catch (JSONException e) {
			failed = true;
			e.printStackTrace();
		}
		return failed;
	}

	/*
	 * 压缩要上传的图片
	 */
	@SuppressWarnings("unchecked")
	public void resizeImages(Context ctx, UserProfile msg) {
		// The layout width depends on the message's count, not on the size of members.
		int count = msg.getCount();
		MandalaApplication app = (MandalaApplication) ctx
				.getApplicationContext();
		ImageLoader loader = new ImageLoader(ctx);
		List<Token> members = (List<Token>) msg.getMembers();

		// The arrays and imgSizes are fields that each call appends to.
		for (Token token : members) {
			// 原图
			float[] position = null;
			String decomPath = ImageUtil.toCachePath(token.getValue());
			decomImgArray.put(decomPath);

			position = ImageUtil.getSize(token.getValue());// 获取原大小
			imgSizes.put((int) position[0] + "*" + (int) position[1]);
			String comPath = null;
			// Images under 100 pixels on both sides are sent as they are, and comImgSize keeps the
			// previous token's value, or stays empty for the first token.
			if (position[0] >= 100.0F || position[1] >= 100.0F) {

				if (count == 1) {
					comPath = decomPath;
				} else {
					float width;

					int inner = this.paddingInner;
					int outer = this.paddingOuter;
					// With a 1080-pixel screen, 1080 - 60 - 30 = 990, giving 495 for two or four
					// images and 330 otherwise.
					if (count == 2 || count == 4) {
						width = (DeviceInfo.screenWidth - outer - inner) / 2;
					} else {
						width = (DeviceInfo.screenWidth - outer - inner) / 3;
					}
					comPath = loader.compress(token.getValue(), width, true);
				}

				position = ImageUtil.getSize(comPath);
				comImgSize = (int) position[0] + "*" + (int) position[1];
			} else {
				comPath = token.getValue();
			}
			comImgArray.put(comPath);
			token.setExtra(comImgSize);
			msg.setPosition(position);
			// The token value becomes the cache path and the compressed path joined by ;sd;sd.
			token.setValue(decomPath + ";sd;sd" + comPath);
		}
	}
}
