/*
 * Input filter that caps a text field at 102 bytes in GB18030 encoding, rejecting the whole
 * insertion with a toast once the limit would be passed.
 */
package com.ralbedor.group.ui.messageLayout;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.ralbedor.member.R;

import java.io.UnsupportedEncodingException;

class MaxLengthFilter implements InputFilter {
    final MessageFooterLayout footer;

    MaxLengthFilter(MessageFooterLayout layout) {
        footer = layout;
    }

    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            int destBytes = dest.toString().getBytes("GB18030").length;
            int sourceBytes = source.toString().getBytes("GB18030").length;
            // It counts all of dest plus all of source. For example, 100 bytes plus two common
            // Chinese characters (2 bytes each) gives 104 > 102, so nothing is inserted.
            if (destBytes + sourceBytes > 102) {
                Toast.makeText(footer.context, footer.context.getString(R.string.strTextViewOwnIntroduceFontVal), Toast.LENGTH_SHORT).show();
                source = "";
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            source = "";
        }
        return source;
    }
}
