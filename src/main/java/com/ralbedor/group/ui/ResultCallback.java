/*
 * Reports a success flag together with a GroupInfo to the implementer.
 */
package com.ralbedor.group.ui;

import com.ralbedor.model.GroupInfo;

public interface ResultCallback {
    public void onResult(boolean result, GroupInfo groupInfo);
}
