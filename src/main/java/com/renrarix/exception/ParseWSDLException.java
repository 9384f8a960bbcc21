/*
 * Checked exception offering the four standard Exception constructors, each passing its message
 * and cause straight to the superclass, with no state of its own.
 */
package com.renrarix.exception;

public class ParseWSDLException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParseWSDLException() {
		super();
	}

	public ParseWSDLException(String message, Throwable cause) {
		super(message, cause);
	}

	public ParseWSDLException(String message) {
		super(message);
	}

	public ParseWSDLException(Throwable cause) {
		super(cause);
	}
}
