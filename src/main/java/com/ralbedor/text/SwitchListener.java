/*
 * Callback reporting a switch change; the flag tells whether it is open.
 */
package com.ralbedor.text;

public interface SwitchListener {
    public void onSwitch(boolean open);
}
