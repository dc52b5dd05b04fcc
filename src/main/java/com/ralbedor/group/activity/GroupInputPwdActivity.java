/*
 * Shows a password entry screen: the delete icon clears the field, the forget link opens
 * GroupForgetPwdActivity and the back button finishes the screen. onCreate finds the views, wires
 * the click and text listeners, and then pads the field so the text stops short of the delete
 * icon.
 */
package com.ralbedor.group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.member.R;
import com.ralbedor.ui.TitleBar;

public class GroupInputPwdActivity extends BaseActivity implements OnClickListener {
	private Button backButton;

	private TextView title;
	private EditText pwdInput;
	ImageView deleteIcon;
	private TextView forgetView;

	/**
	 * Measures the icon with UNSPECIFIED specs to get its natural width before layout, then pads
	 * the field's right side by that width plus 7 px, so a 24 px icon gives 31 px. initViews must
	 * run first, since this reads deleteIcon.
	 */
	private void adjustInputPadding() {
		int w = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);
		int h = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);

		deleteIcon.measure(w, h);
		int paddingRight = deleteIcon.getMeasuredWidth() + 7;

		pwdInput.setPadding(5, 0, paddingRight, 0);
	}

	/**
	 * Hides the icon along with the text, since nothing is left to delete.
	 */
	private void clearInput() {
		pwdInput.setText("");
		deleteIcon.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
	}

	private Button goButton;

	@Override
	protected void initEvents() {
	}

	@Override
	protected void initViews() {
		TitleBar titleBar = (TitleBar) this.findViewById(R.id.title_bar);
		title = titleBar.getTitle();
		backButton = titleBar.getBack();
		goButton = titleBar.getGo();

		pwdInput = (EditText) findViewById(R.id.pwd_input);
		deleteIcon = (ImageView) findViewById(R.id.pwd_delete);

		forgetView = (TextView) findViewById(R.id.pwd_forget);
	}

	@Override
	protected void bindListeners() {
		goButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		title.setOnClickListener(this);
		deleteIcon.setOnClickListener(this);
		forgetView.setOnClickListener(this);

		pwdInput.addTextChangedListener(new PwdTextWatcher(this));
	}

	/**
	 * The go button and title are registered but fall to default, so clicking them does nothing.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.pwd_delete:
			clearInput();
			break;

		case R.id.pwd_forget:
			startActivity(new Intent(this, GroupForgetPwdActivity.class));
			break;

		case R.id.bt_title_back:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_group_input_pwd);

		initViews();
		bindListeners();
		adjustInputPadding();
	}

}
