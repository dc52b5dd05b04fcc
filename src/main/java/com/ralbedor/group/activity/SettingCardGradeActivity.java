/*
 * Shows the signed-in member's grade from the locally stored Member: the numeric score picks one
 * of four icon kinds and how many of that icon to add to a row, and the stored level string is
 * shown as text. A fixed grade table is also built and handed to GradeAdapter for the list.
 * onCreate runs initViews before showGrade because showGrade writes into the layout and text view
 * that initViews looks up. The title-bar back button only finishes the screen.
 */
package com.ralbedor.group.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.member.R;
import com.ralbedor.model.Member;
import com.ralbedor.ui.TitleBar2;
import com.ralbedor.util.MemberStorage;

/**
 * 我的名片等级
 */
public class SettingCardGradeActivity extends BaseActivity implements
		View.OnClickListener {
	private View backButton;
	private LinearLayout gradeLayout;
	private TextView integralText;
	private ListView scoreList;
	private String[][] scoreTable;

	/**
	 * 显示等级
	 */
	private void showGrade() {
		// load returns the Member to use, so its result replaces the empty instance that was
		// passed in.
		Member mem = new Member();
		MemberStorage ms = new MemberStorage(this);
		mem = ms.load(mem);
		String score = mem.getScore();
		String level = mem.getLevel();
		// A missing or empty score or level returns before any icon or text is set, leaving the
		// row and text view as the layout defines them.
		if (score == null || "".equals(score) || level == null
				|| "".equals(level)) {
			return;
		}
		// 获取积分
		int mScore = Integer.parseInt(score);
		// Each tier covers five points, and the icon count is the score minus the tier's base. For
		// example, a score of 7 falls in 6..10, giving mLevel 2 and 7 - 5 = 2 flower icons. A
		// score of 0, a negative score or one above 20 leaves both values at 0, so no icons are
		// added. A non-numeric score makes parseInt throw NumberFormatException.
		int mLevel = 0;
		int applesCount = 0;
		if (mScore > 0 && mScore < 6) {
			mLevel = 1;
			applesCount = mScore;
		} else if (mScore > 5 && mScore < 11) {
			mLevel = 2;
			applesCount = mScore - 5;
		} else if (mScore > 10 && mScore < 16) {
			mLevel = 3;
			applesCount = mScore - 10;
		} else if (mScore > 15 && mScore < 21) {
			mLevel = 4;
			applesCount = mScore - 15;
		}
		// d stays null only when mLevel is 0, and in that case applesCount is also 0, so the loop
		// never uses it.
		Drawable d = null;
		if (mLevel == 1) {
			d = (getResources().getDrawable(R.drawable.grade_leaf));
		} else if (mLevel == 2) {
			d = (getResources().getDrawable(R.drawable.grade_flower));
		} else if (mLevel == 3) {
			d = (getResources().getDrawable(R.drawable.grade_tree));
		} else if (mLevel == 4) {
			d = (getResources().getDrawable(R.drawable.grade_apple));
		}
		// Each icon gets a new ImageView that shares the same Drawable, with 3 px of left padding.
		for (int i = 0; i < applesCount; i++) {
			ImageView image = new ImageView(this);
			image.setImageDrawable(d);
			image.setPadding(3, 0, 0, 0);
			gradeLayout.addView(image);
		}
		// The text shows the stored level string followed by a resource suffix; the numeric score
		// itself is not displayed.
		integralText.setText(level + getString(R.string.strTextViewMyScoreText));
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void initViews() {
		TitleBar2 tb = (TitleBar2) findViewById(R.id.title_bar);
		backButton = tb.getBack();
		tb.getTv_back().setTextColor(getResources().getColor(R.color.black));
		gradeLayout = (LinearLayout) findViewById(R.id.linear_grade);
		integralText = (TextView) findViewById(R.id.integral);
		scoreList = (ListView) findViewById(R.id.infos);
		// There are 34 rows, each an array of one to three cells. Rows 0, 6 and 12 have one cell,
		// row 13 has three, and rows 14 to 33 are level-number and score-range pairs. How
		// GradeAdapter lays out rows of different lengths is up to that adapter.
		scoreTable = new String[34][];
		scoreTable[0] = new String[] { getString(R.string.strTextViewMyScore0) };
		scoreTable[1] = new String[] {
				getString(R.string.strTextViewMyScore1_0),
				getString(R.string.strTextViewMyScore1_1) };
		scoreTable[2] = new String[] {
				getString(R.string.strTextViewMyScore2_0),
				getString(R.string.strTextViewMyScore2_1) };
		scoreTable[3] = new String[] {
				getString(R.string.strTextViewMyScore3_0),
				getString(R.string.strTextViewMyScore3_1) };
		scoreTable[4] = new String[] {
				getString(R.string.strTextViewMyScore4_0),
				getString(R.string.strTextViewMyScore4_1) };
		scoreTable[5] = new String[] {
				getString(R.string.strTextViewMyScore5_0),
				getString(R.string.strTextViewMyScore5_1) };
		scoreTable[6] = new String[] { getString(R.string.strTextViewMyScore6) };
		scoreTable[7] = new String[] {
				getString(R.string.strTextViewMyScore7_0),
				getString(R.string.strTextViewMyScore7_1) };
		scoreTable[8] = new String[] {
				getString(R.string.strTextViewMyScore8_0),
				getString(R.string.strTextViewMyScore8_1) };
		scoreTable[9] = new String[] {
				getString(R.string.strTextViewMyScore9_0),
				getString(R.string.strTextViewMyScore9_1) };
		scoreTable[10] = new String[] {
				getString(R.string.strTextViewMyScore10_0),
				getString(R.string.strTextViewMyScore10_1) };
		scoreTable[11] = new String[] {
				getString(R.string.strTextViewMyScore11_0),
				getString(R.string.strTextViewMyScore11_1) };
		scoreTable[12] = new String[] {
				getString(R.string.strTextViewMyScore12) };
		scoreTable[13] = new String[] {
				getString(R.string.strTextViewMyScore13_0),
				getString(R.string.strTextViewMyScore13_1),
				getString(R.string.strTextViewMyScore13_2) };
		scoreTable[14] = new String[] { "1", "0-99" };
		scoreTable[15] = new String[] { "2", "100-499" };
		scoreTable[16] = new String[] { "3", "500-1099" };
		scoreTable[17] = new String[] { "4", "1100-1899" };
		scoreTable[18] = new String[] { "5", "1900-2899" };
		scoreTable[19] = new String[] { "6", "2900-4099" };
		scoreTable[20] = new String[] { "7", "4100-5499" };
		scoreTable[21] = new String[] { "8", "5500-7099" };
		scoreTable[22] = new String[] { "9", "7100-8899" };
		scoreTable[23] = new String[] { "10", "8900-10899" };
		scoreTable[24] = new String[] { "11", "10900-13099" };
		scoreTable[25] = new String[] { "12", "13100-15699" };
		scoreTable[26] = new String[] { "13", "15700-18699" };
		scoreTable[27] = new String[] { "14", "18700-22099" };
		scoreTable[28] = new String[] { "15", "22100-25899" };
		scoreTable[29] = new String[] { "16", "25900-30099" };
		scoreTable[30] = new String[] { "17", "30100-34699" };
		scoreTable[31] = new String[] { "18", "34700-39699" };
		scoreTable[32] = new String[] { "19", "39700-45099" };
		scoreTable[33] = new String[] { "20",
				getString(R.string.strTextViewMyScore33) };
		scoreList.setAdapter(new GradeAdapter(this, scoreTable));
	}

	@Override
	protected void bindListeners() {
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// bt_title_back is the id of the view that TitleBar2.getBack returns, the only view given
		// this listener.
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
		// requestWindowFeature must come before setContentView; Android throws if a feature is
		// requested after the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_card_grade);
		initViews();
		showGrade();
		bindListeners();
	}
}
