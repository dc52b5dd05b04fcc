/*
 * Checked exception for the app, with an optional message.
 */
package com.ralbedor.exception;

public class MandalaException extends Exception {

	public MandalaException() {
		super();
	}

	public MandalaException(String msg) {
		super(msg);
	}

}
