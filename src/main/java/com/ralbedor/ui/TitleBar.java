/*
 * A title bar that inflates ui_title_bar into itself and keeps its back button, title text and
 * right button. Callers reach these through the getters to set text and click handling. The bar
 * also catches clicks on its own empty area.
 */
package com.ralbedor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbedor.member.R;

/**
 * 标题栏：左边返回键(bt_title_back)，中间标题，右边按钮(bt_title_go)。
 * Layouts place it under the id title_bar; screens built in code create it directly.
 */
public class TitleBar extends RelativeLayout {

	Button back;

	Button go;

	TextView title;

	public TitleBar(Context context) {
		super(context);
		init(context);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Inflated with this as the parent, so the layout's views become children of the bar and
		// the findViewById calls below search only the bar.
		View.inflate(context, R.layout.ui_title_bar, this);
		back = (Button) findViewById(R.id.bt_title_back);
		title = (TextView) findViewById(R.id.tv_title_name);
		go = (Button) findViewById(R.id.bt_title_go);
		// Both touch listeners receive the bar itself. Click actions for the two buttons are left
		// to callers, through getBack and getGo.
		back.setOnTouchListener(new TitleBarTouchListener(this));
		go.setOnTouchListener(new TitleBarButtonTouchListener(this));
		// 点击标题栏空白处不穿透到下面的界面
		setOnClickListener(new TitleBarClickListener(this));
	}

	public Button getBack() {
		return back;
	}

	public Button getGo() {
		return go;
	}

	public TextView getTitle() {
		return title;
	}

	public void setTitle(String text) {
		title.setText(text);
	}
}
