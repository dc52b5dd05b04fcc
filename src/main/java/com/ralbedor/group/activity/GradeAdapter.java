/*
 * Supplies the rows of a grade table from a two-dimensional string array, with one inner array per
 * row. getView chooses a layout by position. Rows 0 to 12 use a layout with up to three text
 * columns. Rows 13 and later use a second layout, and in it rows 14 to 33 show two texts plus a
 * strip of icons built by addGradeIcons. Bold rows are fixed by position: 0 and 6 in the first
 * layout and 13 in the second.
 */
package com.ralbedor.group.activity;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbedor.member.R;

class GradeAdapter extends BaseAdapter {
	
	final SettingCardGradeActivity activity;
	/**
	 * Row texts indexed by list position. getCount returns the array's length, so every position
	 * the list asks for indexes straight into this array.
	 */
	private String[][] rows;

	public GradeAdapter(SettingCardGradeActivity activity,
			String[][] items) {
		this.activity = activity;
		this.rows = items;
	}

	@Override
	public int getCount() {
		return rows.length;
	}

	/**
	 * The adapter offers no item object and returns 0 as the id for every row, so anything keyed
	 * on rows has to work from the position.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * convertView is never reused. Both branches inflate a new view and fill it the same way, so
	 * every call returns a freshly built row and nothing carries over from a recycled one.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		/*
		 * 位置0-12采用item_grade_1, 其他位置采用item_grade_2
		 */
		boolean isOne = (position >= 0 && (position <= 12)) ? true : false;

		View v;
		if (convertView == null) {
			if (isOne) {
				v = View.inflate(activity, R.layout.item_grade_1, null);
				TextView tv1 = (TextView) v.findViewById(R.id.text1);
				TextView tv2 = (TextView) v.findViewById(R.id.text2);
				TextView tv3 = (TextView) v.findViewById(R.id.text3);

				// 第1/7item: 加粗字体
				String[] itemsName = rows[position];
				// Only the first column is bolded, and only in rows 0 and 6.
				if ((position == 0) || (position == 6)) {
					tv1.getPaint().setFakeBoldText(true);
				}

				// The number of columns made visible matches the row array's length, from 1 to 3.
				// An array of any other length leaves all three text views as the layout defines
				// them.
				if (itemsName.length == 1) {
					tv1.setText(itemsName[0]);
					tv1.setVisibility(View.VISIBLE);
				} else if (itemsName.length == 2) {
					tv1.setText(itemsName[0]);
					tv2.setText(itemsName[1]);
					tv1.setVisibility(View.VISIBLE);
					tv2.setVisibility(View.VISIBLE);
				} else if (itemsName.length == 3) {
					tv1.setText(itemsName[0]);
					tv2.setText(itemsName[1]);
					tv3.setText(itemsName[2]);
					tv1.setVisibility(View.VISIBLE);
					tv2.setVisibility(View.VISIBLE);
					tv3.setVisibility(View.VISIBLE);
				}
			} else {
				v = View.inflate(activity, R.layout.item_grade_2, null);
				TextView tv1 = (TextView) v.findViewById(R.id.text1);
				TextView tv2 = (TextView) v.findViewById(R.id.text2);
				TextView tv3 = (TextView) v.findViewById(R.id.text3);
				LinearLayout grades = (LinearLayout) v.findViewById(R.id.grades);

				// 第13item: 加粗字体
				String[] itemsName = rows[position];
				// Row 13 needs three strings and bolds all three columns. Rows 14 to 33 need at
				// least two strings and replace the third column with icons. Positions above 33
				// match no branch and return an inflated row with no text set.
				if (position == 13) {
					tv1.setText(itemsName[0]);
					tv2.setText(itemsName[1]);
					tv3.setText(itemsName[2]);
					tv1.getPaint().setFakeBoldText(true);
					tv2.getPaint().setFakeBoldText(true);
					tv3.getPaint().setFakeBoldText(true);
				} else if (position >= 14 && position <= 18) {
					tv1.setText(itemsName[0]);
					tv2.setText(itemsName[1]);
					// Example: position 16 falls in the range 14 to 18, so addGradeIcons adds 16 -
					// 14 + 1 = 3 leaf icons.
					addGradeIcons(grades, position, 14, 18);
					grades.setVisibility(View.VISIBLE);
					// GONE hides the third column without keeping its space in the row.
					tv3.setVisibility(View.GONE);
				} else if (position >= 19 && position <= 23) {
					tv1.setText(itemsName[0]);
					tv2.setText(itemsName[1]);
					addGradeIcons(grades, position, 19, 23);
					grades.setVisibility(View.VISIBLE);
					tv3.setVisibility(View.GONE);
				} else if (position >= 24 && position <= 28) {
					tv1.setText(itemsName[0]);
					tv2.setText(itemsName[1]);
					addGradeIcons(grades, position, 24, 28);
					grades.setVisibility(View.VISIBLE);
					tv3.setVisibility(View.GONE);
				} else if (position >= 29 && position <= 33) {
					tv1.setText(itemsName[0]);
					tv2.setText(itemsName[1]);
					addGradeIcons(grades, position, 29, 33);
					grades.setVisibility(View.VISIBLE);
					tv3.setVisibility(View.GONE);
				}
			}

			return v;
		} else { // convertView != null
			// Same filling as the convertView == null branch. A change to either branch has to be
			// mirrored in the other.
			if (isOne) {
				v = View.inflate(activity, R.layout.item_grade_1, null);
				TextView tv1 = (TextView) v.findViewById(R.id.text1);
				TextView tv2 = (TextView) v.findViewById(R.id.text2);
				TextView tv3 = (TextView) v.findViewById(R.id.text3);

				// 第1/7item: 加粗字体
				String[] itemsName = rows[position];
				if ((position == 0) || (position == 6)) {
					tv1.getPaint().setFakeBoldText(true);
				}

				if (itemsName.length == 1) {
					tv1.setText(itemsName[0]);
					tv1.setVisibility(View.VISIBLE);
				} else if (itemsName.length == 2) {
					tv1.setText(itemsName[0]);
					tv2.setText(itemsName[1]);
					tv1.setVisibility(View.VISIBLE);
					tv2.setVisibility(View.VISIBLE);
				} else if (itemsName.length == 3) {
					tv1.setText(itemsName[0]);
					tv2.setText(itemsName[1]);
					tv3.setText(itemsName[2]);
					tv1.setVisibility(View.VISIBLE);
					tv2.setVisibility(View.VISIBLE);
					tv3.setVisibility(View.VISIBLE);
				}
			} else {
				v = View.inflate(activity, R.layout.item_grade_2, null);
				TextView tv1 = (TextView) v.findViewById(R.id.text1);
				TextView tv2 = (TextView) v.findViewById(R.id.text2);
				TextView tv3 = (TextView) v.findViewById(R.id.text3);
				LinearLayout grades = (LinearLayout) v.findViewById(R.id.grades);

				// 第13item: 加粗字体
				String[] itemsName = rows[position];
				if (position == 13) {
					tv1.setText(itemsName[0]);
					tv2.setText(itemsName[1]);
					tv3.setText(itemsName[2]);
					tv1.getPaint().setFakeBoldText(true);
					tv2.getPaint().setFakeBoldText(true);
					tv3.getPaint().setFakeBoldText(true);
				} else if (position >= 14 && position <= 18) {
					tv1.setText(itemsName[0]);
					tv2.setText(itemsName[1]);
					addGradeIcons(grades, position, 14, 18);
					grades.setVisibility(View.VISIBLE);
					tv3.setVisibility(View.GONE);
				} else if (position >= 19 && position <= 23) {
					tv1.setText(itemsName[0]);
					tv2.setText(itemsName[1]);
					addGradeIcons(grades, position, 19, 23);
					grades.setVisibility(View.VISIBLE);
					tv3.setVisibility(View.GONE);
				} else if (position >= 24 && position <= 28) {
					tv1.setText(itemsName[0]);
					tv2.setText(itemsName[1]);
					addGradeIcons(grades, position, 24, 28);
					grades.setVisibility(View.VISIBLE);
					tv3.setVisibility(View.GONE);
				} else if (position >= 29 && position <= 33) {
					tv1.setText(itemsName[0]);
					tv2.setText(itemsName[1]);
					addGradeIcons(grades, position, 29, 33);
					grades.setVisibility(View.VISIBLE);
					tv3.setVisibility(View.GONE);
				}
			}
			return v;
		}

	}

	/**
	 * 根据所在区间(14-18/19-23/24-28/29-33)向容器中添加叶子/花/树/苹果等级图标,
	 * 个数为 position - rangeStart + 1
	 */
	private void addGradeIcons(LinearLayout grades, int position, int rangeStart,
			int rangeEnd) {

		Resources r = activity.getResources();

		// The drawable is chosen by the exact pair of range bounds. Any pair other than the four
		// handled here leaves grade null, and no icons are added.
		Drawable grade = null;
		if (rangeStart == 14 && rangeEnd == 18) {
			grade = r.getDrawable(R.drawable.grade_leaf);
		} else if (rangeStart == 19 && rangeEnd == 23) {
			grade = r.getDrawable(R.drawable.grade_flower);
		} else if (rangeStart == 24 && rangeEnd == 28) {
			grade = r.getDrawable(R.drawable.grade_tree);
		} else if (rangeStart == 29 && rangeEnd == 33) {
			grade = r.getDrawable(R.drawable.grade_apple);
		}
		if (grade != null) {
			// One icon for each step from rangeStart up to position, with a 5 px right gap; positions
			// below rangeStart add none.
			for (int j = rangeStart; j <= position; j++) {
				ImageView imgv = new ImageView(activity);
				// The same Drawable object is given to every ImageView in the loop, not a separate
				// copy per icon.
				imgv.setImageDrawable(grade);
				imgv.setPadding(0, 0, 5, 0);
				grades.addView(imgv);
			}
		}

	}
}
