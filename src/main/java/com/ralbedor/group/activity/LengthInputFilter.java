/*
 * Limits an input field of the own-index screen to 14 GB18030 bytes, counting the whole current
 * text plus the inserted text.
 */
package com.ralbedor.group.activity;

import android.text.InputFilter;
import android.text.Spanned;

import java.io.UnsupportedEncodingException;

class LengthInputFilter implements InputFilter {

	final SettingOwnIndexActivity activity;

	LengthInputFilter(SettingOwnIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		String destText;
		try {
			destText = dest.toString();
			int existNum = destText.getBytes("GB18030").length;
			String sourceText = source.toString();
			int newNum = sourceText.getBytes("GB18030").length;
			// E.g. 12 existing bytes plus a 3-letter ASCII paste gives 15 > 14, so the paste is
			// dropped by returning an empty string.
			return (existNum + newNum > 14) ? "" : source;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}
}
