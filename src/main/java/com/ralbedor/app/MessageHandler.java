/*
 * Main-thread handler that receives finished network requests as ResultParser messages and routes
 * them by message code and request type. Failures and special codes end the request
 * unsuccessfully, sometimes after a blocking dialog. TopicListRequest results go into TopicCache.
 * Everything else first runs a version check against the last day the user postponed an update,
 * then is parsed into MandalaApplication.userData.
 */
package com.ralbedor.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.ralbedor.app.data.TopicCache;
import com.ralbedor.net.BaseParser;
import com.ralbedor.net.ResultParser;
import com.ralbedor.net.TopicListRequest;
import com.ralbedor.util.DateUtil;

final class MessageHandler extends Handler
{
    SharedPreferences prefs;

    String nowDay = "";

    @Override
    public void handleMessage(Message msg)
    {
        ResultParser obj = (ResultParser) msg.obj;
        // Branch order matters: a TopicListRequest arriving with code 88888 matches the
        // TopicListRequest branch first and is reported as a success.
        if (msg.what == -200)
        {
            obj.onFinished(false);
        } else if (msg.what == -101)
        {
            new AlertDialog.Builder(obj.context).setTitle("帐号在其他地方登录")
                    .setPositiveButton("确认", new LogoutClickListener(this,
                            obj)).setCancelable(false).create().show();
            obj.onFinished(false);
        } else if (obj instanceof TopicListRequest)
        {
            obj.parse(TopicCache.getInstance());
            obj.onFinished(true);
        } else if (msg.what == 88888)
        {
            new AlertDialog.Builder(obj.context).setTitle("后台维护中……请稍后再试。感谢您的配合！")
                    .setPositiveButton("确认",
                            new RetryClickListener(this, obj))
                    .setCancelable(false).create().show();
            obj.onFinished(false);
        } else
        {
            if (msg.obj != null)
            {
                prefs = obj.context.getSharedPreferences("config",
                        Context.MODE_PRIVATE);
                nowDay = prefs.getString("nowDay", "");
                String today = DateUtil.today();
                try
                {
                    // The gap between today and the stored postpone day is passed to checkUpdate.
                    // A null result ends the request as failed, without parsing.
                    int day = (int) (DateUtil.daysBetween(today, nowDay));
                    BaseParser parser = (BaseParser) msg.obj;
                    Object[] resultArr = parser.checkUpdate(day);
                    if (resultArr == null)
                    {
                        obj.onFinished(false);
                        return;
                    }
                    Integer flag = (Integer) resultArr[0];
                    // resultArr holds the flag, changelog and version at indexes 0, 1 and 2; a
                    // non-zero flag shows the update dialog.
                    if (flag != 0)
                    {
                        String changelog = (String) resultArr[1];
                        String version = (String) resultArr[2];
                        MandalaApplication.showUpdateDialog(obj.context, flag, version,
                                changelog, msg);
                    }

                } catch (Exception e)
                {
                    // Any exception in the check is printed and swallowed, so the parsing below
                    // still runs.
                    e.printStackTrace();
                }
            }
            obj.parse(MandalaApplication.userData);
            obj.onFinished(true);
        }
    }
}
