package com.qiniu.android.http;

/**
 * Stand-in for the Qiniu upload SDK's ResponseInfo: the outcome of an upload (status 200 when
 * stored, negative for a refused call).
 */
public class ResponseInfo {
	public final int statusCode;
	public final String error;

	public ResponseInfo(int statusCode, String error) {
		this.statusCode = statusCode;
		this.error = error;
	}
}
