/*
 * Result handler for the file upload that SendVoiceMessageThread queues. On error code 1 it
 * removes the stored MessageRecord from the LocationHelper; on any other code, or on failure, it
 * writes the record back under the same recordId.
 */
package com.ralbedor.group.activity;

import com.ralbedor.model.MessageRecord;
import com.ralbedor.net.service.RequestCallback;
import com.ralbedor.net.BaseParser;
import com.ralbedor.util.LocationHelper;

class SendVoiceCallback implements RequestCallback<BaseParser>{
	final SendVoiceMessageThread owner;
	final BaseParser request;
	final LocationHelper uploader;
	final MessageRecord messageRecord;
	
	SendVoiceCallback(SendVoiceMessageThread owner, BaseParser request, LocationHelper uploader, MessageRecord messageRecord){
		this.owner = owner;
		this.request = request;
		this.uploader = uploader;
		this.messageRecord = messageRecord;
	}

	@Override
	public BaseParser getRequest() {
		// Hands back the upload request that the thread built, with its action and file
		// parameters.
		return request;
	}

	@Override
	public void onResponse(BaseParser parser) {
		if (parser.getErrorCode() == 1) {
			uploader.remove(messageRecord.recordId);
		} else {
			uploader.update(messageRecord.recordId, messageRecord);
		}	
	}

	@Override
	public void onFailure(BaseParser parser) {
		uploader.update(messageRecord.recordId, messageRecord);
	}
};
