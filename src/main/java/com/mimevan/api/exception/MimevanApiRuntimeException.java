package com.mimevan.api.exception;

/**
 * Subtype of MimevanApiException, so a handler for the base covers both kinds.
 */
public class MimevanApiRuntimeException extends MimevanApiException {

	private static final long serialVersionUID = -4621001805768033484L;

	public MimevanApiRuntimeException(String msg) {
		super(msg);
	}
	
}
