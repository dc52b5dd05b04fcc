/*
 * Builds fixed zxing format groups once, in the static initializer, for classes in this package
 * such as DecodeThread to merge into decode hints. allFormats copies the five common formats and
 * adds four more, nine in all.
 */
package com.ralbedor.util.code.decode;

import com.google.zxing.BarcodeFormat;

import java.util.Vector;
import java.util.regex.Pattern;

final class BarcodeFormats {

	private static final Pattern COMMA_PATTERN = Pattern.compile(",");
	static final Vector commonFormats = new Vector(5);
	static final Vector allFormats;
	static final Vector productFormats;
	static final Vector qrFormats;

	static {
		commonFormats.add(BarcodeFormat.UPC_A);
		commonFormats.add(BarcodeFormat.UPC_E);
		commonFormats.add(BarcodeFormat.EAN_13);
		commonFormats.add(BarcodeFormat.EAN_8);
		commonFormats.add(BarcodeFormat.RSS_14);
		allFormats = new Vector(commonFormats.size() + 4);
		allFormats.addAll(commonFormats);
		allFormats.add(BarcodeFormat.CODE_39);
		allFormats.add(BarcodeFormat.CODE_93);
		allFormats.add(BarcodeFormat.CODE_128);
		allFormats.add(BarcodeFormat.ITF);
		// productFormats holds only QR_CODE and qrFormats only DATA_MATRIX, so no two groups share
		// an entry.
		productFormats = new Vector(1);
		productFormats.add(BarcodeFormat.QR_CODE);
		qrFormats = new Vector(1);
		qrFormats.add(BarcodeFormat.DATA_MATRIX);
	}
}
