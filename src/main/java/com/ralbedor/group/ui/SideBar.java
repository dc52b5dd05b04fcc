/*
 * Draws the letters A to Z in a vertical strip and scrolls a ListView to the section of the
 * touched letter. A touch maps its Y to a letter through letterHeight, shows that letter in a
 * separate TextView, and asks the list's SectionIndexer (unwrapping a HeaderViewListAdapter) for
 * the first position of that section. setListView and setTextView must be called before the first
 * touch, and letterHeight must already be set by onDraw or setHeight.
 */
package com.ralbedor.group.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralbedor.member.R;

public class SideBar extends View {
    private char[] letters; // 要显示的字母表
    private ListView list;
    private TextView mTextDialog;
    private Paint paint = new Paint();
    private int letterHeight; // 文字高度
    /**
     * Cached from the adapter by setListView; a touch reads the adapter again only while this is
     * still null.
     */
    private SectionIndexer sectionIndexter = null; // 显示对应的index字母list

    private int textSize;

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor reads the styled text size, with a default of 15 px; the other
        // constructors leave textSize at 0 until setTextSize.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SideBar);
        if (ta != null) {
            textSize = ta.getDimensionPixelSize(R.styleable.SideBar_textSize, 15);
        }
        init();

    }

    public SideBar(Context context) {
        super(context);
        init();
    }

    private void init() {

        letters = new char[] { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S',
                'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };

    }

    protected void onDraw(Canvas canvas) {
        paint.setColor(0xff915a3c);
        paint.setTextSize(textSize);
        Typeface typeFace = Typeface.defaultFromStyle(Typeface.BOLD);
        paint.setTypeface(typeFace);
        paint.setTextAlign(Paint.Align.CENTER);
        float widthCenter = getMeasuredWidth() / 2;
        // Set once from the first measured height unless setHeight set it; letter i's baseline is
        // at (i + 1) * letterHeight, e.g. height 520 gives 20 px rows with A at y 20 and Z at 520.
        if (letterHeight == 0)
            letterHeight = getMeasuredHeight() / 26;

        for (int i = 0; i < letters.length; i++) {
            canvas.drawText(String.valueOf(letters[i]), widthCenter, letterHeight + (letterHeight * i), paint);
        }

        super.onDraw(canvas);

    }

    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        int i = (int) event.getY(); // 获取手指的位置
        // Clamped so that drags above or below the strip select A or Z, e.g. letterHeight 20 and y
        // 95 give index 4, the letter E.
        int idx = i / letterHeight;
        if (idx >= letters.length) {
            idx = letters.length - 1;
        } else if (idx < 0) {
            idx = 0;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {

            setBackgroundResource(R.drawable.mm_text_bg_trans);
            mTextDialog.setVisibility(VISIBLE); // 显示提示字母
            mTextDialog.setText("" + letters[idx]);
            if (sectionIndexter == null) {
                if (list.getAdapter() instanceof HeaderViewListAdapter) {
                    sectionIndexter = (SectionIndexer) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
                } else {
                    sectionIndexter = (SectionIndexer) list.getAdapter();
                }
            }

            // The char widens to its character code, so E is queried as 69; -1 means there is no
            // such section and the list does not move.
            int position = sectionIndexter.getPositionForSection(letters[idx]);
            if (position == -1) {
                return true;
            }

            list.setSelectionFromTop(position, 0);
        } else {
            mTextDialog.setVisibility(View.INVISIBLE);
            // Resource id 0 removes the highlight background when the finger lifts or the gesture
            // is cancelled.
            setBackgroundResource(0x00000000);
        }
        return true;
    }

    public void setHeight(int height) {
        this.letterHeight = height;
    }

    public void setListView(ListView _list) {
        list = _list;
        if (list.getAdapter() instanceof HeaderViewListAdapter) {
            sectionIndexter = (SectionIndexer) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        } else {
            sectionIndexter = (SectionIndexer) list.getAdapter();
        }
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }
}
