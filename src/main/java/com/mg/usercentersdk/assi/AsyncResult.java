/*
 * Generic result holder that adds a typed content value to IAsyncResult's error and completion
 * state and turns the error into a display message.
 */
package com.mg.usercentersdk.assi;

import com.mg.usercentersdk.assi.http.AsyncError;

public class AsyncResult<T> extends IAsyncResult{

	public AsyncResult()
	{
	}
	public AsyncResult(AsyncError error)
	{
		Error = error;
	}

	T content;
	public T getContent()
	{
		return content;
	}
	public void setContent(T content)
	{
		this.content = content;
	}
	/**
	 * For a ResponseStatusCode error with a code from 400 to 599 returns a fixed
	 * service-unavailable text, e.g. 503 gives "当前服务不可用 (code:503:503)"; otherwise the error's own
	 * message. Needs a non-null error.
	 */
	public String getErrorInfo()
	{
		String errorInfo = "";
		int errorCode = getError().getErrorCode();
		if (getError().getErrorType() == AsyncError.ErrorType.ResponseStatusCode && errorCode >= 400 && errorCode < 600)
		{
			errorInfo = "当前服务不可用 (code:" + String.valueOf(errorCode);
			errorInfo += ":" + String.valueOf(errorCode) + ")";
		}
		else
		{
			errorInfo = getError().getErrorMessage();
		}
		return errorInfo;
	}
	@Override
	public String toString()
	{
		// Error details are appended only when the operation did not complete.
		if (getIsCompleted())
		{
			return String.format("IsCompleted: %s", getIsCompleted());
		}
		else
		{
			return String.format("IsCompleted: %s \r\n%s", getIsCompleted(),Error);
		}
	}
}
