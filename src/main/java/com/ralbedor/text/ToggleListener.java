/*
 * Callback reporting a toggle; the flag tells whether it went clockwise.
 */
package com.ralbedor.text;

public interface ToggleListener {
    public void onToggle(boolean clockwise);
}
