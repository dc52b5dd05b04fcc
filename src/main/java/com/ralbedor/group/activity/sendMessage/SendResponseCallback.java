/*
 * Records the outcome of the follow-up request that SendMessageTask submits. A response with error
 * code 1 marks the saved MessageRecord as sent through the LocationHelper. Any other code, or a
 * failure, marks it failed with the record passed along. getRequest returns the parser given at
 * construction.
 */
package com.ralbedor.group.activity.sendMessage;

import com.ralbedor.model.MessageRecord;
import com.ralbedor.net.BaseParser;
import com.ralbedor.net.service.RequestCallback;
import com.ralbedor.util.LocationHelper;

/**
 * 发送结果的回调类
 */
class SendResponseCallback implements RequestCallback {
	final SendMessageTask task;
	
	final BaseParser result;

	final LocationHelper sender;

	final MessageRecord message;

	SendResponseCallback(SendMessageTask paramSendMessageTask,
			BaseParser paramBaseParser, LocationHelper paramLocationHelper,
			MessageRecord paramMessageRecord) {
		task = paramSendMessageTask;
		result = paramBaseParser;
		sender = paramLocationHelper;
		message = paramMessageRecord;
	}

	public BaseParser getResult() {
		return result;
	}

	public void handleSuccess(BaseParser paramBaseParser) {
		if (paramBaseParser.getErrorCode() == 1) {
			sender.markSent(message.recordId);
		} else {
			sender.markFailed(message.recordId, message);
		}
	}

	@Override
	public void onFailure(Object paramObject) {
		// The failure object is cast to BaseParser, but handleFailure uses only the stored record.
		handleFailure((BaseParser) paramObject);
	}

	@Override
	public Object getRequest() {
		// Returns the MediaUploadRequest from SendMessageTask, which the service uses as this
		// callback's request.
		return getResult();
	}

	public void handleFailure(BaseParser paramBaseParser) {
		sender.markFailed(message.recordId, message);
	}

	@Override
	public void onResponse(Object paramObject) {
		handleSuccess((BaseParser) paramObject);
	}
}
