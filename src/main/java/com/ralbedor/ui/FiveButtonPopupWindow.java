/*
 * Builds a full-width popup from the popupwindow_5_item layout, meant to be docked at the bottom
 * of the screen. It holds four row layouts and a cancel button, and all five share one
 * PopupClickListener instance. Callers register a PopupActionListener through setActionListener.
 * It is kept in a package-visible field, so that click handler in the same package can read it.
 */
package com.ralbedor.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ralbedor.member.R;

public class FiveButtonPopupWindow extends PopupWindow {
	
	RelativeLayout button1Layout;

    RelativeLayout button2Layout;

    RelativeLayout button3Layout;

    RelativeLayout button4Layout;
    
    Button cancelButton;

    PopupActionListener listener;

    int state = 0;
    
    /**
     * This is created during field initialisation, which runs before the constructor body, so the
     * single shared instance already exists when the five views are wired to it.
     */
    private View.OnClickListener clickListener = new PopupClickListener(this);
	
	public FiveButtonPopupWindow(Context context){
		super(context);
        final View mMenuView = View.inflate(context, R.layout.popupwindow_5_item, null);
        setContentView(mMenuView);

        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(null);

        // An alpha of 190 out of 255 leaves the panel background about 75% opaque. The drawable
        // itself is changed, not the view.
        mMenuView.findViewById(R.id.ll_popwindow).getBackground().setAlpha(190);
        
        button1Layout = (RelativeLayout) mMenuView.findViewById(R.id.mandala_popup_btn1);
        button2Layout = (RelativeLayout) mMenuView.findViewById(R.id.mandala_popup_btn2);
        button3Layout = (RelativeLayout)mMenuView.findViewById(R.id.mandala_popup_btn3);
        button4Layout = (RelativeLayout)mMenuView.findViewById(R.id.mandala_popup_btn4);
        cancelButton = (Button) mMenuView.findViewById(R.id.mandala_popup_cancel);
        
        // All five views get the same listener, so a click handler has to tell them apart by view
        // id.
        button1Layout.setOnClickListener(clickListener);
        button2Layout.setOnClickListener(clickListener);
        button3Layout.setOnClickListener(clickListener);
        button4Layout.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        this.setAnimationStyle(R.style.popup_anim);
	}
	
	/**
	 * With Gravity.BOTTOM and zero offsets the popup sits on the bottom edge of the window that
	 * holds parent. The parent view only supplies that window.
	 */
	public void showAtBottom(View parent){
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Replaces any earlier listener. Null is accepted and simply stored.
     */
    public void setActionListener(PopupActionListener listener){
        this.listener = listener;
    }

}
