/*
 * Unchecked base exception that carries only a message, so callers need not declare it.
 */
package com.mimevan.api.exception;

public class MimevanApiException extends RuntimeException {

	private static final long serialVersionUID = 8356859155891214799L;

	public MimevanApiException(String msg) {
		super(msg);
	}
	
}
