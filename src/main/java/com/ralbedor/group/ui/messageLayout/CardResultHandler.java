/*
 * Handles the result of a card lookup on the thread that created it, closing the progress dialog
 * and then reporting a failure, a deleted card, or opening the card holder screen.
 */
package com.ralbedor.group.ui.messageLayout;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ralbedor.group.activity.SettingMyCardHolderActivity;
import com.ralbedor.member.R;
import com.ralbedor.net.BaseParser;

import org.json.JSONObject;

class CardResultHandler extends Handler {
    final CardMessageLayout owner;

    CardResultHandler(CardMessageLayout cardmessagelayout)
    {
        super();
        owner = cardmessagelayout;
    }

    public void handleMessage(Message msg)
    {
        Intent intent;
        // The dialog is dismissed before any branch, so every result, failure included, unblocks
        // the screen.
        if (owner.progressDialog != null)
        {
            owner.progressDialog.dismiss();
        }
        if (msg.obj == null)
        {
            Toast.makeText(owner.context, owner.context.getString(R.string.NOTE_server_err), Toast.LENGTH_SHORT).show();
        } 
        else{
        	BaseParser baseparser = (BaseParser)msg.obj;
        	JSONObject jsonobject = baseparser.getJson();
        	if(jsonobject != null){
        		// if_receive defaults to 1 when absent, so only an explicit 0 shows the
        		// deleted-card toast and any other value opens the card holder screen; a null JSON
        		// body does nothing beyond closing the dialog.
        		int j = jsonobject.optInt("if_receive",1);
        		if(j == 0){
        			Toast.makeText(owner.context,"该名片已被您删除，可私信联系TA",Toast.LENGTH_SHORT).show();
        		}else{
        	   	intent = new Intent(owner.context, SettingMyCardHolderActivity.class);
	            intent.putExtra("fromClass", "timeLine");
	            owner.context.startActivity(intent);
        		}
        	}
        }
    }
}
