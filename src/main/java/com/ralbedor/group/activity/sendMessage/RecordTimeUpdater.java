package com.ralbedor.group.activity.sendMessage;

/**
 * Copies the listener's volumeText into the length label; it reads the field when it runs, not
 * when it was posted.
 */
class RecordTimeUpdater implements Runnable {
	final RecordVolumeListener owner;

	RecordTimeUpdater(RecordVolumeListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.activity.lengthText.setText(owner.volumeText);
	}
}
