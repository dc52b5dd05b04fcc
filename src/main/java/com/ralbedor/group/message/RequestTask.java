/*
 * Runs a parser's network request on its thread, delivering the result through the owning
 * fragment's handler, which is created on demand.
 */
package com.ralbedor.group.message;

import com.ralbedor.net.BaseParser;
import com.ralbedor.util.NetRequestTask;

public class RequestTask extends NetRequestTask {
	final BaseGroupFragment owner;
	
	public RequestTask(BaseGroupFragment owner, BaseParser parser) {
		super(parser);
		this.owner = owner;
		if (owner.handler == null) {
			owner.initHandler();
		}
		this.setHandler(owner.handler);
	}
}
