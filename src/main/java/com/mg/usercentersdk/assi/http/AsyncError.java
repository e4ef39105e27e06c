/*
 * Carries an error from an asynchronous HTTP call: a message, a category taken from the ErrorType
 * constants, a numeric code and an optional exception. Each shorter constructor passes its values
 * to the four-argument one. Missing values are filled as -1 for the code, ErrorType.None for the
 * category and null for the exception. The fields are package-visible and can be changed through
 * setters. toString renders the code and message, and adds the exception only when one is set.
 */
package com.mg.usercentersdk.assi.http;

public class AsyncError {
	int errorType;
	/**
	 * -1 means no code was supplied; the shorter constructors pass -1 with the same meaning.
	 */
	int errorCode = -1;
	String errorMessage;
	Exception exception;
	
	public AsyncError(String errorMessage,int errorType,int errorCode,Exception exception)
	{
		this.errorMessage = errorMessage;
		this.errorType = errorType;
		this.errorCode = errorCode;
		this.exception = exception;
	}

	public AsyncError(String errorMessage,int errorType,int errorCode)
	{
		this(errorMessage,errorType,errorCode,null);
	}

	public AsyncError(String errorMessage,int errorType)
	{
		this(errorMessage,errorType,-1,null);
	}
	
	public AsyncError(String errorMessage)
	{
		this(errorMessage,ErrorType.None,-1,null);
	}
	
	public AsyncError(String errorMessage,Exception exception)
	{
		this(errorMessage,ErrorType.None,-1,exception);
	}
	
	public AsyncError(String errorMessage,int errorType,Exception exception)
	{
		this(errorMessage,errorType,-1,exception);
	}
	
	public int getErrorType() {
		return errorType;
	}

	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}
    @Override
    public String toString() {
    	// With an exception the output has a third CRLF-separated line holding the exception's own
    	// toString; without one it stops after the message line.
    	if(this.exception != null)
    	{
        	return String.format("ErroCode: %s\r\nMessage: %s \r\n%s", String.valueOf(this.errorCode), this.errorMessage, this.exception);
    	}
    	return String.format("ErroCode: %s \r\nMessage: %s", String.valueOf(this.errorCode), this.errorMessage);
    }
    
	/**
	 * Category constants numbered in declaration order from the shared counter: None is 0,
	 * PrepareRequest 1, Request 2, ResponseStatusCode 3, ServerResponseContent 4,
	 * ServerResponseStatusCode 5 and ServerResponseParse 6. Inserting or reordering a constant
	 * shifts the number of every later one.
	 */
	public static class ErrorType
	{
		/**
		 * Incremented once per constant while the class initializes, so right after loading it
		 * holds 7, the number of categories.
		 */
		protected static int typeCount = 0;
		
		public static final int None = typeCount++;
		/// <summary>
		/// 创建请求的url的时候生产的错误。
		/// </summary>
		public static final int PrepareRequest = typeCount++;	
		
		/// <summary>
		/// 发送请求发生的时候发生的错误。
		/// </summary>
		public static final int Request = typeCount++;

		/// <summary>
		/// 响应请求的状态不是一个成功状态号。
		/// </summary>
		public static final int ResponseStatusCode = typeCount++;

		/// <summary>
		/// 服务器返回的内容错误。
		/// </summary>
		public static final int ServerResponseContent = typeCount++;

		/// <summary>
		/// 服务器响应状态码不等于200。
		/// </summary>
		public static final int ServerResponseStatusCode = typeCount++;
		
		public static final int ServerResponseParse = typeCount++;
	}
}
