/*
 * Checked exception that pairs a caller-supplied error code with the usual message and an optional
 * cause, used for SOAP message parsing failures.
 */
package com.renrarix.exception;

public class ParseSoapMessageException extends Exception {

	private static final long serialVersionUID = 1L;

	private String errorCode ;

	public ParseSoapMessageException(String errorCode, String errorMessage) {
		super(errorMessage);
		this.errorCode = errorCode ;
	}

	public ParseSoapMessageException(String errorCode, String errorMessage, Throwable cause) {
		super(errorMessage, cause);
		this.errorCode = errorCode ;
	}

}
