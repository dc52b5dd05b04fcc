/*
 * An EditText whose input connection is wrapped in a FinishComposingInputConnection, and which
 * holds a FinishComposingListener set from outside.
 */
package com.ralbedor.group.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

/**
 * 定制编辑文本   重写命令输入法
 *
 */
public class MyEditext extends EditText {

	//finish键事件监听相关类
	FinishComposingListener finishComposingListener;
	
	public MyEditext(Context context) {
		super(context);
	}

	public MyEditext(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyEditext(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		// Each connection the keyboard asks for gets a fresh wrapper around the one EditText would
		// create, built with this view and false.
		return new FinishComposingInputConnection(this, super.onCreateInputConnection(outAttrs), false);
	}
	
	public void setMyFinishComposingListener(FinishComposingListener listener) {
		// Replaces any earlier listener; passing null clears it.
		finishComposingListener = listener;
	}
	
}
