/*
 * Builds a full-width bottom popup with a title, one action button and a cancel button from the
 * popwindow_two_item layout. Both buttons share one TwoButtonClickListener. It reads the
 * package-visible listener field, calls onButton1Click or onCancel, then dismisses the popup.
 * Callers can set the title and labels, or take the views through the getters and style them
 * directly.
 */
package com.ralbedor.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbedor.member.R;

public class TwoButtonPopupWindow extends PopupWindow {

    Button button1;

    Button cancelButton;

    TextView titleView;

    /**
     * Read directly by TwoButtonClickListener. While it is null, clicks do nothing.
     */
    TwoButtonActionListener listener;

    int state = 0;

    /**
     * Initialised before the constructor body, so both buttons are given the same instance.
     */
    private View.OnClickListener clickListener = new TwoButtonClickListener(this);

    public TwoButtonPopupWindow(Context context) {
        super(context);
        final View mMenuView = View.inflate(context, R.layout.popwindow_two_item, null);
        setContentView(mMenuView);

        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(null);

        titleView =  (TextView)mMenuView.findViewById(R.id.popupwindow_topbar_title);

        button1 = (Button) mMenuView.findViewById(R.id.mandala_popup_btn1);

        cancelButton = (Button) mMenuView.findViewById(R.id.mandala_popup_cancel);

        button1.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        // The popup_anim style supplies the show and hide animations.
        this.setAnimationStyle(R.style.popup_anim);
    }

    /**
     * Zero offsets with Gravity.BOTTOM dock the popup at the bottom of parent's window.
     */
    public void showAtBottom(View parent){
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Replaces any earlier listener. Null turns off both the callbacks and the dismiss on click.
     */
    public void setActionListener(TwoButtonActionListener listener){
        this.listener = listener;
    }

    /**
     * Besides setting the text, this forces the title VISIBLE whatever visibility it had before.
     */
    public void setTitle(String title){
        this.titleView.setText(title);
        this.titleView.setVisibility(View.VISIBLE);
    }

    /**
     * Gives callers the button itself, for changes the text setter does not cover.
     */
    public Button getButton1() {
        return button1;
    }

    public void setButton1Text(String text){
        button1.setText(text);
    }

    public Button getCancelButton() {
        return cancelButton;
    }

    public void setCancelText(String text){
        this.cancelButton.setText(text);
    }

    public TextView getTitleView() {
        return titleView;
    }


}
