package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils' ResponseInfo: the answer handed to RequestCallBack.onSuccess; {@code result}
 * is the response body as text.
 */
public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
