/*
 * Builds a full-width bottom popup with a title, three buttons and a cancel button from the
 * popupwindow_btn layout. All four buttons share one FourButtonClickListener. That listener reads
 * the package-visible actionListener field, calls the matching callback and then dismisses the
 * popup. Callers must call setActionListener before clicks matter, because with no listener a
 * click neither calls back nor closes the popup. The button labels can be set one at a time or
 * together with setButtonTexts, and a caller can reach the third button directly through
 * getButton3.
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

public class FourButtonPopupWindow extends PopupWindow {

    Button button1;

    Button button2;

    Button button3;

    Button cancelButton;

    TextView titleView;

    /**
     * Read directly by FourButtonClickListener. While it is null, button clicks do nothing.
     */
    FourButtonActionListener actionListener;

    int state = 0;

    /**
     * Initialised before the constructor body runs, so it is ready when the buttons are wired at
     * the end of the constructor.
     */
    private View.OnClickListener buttonClickListener = new FourButtonClickListener(this);

    public FourButtonPopupWindow(Context context) {
        super(context);
        final View mMenuView = View.inflate(context, R.layout.popupwindow_btn, null);
        setContentView(mMenuView);

        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // A null background drawable means the inflated layout alone provides the popup's look.
        this.setBackgroundDrawable(null);

        titleView =  (TextView)mMenuView.findViewById(R.id.popupwindow_topbar_title);
        button1 = (Button) mMenuView.findViewById(R.id.mandala_popup_btn1);
        button2 = (Button) mMenuView.findViewById(R.id.mandala_popup_btn2);
        button3 = (Button) mMenuView.findViewById(R.id.mandala_popup_btn3);

        cancelButton = (Button) mMenuView.findViewById(R.id.mandala_popup_cancel);

        button1.setOnClickListener(buttonClickListener);
        button2.setOnClickListener(buttonClickListener);
        button3.setOnClickListener(buttonClickListener);
        cancelButton.setOnClickListener(buttonClickListener);
        // The slide animation comes from the popup_anim style and applies to both showing and
        // dismissing.
        this.setAnimationStyle(R.style.popup_anim);
    }

    /**
     * Zero offsets with Gravity.BOTTOM place the popup on the bottom edge of parent's window.
     */
    public void showAtBottom(View parent){
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void setActionListener(FourButtonActionListener actionListener){
        this.actionListener = actionListener;
    }

    public void setButton1Text(String text){
        this.button1.setText(text);
    }

    public void setButton2Text(String text){
        this.button2.setText(text);
    }

    public void setButton3Text(String text){
        this.button3.setText(text);
    }

    public void setCancelText(String text){
        this.cancelButton.setText(text);
    }

    /**
     * Sets the labels in the order button1, button2, button3, cancel, by delegating to the single
     * setters.
     */
    public void setButtonTexts(String btn1, String btn2, String btn3, String cancelText){
        setButton1Text(btn1);
        setButton2Text(btn2);
        setButton3Text(btn3);
        setCancelText(cancelText);
    }

    /**
     * Exposes the third button so callers can change it in ways the setters do not cover, such as
     * hiding it.
     */
    public Button getButton3(){
        return this.button3;
    }

}
