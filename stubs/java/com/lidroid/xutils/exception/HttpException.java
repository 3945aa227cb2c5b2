package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils' HttpException: the failure handed to RequestCallBack.onFailure, with the
 * HTTP status code when the server answered (0 when the request did not get an answer).
 */
public class HttpException extends Exception {

	private final int exceptionCode;

	public HttpException(int exceptionCode, String message, Throwable cause) {
		super(message, cause);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
