/*
 * Singleton holding a set of parsers that register adds and unregister drops. containsMatch scans
 * them one by one with isSameRequest, so a match follows that method rather than the set's equals.
 */
package com.ralbedor.util;

import com.ralbedor.net.BaseParser;

import java.util.HashSet;
import java.util.Set;

public class RequestRegistry {

	private static RequestRegistry instance = new RequestRegistry();

	private Set requests = new HashSet();

	private RequestRegistry() {
	}

	public static RequestRegistry getInstance() {

		return instance;
	}

	protected void register(BaseParser parser) {

		requests.add(parser);
	}

	protected void unregister(BaseParser parser) {

		requests.remove(parser);
	}

	protected boolean containsMatch(BaseParser parser) {

		for (BaseParser p : (Set<BaseParser>) requests) {
			if (p.isSameRequest(parser)) {
				return true;
			}
		}
		return false;
	}

}
