/*
 * Dialog button handler used by MessageHandler's maintenance notice. Its click logs the user out
 * through the application object reached from the stored request's context.
 */
package com.ralbedor.app;

import android.content.DialogInterface;

import com.ralbedor.net.ResultParser;

class RetryClickListener implements DialogInterface.OnClickListener
{
    final MessageHandler handler;
    final ResultParser task;

    RetryClickListener(MessageHandler messageHandler, ResultParser task)
    {
        this.handler = messageHandler;
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        ((MandalaApplication) task.context.getApplicationContext())
                .logout();
    }

}
