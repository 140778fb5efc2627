package com.mimevan.api.exception;

/**
 * Catching MimevanApiException also catches this subtype.
 */
public class MimevanApiLogicException extends MimevanApiException {

	private static final long serialVersionUID = -3803405360465380014L;

	public MimevanApiLogicException(String msg) {
		super(msg);
	}
	
}
