/*
 * RecordTimer's listener: onTick runs once a second, and onStarted runs when the timer stops.
 */
package com.ralbedor.group.activity;

interface TimerCallback {

	public void onStarted(RecordTimer timer);

	public void onTick(RecordTimer timer);

}
