// Stand-in for xUtils 2 (not served by any registry here): only what the app calls.
package com.lidroid.xutils.exception;

/** A failed request: an IO error or a reply that was not 2xx. */
public class HttpException extends Exception {

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
