/*
 * Shared click handler for the five buttons of a FiveButtonPopupWindow: it matches the clicked
 * view's id to a callback on the popup's listener, then dismisses the popup if it is still
 * showing.
 */
package com.ralbedor.ui;

import android.view.View;

import com.ralbedor.member.R;

/**
 * Sends a click on a FiveButtonPopupWindow row to the listener callback chosen by view id, then
 * dismisses the popup.
 */
class PopupClickListener implements View.OnClickListener {

    final FiveButtonPopupWindow popup;

    PopupClickListener(FiveButtonPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        // With no listener set, a click neither calls back nor dismisses the popup.
        if (popup.listener != null) {
            switch (view.getId()) {
                case R.id.mandala_popup_btn1:
                    popup.listener.onBtn1(view);
                    break;
                case R.id.mandala_popup_btn2:
                    popup.listener.onBtn2(view);
                    break;
                case R.id.mandala_popup_btn3:
                    popup.listener.onBtn3(view);
                    break;
                case R.id.mandala_popup_btn4:
                    popup.listener.onBtn4(view);
                    break;
                case R.id.mandala_popup_cancel:
                    popup.listener.onCancel(view);
                    break;
            }
            // Reached for any id, including ones not matched above; the isShowing check covers a
            // callback that has already dismissed the popup.
            if (popup.isShowing()) {
                popup.dismiss();
            }
        }
    }
}
