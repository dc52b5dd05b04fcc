package com.ralbedor.group.activity;

import android.text.InputFilter;
import android.text.Spanned;

import java.io.UnsupportedEncodingException;

/**
 * Caps the field at 14 bytes in GB18030, e.g. seven Chinese characters or fourteen ASCII letters.
 */
class LengthInputFilter implements InputFilter {

	final SettingOwnIndexActivity activity;

	LengthInputFilter(SettingOwnIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public CharSequence filter(CharSequence arg0, int arg1, int arg2,
			Spanned arg3, int arg4, int arg5) {
		String destText;
		try {
			destText = arg3.toString();
			int existNum = destText.getBytes("GB18030").length;
			String sourceText = arg0.toString();
			int newNum = sourceText.getBytes("GB18030").length;
			// Compares whole existing text plus insert, so a replacing edit counts twice; an
			// over-limit insert is dropped entirely.
			return (existNum + newNum > 14) ? "" : arg0;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}
}
