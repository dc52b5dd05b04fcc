/*
 * Dispatches clicks from a FourButtonPopupWindow's buttons to its FourButtonActionListener by view
 * id, then dismisses the popup.
 */
package com.ralbedor.ui;

import android.view.View;

import com.ralbedor.member.R;

class FourButtonClickListener implements View.OnClickListener {

    final FourButtonPopupWindow popup;

    FourButtonClickListener(FourButtonPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        // If no action listener is set, the click is ignored entirely and the popup stays open.
        if(popup.actionListener != null){
            int id = view.getId();
            switch (id) {
                case R.id.mandala_popup_btn1:

                    popup.actionListener.onButton1Click(view);

                    break;
                case R.id.mandala_popup_btn2:

                    popup.actionListener.onButton2Click(view);

                    break;
                case R.id.mandala_popup_btn3:

                    popup.actionListener.onButton3Click(view);

                    break;
                case R.id.mandala_popup_cancel:
                    popup.actionListener.onCancel(view);

                    break;

            }
            // The popup is dismissed after every forwarded click, even for an id the switch does
            // not match. The isShowing guard skips a second dismiss when a callback has already
            // closed it.
            if(popup.isShowing()){
                popup.dismiss();
            }
        }
    }
}
