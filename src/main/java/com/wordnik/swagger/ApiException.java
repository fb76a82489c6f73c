package com.wordnik.swagger;

/**
 * Error of a REST client call: the HTTP status (0 when no answer came) and the server's message.
 */
public class ApiException extends Exception {

	private int code = 0;

	public ApiException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
