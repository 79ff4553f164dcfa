// Stand-in for xUtils 2 (not served by any registry here): only what the app calls.
package com.lidroid.xutils.http;

/** The reply of a successful request. */
public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
