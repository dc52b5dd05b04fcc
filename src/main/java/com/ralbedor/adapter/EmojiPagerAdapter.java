/*
 * Supplies one emoji page per row of emojiGrid to a ViewPager, where each row lists drawable ids
 * and 0 marks an empty slot. instantiateItem inflates the page layout and fills its nested rows of
 * ImageView cells. Emoji cells get insert listeners and one cell gets a delete listener, and the
 * page is then added to the container and to pages, which destroyItem trims. A page whose last
 * slot is nonzero is filled from the layout's own cell counts; otherwise its nonzero prefix is
 * laid out seven per line.
 */
package com.ralbedor.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralbedor.member.R;

import java.util.ArrayList;
import java.util.List;

public class EmojiPagerAdapter extends PagerAdapter {
	private int[][] emojiGrid;
	/**
	 * Reassigned for every slot in instantiateItem, so only the page's last slot decides it; a
	 * zero-length page row keeps the previous call's value.
	 */
	private boolean hasEmoji;
	/**
	 * Captured from the first ViewPager container and used only as the inflation parent so the
	 * page gets layout params; attachToRoot is false, so the addView at the end does the
	 * attaching.
	 */
	private ViewPager pager;

	private List<View> pages;
    private Activity activity;
	public EmojiPagerAdapter(Activity activity, int[][] emojiGrid) {
		this.activity = activity;
		this.emojiGrid = emojiGrid;
		pages = new ArrayList<View>();
	}

	/**
	 * Removes the view that instantiateItem returned for this position.
	 */
	@Override
	public  void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		pages.remove(object);
	}

	@Override
	public  int getCount() {
		return emojiGrid.length;
	}

	@Override
	public boolean isViewFromObject(View view,  Object object) {
		return view == object;
	}

	@Override
	public  Object instantiateItem(ViewGroup container, int position) {
		if ((container instanceof ViewPager) && pager == null) {
			pager = (ViewPager) container;
		}
		LinearLayout grid = (LinearLayout) LayoutInflater.from(this.activity)
				.inflate(R.layout.item_smoji, pager, false);
		for (int i = 0; i < emojiGrid[position].length; i++) {
			if (emojiGrid[position][i] == 0) {
				this.hasEmoji = false;
			} else
				this.hasEmoji = true;
		}
		if (hasEmoji) {
			LinearLayout[] emoji_baseLayout = new LinearLayout[grid
					.getChildCount()];
			for (int i = 0; i < emoji_baseLayout.length; i++) {

				emoji_baseLayout[i] = (LinearLayout) grid.getChildAt(i);

				ImageView[] emoji_layout = new ImageView[emoji_baseLayout[i]
						.getChildCount()];

				for (int j = 0; j < emoji_layout.length; j++) {

					LinearLayout emojiViews = (LinearLayout) emoji_baseLayout[i]
							.getChildAt(j);
					emoji_layout[j] = (ImageView) emojiViews.getChildAt(0);
					if (i == emoji_baseLayout.length - 1
							&& j == emoji_layout.length - 1) {// 最后一行的最后一个显示删除键
						emoji_layout[j]
								.setImageResource(R.drawable.emoji_delete);
						
						emoji_layout[j].setOnClickListener(new EmojiBackspaceListener(this));
						 
					} else {
						// Other cells read slot row times cells-per-row plus column; with 7 cells
						// per row, row 1 column 2 reads slot 9. The last cell takes the delete
						// key, so the slot mapped there is not shown.
						emoji_layout[j]
								.setImageResource(emojiGrid[position][emoji_baseLayout[i]
										.getChildCount()
										* i + j]);
						emoji_layout[j]
								.setTag(emojiGrid[position][emoji_baseLayout[i]
										.getChildCount()
										* i + j]);
						emoji_layout[j].setOnClickListener(new ImageClickListener(this, emoji_layout[j]));
					}

				}
			}

		} else {

			// Stops at the first 0 or negative id; every slot after it is ignored.
			ArrayList<Integer> rEmoji = new ArrayList<Integer>();

			for (int k = 0; k < emojiGrid[position].length; k++) {
				if (emojiGrid[position][k] > 0) {
					rEmoji.add(emojiGrid[position][k]);
				} else
					break;
			}
			// This is the ceiling of count / 7: 10 ids give lineCount 2, and 14 ids also give 2.
			int lineCount = rEmoji.size() / 7;
			if (rEmoji.size() % 7 > 0) {
				lineCount += 1;
			}

			LinearLayout[] emoji_baseLayout = new LinearLayout[lineCount];
			for (int i = 0; i < emoji_baseLayout.length; i++) {

				emoji_baseLayout[i] = (LinearLayout) grid.getChildAt(i);
				ImageView[] emoji_layout = new ImageView[emoji_baseLayout[i]
						.getChildCount()];

				for (int j = 0; j < emoji_layout.length; j++) {
					LinearLayout emojiViews = (LinearLayout) emoji_baseLayout[i]
							.getChildAt(j);
					emoji_layout[j] = (ImageView) emojiViews.getChildAt(0);
					int index = emoji_baseLayout[i].getChildCount() * i + j;
					// Cells past the collected ids keep their inflated image and get no listener.
					if (index < rEmoji.size()) {
						emoji_layout[j].setImageResource(rEmoji.get(index));
						emoji_layout[j].setTag(rEmoji.get(index));
						emoji_layout[j].setOnClickListener(new EmojiItemClickListener(this, emoji_layout[j]));
					}

				}
			}
			View emojiDeleteBtn = null;
			// Line counts 0, 1 and 2 pick delete1, delete2 and delete3, and counts 3 and 4 share
			// delete4.
			switch (lineCount) {
			case 0:
				emojiDeleteBtn = grid.findViewById(R.id.delete1);
				break;
			case 1:
				emojiDeleteBtn = grid.findViewById(R.id.delete2);
				break;
			case 2:
				emojiDeleteBtn = grid.findViewById(R.id.delete3);
				break;
			case 3:
			case 4:
				emojiDeleteBtn = grid.findViewById(R.id.delete4);
				break;
			}
			ImageView im = (ImageView) emojiDeleteBtn;
			im.setImageResource(R.drawable.emoji_delete);
			
			emojiDeleteBtn.setOnClickListener(new EmojiDeleteListener(this));
		}
		container.addView(grid);
		pages.add(grid);
		return grid;
	}
}
