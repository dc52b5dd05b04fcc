/*
 * Sends TwoButtonPopupWindow clicks to onButton1Click or onCancel by view id and then closes the
 * popup.
 */
package com.ralbedor.ui;

import android.view.View;

import com.ralbedor.member.R;

class TwoButtonClickListener implements View.OnClickListener {

    final TwoButtonPopupWindow popup;

    TwoButtonClickListener(TwoButtonPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        // With no listener registered, clicks are ignored and the popup stays visible.
        if(popup.listener != null){
            int id = view.getId();
            switch (id) {
                case R.id.mandala_popup_btn1:

                    popup.listener.onButton1Click(view);

                    break;
                case R.id.mandala_popup_cancel:
                    popup.listener.onCancel(view);

                    break;

            }
            // Closes after any forwarded click unless the callback has already dismissed the
            // popup.
            if(popup.isShowing()){
                popup.dismiss();
            }
        }
    }
}
