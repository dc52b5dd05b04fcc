/*
 * A title bar for settings screens that inflates ui_title_bar2 into itself and exposes each child
 * through a getter for callers to fill in. Unlike TitleBar, it sets no click listener on the bar
 * itself. setBackVisibility can remove the back button from the layout.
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
 * 设置类页面的标题栏：返回键(bt_title_back)旁边带文字(tv_back)，中间标题，右边按钮(bt_title_go)或文字按钮
 * (tv_go，id title_go_str)。
 */
public class TitleBar2 extends RelativeLayout {

	Button back;

	TextView tvBack;

	TextView title;

	Button go;

	TextView tvGo;

	public TitleBar2(Context context) {
		super(context);
		init(context);
	}

	public TitleBar2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Inflated with this as the parent, so the five lookups below search only the bar's own
		// children.
		View.inflate(context, R.layout.ui_title_bar2, this);
		back = (Button) findViewById(R.id.bt_title_back);
		tvBack = (TextView) findViewById(R.id.tv_title_back);
		title = (TextView) findViewById(R.id.tv_title_name);
		go = (Button) findViewById(R.id.bt_title_go);
		tvGo = (TextView) findViewById(R.id.title_go_str);
		back.setOnTouchListener(new TitleBar2TouchListener(this));
		go.setOnTouchListener(new TitleBar2ButtonTouchListener(this));
	}

	public Button getBack() {
		return back;
	}

	public TextView getTv_back() {
		return tvBack;
	}

	public TextView getTitle() {
		return title;
	}

	public Button getGo() {
		return go;
	}

	public TextView getTv_go() {
		return tvGo;
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setBackVisibility(boolean visible) {
		// Uses GONE rather than INVISIBLE, so a hidden button also gives up its space in the
		// RelativeLayout.
		back.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
