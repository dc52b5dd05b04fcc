/*
 * Sends an image post to the upload endpoint through the shared request helper's multipart call.
 * The endpoint URL is kept in step with the base URL. The type argument chooses whether the image
 * is sent as a remote URL or as a file part.
 */
package com.tencent.weibo.api;

import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.exceptions.OAuthClientException;
import com.tencent.weibo.utils.QArrayList;
import com.tencent.weibo.utils.QHttpClient;

import org.apache.http.message.BasicNameValuePair;

/**
 * 图片发表（相关）接口
 */
public class UploadPicAPI extends BasicAPI {

    private String add_pic_url;

    public UploadPicAPI(String uaString) {
	super(uaString);
	add_pic_url = apiBaseUrl + "/t/upload_pic";
    }

    public UploadPicAPI(String uaString, QHttpClient client) {
	super(uaString, client);
	add_pic_url = apiBaseUrl + "/t/upload_pic";
    }

    @Override
    public void setAPIBaseUrl(String apiBaseUrl) {
	this.apiBaseUrl = apiBaseUrl;
	// The upload URL is rebuilt here, because the constructors derived it from the earlier base.
	add_pic_url = apiBaseUrl + "/t/upload_pic";
    }

    public String uploadPic(OAuth oauth, String _content,
	    String _clientip, String _pic_param, int type) throws OAuthClientException {

	QArrayList params = new QArrayList();
	QArrayList files = new QArrayList();

	switch (type) {
	// Type 1 sends the value as a plain form field named pic_url, and the file list stays empty.
	case 1://传url
	    params.add(new BasicNameValuePair("pic_url", _pic_param));
	    break;
	case 2://file paramName pic
		// Type 2 puts the value in the file list under the part name "pic", and postFile handles
		// it.
		files.add(new BasicNameValuePair("pic", _pic_param));
		break;
	default:
	    // Any other type sends no request and returns null, so callers must check for null.
	    return null;
	}
	return requestAPI.postFile(add_pic_url, params, files,
		oauth);
    }
}
