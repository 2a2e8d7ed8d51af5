package com.tencent.weibo.sdk.android.model;

/** Stand-in for the Tencent Weibo SDK's ModelResult: the outcome of one call. */
public class ModelResult {
	private final boolean success;
	private final boolean expires;
	private final String errorMessage;
	private final Object obj;

	public ModelResult(boolean success, boolean expires, String errorMessage, Object obj) {
		this.success = success;
		this.expires = expires;
		this.errorMessage = errorMessage;
		this.obj = obj;
	}

	public boolean isSuccess() {
		return success;
	}

	public boolean isExpires() {
		return expires;
	}

	public String getError_message() {
		return errorMessage;
	}

	public Object getObj() {
		return obj;
	}
}
