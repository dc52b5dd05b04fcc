/*
 * Sends a ThreeButtonPopupWindow's clicks to its listener by view id and then closes the popup.
 * Nothing happens when no listener is set.
 */
package com.ralbedor.ui;

import android.view.View;

import com.ralbedor.member.R;

class ThreeButtonClickListener implements View.OnClickListener {

    final ThreeButtonPopupWindow popup;

    ThreeButtonClickListener(ThreeButtonPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        // Without a listener the popup stays open on every click, including cancel.
        if(popup.listener != null){
            int id = view.getId();
            switch (id) {
                case R.id.mandala_popup_btn1:

                    popup.listener.onButton1Click(view);

                    break;
                case R.id.mandala_popup_btn2:

                    popup.listener.onButton2Click(view);

                    break;
                case R.id.mandala_popup_cancel:
                    popup.listener.onCancel(view);

                    break;

            }
            // Any forwarded click closes the popup. The isShowing check avoids a second dismiss if
            // the callback already closed it.
            if(popup.isShowing()){
                popup.dismiss();
            }
        }
    }
}
