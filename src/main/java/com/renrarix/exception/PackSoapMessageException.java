/*
 * Checked exception that pairs a caller-supplied error code with the usual message and an optional
 * cause, used for SOAP message packing failures.
 */
package com.renrarix.exception;

public class PackSoapMessageException extends Exception {

	private static final long serialVersionUID = 1L;

	private String errorCode ;

	public PackSoapMessageException(String errorCode, String errorMessage) {
		super(errorMessage);
		this.errorCode = errorCode ;
	}

	public PackSoapMessageException(String errorCode, String errorMessage, Throwable cause) {
		super(errorMessage, cause);
		this.errorCode = errorCode ;
	}

}
