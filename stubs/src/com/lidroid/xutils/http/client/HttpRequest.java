// Stand-in for xUtils 2 (not served by any registry here): only what the app calls.
package com.lidroid.xutils.http.client;

/** Holds the request methods HttpUtils.send takes. */
public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
