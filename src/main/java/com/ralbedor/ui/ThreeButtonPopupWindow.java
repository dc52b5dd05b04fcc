/*
 * Builds a full-width bottom popup with a title, two buttons and a cancel button from the
 * popwindow_three_item layout. The three buttons share one ThreeButtonClickListener. It reads the
 * package-visible listener field, calls the matching callback, then calls dismiss on this window.
 * Labels are set through the individual setters.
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

public class ThreeButtonPopupWindow extends PopupWindow {

    Button button1;

    Button button2;

    Button cancelButton;

    TextView titleView;

    /**
     * Read directly by ThreeButtonClickListener. While it is null, clicks neither call back nor
     * close the popup.
     */
    ThreeButtonActionListener listener;

    int state = 0;

    /**
     * Created by field initialisation before the constructor body, so the buttons can be wired to
     * this one shared instance.
     */
    private View.OnClickListener clickListener = new ThreeButtonClickListener(this);

    public ThreeButtonPopupWindow(Context context) {
        super(context);
        final View mMenuView = View.inflate(context, R.layout.popwindow_three_item, null);
        setContentView(mMenuView);

        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(null);

        titleView =  (TextView)mMenuView.findViewById(R.id.popupwindow_topbar_title);

        button1 = (Button) mMenuView.findViewById(R.id.mandala_popup_btn1);
        button2 = (Button) mMenuView.findViewById(R.id.mandala_popup_btn2);

        cancelButton = (Button) mMenuView.findViewById(R.id.mandala_popup_cancel);

        button1.setOnClickListener(clickListener);
        button2.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        // The popup_anim style supplies the enter and exit animations.
        this.setAnimationStyle(R.style.popup_anim);
    }

    /**
     * Zero offsets with Gravity.BOTTOM place the popup on the bottom edge of parent's window.
     */
    public void showAtBottom(View parent){
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Replaces the previous listener. Passing null turns off both the callbacks and the dismiss on
     * click.
     */
    public void setActionListener(ThreeButtonActionListener listener){
        this.listener = listener;
    }

    public void setButton1Text(String text){
        button1.setText(text);
    }

    public void setButton2Text(String text){
        button2.setText(text);
    }

    public void setCancelText(String text){
        this.cancelButton.setText(text);
    }

    /**
     * ThreeButtonClickListener's dismiss after each click goes through this override.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }
}
