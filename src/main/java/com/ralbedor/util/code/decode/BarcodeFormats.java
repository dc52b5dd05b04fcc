package com.ralbedor.util.code.decode;

import java.util.Vector;
import java.util.regex.Pattern;

/**
 * These are shared static Vectors. DecodeThread copies them into a new Vector rather than adding
 * to them.
 */
final class BarcodeFormats {

	private static final Pattern COMMA_PATTERN = Pattern.compile(",");
	static final Vector commonFormats = new Vector(5);
	static final Vector allFormats;
	static final Vector productFormats;
	static final Vector qrFormats;

	static {
		commonFormats.add(com.d.a.a_2.d);
		commonFormats.add(com.d.a.a_2.c);
		commonFormats.add(com.d.a.a_2.f);
		commonFormats.add(com.d.a.a_2.e);
		commonFormats.add(com.d.a.a_2.m);
		// Capacity is the five common formats plus the four added below, nine in all.
		allFormats = new Vector(commonFormats.size() + 4);
		allFormats.addAll(commonFormats);
		allFormats.add(com.d.a.a_2.i);
		allFormats.add(com.d.a.a_2.j);
		allFormats.add(com.d.a.a_2.h);
		allFormats.add(com.d.a.a_2.l);
		productFormats = new Vector(1);
		productFormats.add(com.d.a.a_2.a);
		qrFormats = new Vector(1);
		qrFormats.add(com.d.a.a_2.b);
	}
}
