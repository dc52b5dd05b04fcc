package com.ralbedor.util.code.decode;

/**
 * States of a scan: previewing, decoded successfully and done.
 * 
 */
enum ScanPhase {
	/**
	 * Reordering these constants changes their ordinal values and compareTo results.
	 */
	PREVIEW, SUCCESS, DONE
}
