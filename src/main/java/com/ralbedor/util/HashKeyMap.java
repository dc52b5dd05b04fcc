/*
 * Raw HashMap whose hashCode is the sum of its keys' hash codes, wrapping on overflow as int
 * addition does; NetUtil keeps its pending requests in one.
 */
package com.ralbedor.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings({ "rawtypes", "serial" })
final class HashKeyMap extends HashMap {

	@Override
	public int hashCode() {
		List keycodes = new ArrayList();
		int key = 0;
		for (Object object : this.keySet()) {
			key += object.hashCode();
			// A repeated running sum is only logged; the sum still includes it.
			if (keycodes.contains(key)) {
				Logger.warn("NetUtil", "哈西值重复");
			} else
				keycodes.add(key);
		}

		return key;
	}

	@Override
	public Object put(Object key, Object value) {

		return super.put(key, value);
	}

	@Override
	public Object remove(Object key) {
		return super.remove(key);
	}

}
