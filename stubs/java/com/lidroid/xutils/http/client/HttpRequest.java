package com.lidroid.xutils.http.client;

/**
 * Stand-in for xUtils' HttpRequest; only its nested method enum is used.
 */
public final class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}

	private HttpRequest() {
	}
}
