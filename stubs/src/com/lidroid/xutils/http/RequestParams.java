// Stand-in for xUtils 2 (not served by any registry here): only what the app calls.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Body fields (text or file), query-string fields and headers of one request, in the order added. */
public class RequestParams {

	private final List<Object[]> bodyParams = new ArrayList<Object[]>();
	private final List<String[]> queryParams = new ArrayList<String[]>();
	private final List<String[]> headers = new ArrayList<String[]>();

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new Object[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		bodyParams.add(new Object[] { name, file });
	}

	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new String[] { name, value });
	}

	public void addHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	/** Each entry is {name, String or File}. */
	public List<Object[]> getBodyParams() {
		return bodyParams;
	}

	/** Each entry is {name, value}. */
	public List<String[]> getQueryParams() {
		return queryParams;
	}

	/** Each entry is {name, value}. */
	public List<String[]> getHeaders() {
		return headers;
	}
}
