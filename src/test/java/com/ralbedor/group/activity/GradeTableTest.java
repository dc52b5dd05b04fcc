/*
 * Checks that the points rules screen draws its heading rows bold and its rule rows plain. A
 * LayoutInflater factory swaps every TextView tag for BoldKeepingText, whose paint records the
 * fake-bold flag in a field. The factory is installed after the activity is set up, so only views
 * inflated afterwards use the subclass. Those are the rows that bold() builds through the list's
 * adapter, and it reads the flag from their text1 view.
 */
package com.ralbedor.group.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbedor.member.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The points rules table: its heading rows are bold. */
@RunWith(RobolectricTestRunner.class)
public class GradeTableTest {

	/** Robolectric's Paint drops the fake-bold flag (a native call); this text view's paint keeps it. */
	static class BoldKeepingText extends TextView {
		/**
		 * Holds the last value passed to this paint's setFakeBoldText and stays false until a call
		 * arrives.
		 */
		boolean fakeBold;
		private final TextPaint paint = new TextPaint() {
			@Override
			public void setFakeBoldText(boolean fakeBoldText) {
				fakeBold = fakeBoldText;
			}
		};

		BoldKeepingText(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public TextPaint getPaint() {
			return paint;
		}
	}

	private static boolean bold(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		// The cast fails unless text1 was created by the factory, that is, unless it is a TextView
		// inflated after the factory was set.
		return ((BoldKeepingText) row.findViewById(R.id.text1)).fakeBold;
	}

	@Test
	public void headingRowsAreBoldAndRuleRowsAreNot() {
		SettingCardGradeActivity grade = Robolectric.buildActivity(SettingCardGradeActivity.class).setup().get();
		LayoutInflater.from(grade).setFactory2(new LayoutInflater.Factory2() {
			@Override
			public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
				// Returning null for every other tag leaves those views to the inflater's default
				// creation.
				return "TextView".equals(name) ? new BoldKeepingText(context, attrs) : null;
			}

			@Override
			public View onCreateView(String name, Context context, AttributeSet attrs) {
				return onCreateView(null, name, context, attrs);
			}
		});
		ListView list = (ListView) grade.findViewById(R.id.infos);
		// rows 0 and 6 are the one-cell headings ("积分规则", "登录奖励"); row 7 is a rule under the second
		assertTrue(bold(list, 0));
		assertTrue(bold(list, 6));
		assertFalse(bold(list, 7));
	}
}
