/*
 * Lazily created singleton that checks an HTTP response body as XML: on success it keeps the
 * parsed root element in root and returns true, on failure it records an AsyncError in asyncError
 * and returns false. Both fields are shared and overwritten by later calls, so callers read them
 * right after the call, guided by the returned boolean.
 */
package com.mg.usercentersdk.assi;

import com.mg.usercentersdk.assi.http.AsyncError;
import com.mg.usercentersdk.util.LogUtil;
import com.mg.usercentersdk.util.mix.StringUtil;
import com.mg.usercentersdk.util.mix.XmlUtil;

import org.w3c.dom.Element;

public class HttpXmlRequest {

	public String TAG = HttpXmlRequest.class.getName();
	
	public static HttpXmlRequest _instance = null;

	public static HttpXmlRequest getInstance() {
		if (_instance == null) {
			_instance = new HttpXmlRequest();
		}
		return _instance;
	}

	public Element root = null;
	
	public AsyncError asyncError = null;

	public boolean OnHttpResponseHandler(String result) {

		// A blank or null body fails before parsing; the message embeds the body after the label
		// "url=".
		if (StringUtil.isNullOrWhiteSpace(result)) {
			asyncError = new AsyncError("http 响应的xml 为空："+"url=" + result,AsyncError.ErrorType.ServerResponseContent);
			LogUtil.e(TAG, "http 响应的xml 为空："+"url=" + result);
			return false;
		}

		try {
			root = XmlUtil.parseString(result);
		} catch (Exception e) {
			e.printStackTrace();

			asyncError = new AsyncError("xml 格式错误："+result,AsyncError.ErrorType.ServerResponseContent,e);
			LogUtil.e(TAG, "xml 格式错误："+result);
			
			return false;
		}

		// A root tagged Error marks a server-reported failure: e.g. <Error Code="500"
		// Message="x"/> gives an AsyncError with code 500 and message "x". A non-numeric Code
		// throws NumberFormatException out of the method.
		if ("Error".equals(root.getTagName())) {
			int errorCode = Integer.parseInt(root.getAttribute("Code"));
			String errorMessage = root.getAttribute("Message");
			LogUtil.e(TAG, "errorMessage："+errorMessage);
			asyncError = new AsyncError(errorMessage,AsyncError.ErrorType.ServerResponseStatusCode,errorCode);
			return false;
		}

		return true;
	}

}
