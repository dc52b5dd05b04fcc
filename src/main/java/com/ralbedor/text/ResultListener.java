/*
 * Callback that receives a string result along with an Activity.
 */
package com.ralbedor.text;

import android.app.Activity;

public interface ResultListener {
    public void onResult(String transformContent, Activity activity);
}
