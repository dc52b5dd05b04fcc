/*
 * Reports the outcome of the upload queued by SendVideoTask to the LocationHelper record store.
 * Error code 1 marks the record sent, while any other code or a request failure marks it failed
 * and passes the record along. getRequest returns the upload parser that SendVideoTask prepared.
 */
package com.ralbedor.group.activity;

import com.ralbedor.model.MessageRecord;
import com.ralbedor.net.BaseParser;
import com.ralbedor.net.service.RequestCallback;
import com.ralbedor.util.LocationHelper;

class UploadCallback implements RequestCallback<BaseParser> {

	final SendVideoTask owner;
	final BaseParser request;
	final LocationHelper uploader;
	final MessageRecord record;

	UploadCallback(SendVideoTask owner, BaseParser request,	LocationHelper uploader, MessageRecord record) {
		this.owner = owner;
		this.request = request;
		this.uploader = uploader;
		this.record = record;
	}

	@Override
	public BaseParser getRequest() {
		return request;
	}

	@Override
	public void onResponse(BaseParser response) {
		if (response.getErrorCode() == 1) {
			// upload successfully
			uploader.markSent(record.recordId);
		} else {
			uploader.markFailed(record.recordId, record);
		}
	}

	@Override
	public void onFailure(BaseParser response) {
		uploader.markFailed(record.recordId, record);
	}
}
