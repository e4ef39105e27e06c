/*
 * Builds a signed request URL from a base URL and a list of HttpArg parameters, and also keeps an
 * ordered header map. CreateUri keeps only non-binary arguments with a non-empty value, then
 * appends a version and a millisecond timestamp. It rejects duplicate keys and joins the arguments
 * into a query string. Unless a sign parameter is already present, it adds an HMAC-SHA1, Base64
 * signature from HttpSignature. That signature covers the same arguments, keyed by a fixed prefix,
 * the platform app key and the base URL. From copies the URL, arguments and headers into a new
 * instance.
 */
package com.mg.usercentersdk.assi.http;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.util.mix.CollectionUtil;
import com.mg.usercentersdk.util.mix.EncryptUtil;
import com.mg.usercentersdk.util.mix.StringUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class HttpRequestData {

	// region static

	private static final String secretKeyHead = "MIRACLEGAMES";

	// endregion

	// region property

	CollectionUtil.Func<HttpArg, Boolean> createUriFunc = new CollectionUtil.Func<HttpArg, Boolean>() {
		// Filter used by CreateUri: binary arguments and those with an empty value are left out,
		// so a null value (stored as an empty string) reaches neither the query nor the signature.
		public Boolean apply(HttpArg arg) {
			return !(arg.getIsBinary() || arg.getIsInvalid());
		}
	};

	/**
	 * Url
	 */
	private String _Url;
	
	/**
	 * Url
	 */
	public String getUrl(){
		return _Url;
	}

	/**
	 * Headers
	 */
	private LinkedHashMap<String, String> _Headers;
	
	/**
	 * Headers
	 */
	public LinkedHashMap<String, String> getHeaders(){
		return _Headers;
	}

	/**
	 * Args
	 */
	private ArrayList<HttpArg> _HttpArgs;
	/**
	 * Returns the live list, so arguments added through it are picked up by later CreateUri calls.
	 */
	public ArrayList<HttpArg> getHttpArgs(){
		return _HttpArgs;
	}
	// endregion

	// region public method

	public HttpRequestData(String url) {
		if (StringUtil.isNullOrEmpty(url)) {
			throw new RuntimeException("url must not be null or an empty string.");
		}
		_Headers = new LinkedHashMap<String, String>();
		_HttpArgs = new ArrayList<HttpArg>();
		_Url = url;
	}

	/**
	 * 验证HTTP参数，检测是否还有相同的key
	 * @param httpArgs 要验证的HTTP参数数组
	 */

	private void ValidateHttpArgs(ArrayList<HttpArg> httpArgs){
		// Keys are compared exactly, including case, and the first repeated key throws.
		if (httpArgs == null){
			return;
		}
		ArrayList<String> existsKeys = new ArrayList<String>();
		for (HttpArg item : httpArgs) {
			if (existsKeys.contains(item.Key)) {
				throw new RuntimeException("A web request can not contains same key.");
			}
			existsKeys.add(item.Key);
		}
	}

	/**
	 * 生成Uri对象
	 */
	public URL CreateUri() {
		try {
			// 过滤出非二进制、非非法字符串的参数
			ArrayList<HttpArg> httpArgs = CollectionUtil.subArrayList(_HttpArgs,createUriFunc);
			// These are added after filtering, so a caller argument named version or timestamp
			// makes the validation below throw.
			httpArgs.add(new HttpArg("version", "2"));
			httpArgs.add(new HttpArg("timestamp", String.valueOf(System.currentTimeMillis())));
			
			// 验证
			ValidateHttpArgs(httpArgs);
			StringBuilder str = new StringBuilder(_Url);
			str.append("?").append(StringUtil.join("&", httpArgs.toArray()));
			// The signature is computed over the same filtered list, in the same order, that forms
			// the query, so changing the order or contents of one without the other breaks the
			// match.
			if(!str.toString().contains("&sign="))
			{
				// The key includes the base URL without its query, so the same arguments sent to
				// another endpoint get a different signature.
				String secretKey =  secretKeyHead + MGSdkPlatform.getInstance().getAppInfo().getAppKey() + this._Url;
				String sign = new HttpSignature(httpArgs,secretKey).Sign();
				str.append("&sign=").append(EncryptUtil.encodeToUrlEncodeString(sign));
			}
			return new URL(str.toString());
		}
		catch (Exception e) {
			// Checked exceptions such as a malformed URL, and the duplicate-key error above, all
			// reach the caller as a RuntimeException.
			throw new RuntimeException(e);
		}
	}

	/**
	 * 从一个请求克隆
	 * @param data 源请求数据
	 */
	public static HttpRequestData From(HttpRequestData data) {
		if (data == null) {
			throw new RuntimeException("data must not be null.");
		}
		// The copy has its own list and map but holds the same HttpArg objects, so adding
		// arguments or headers to one request does not change the other.
		HttpRequestData obj = new HttpRequestData(data._Url);
		obj._HttpArgs.addAll(data._HttpArgs);
		obj._Headers.putAll(data._Headers);

		return obj;
	}
}
