package com.mg.usercentersdk.assi.http;

import com.mg.usercentersdk.util.mix.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HttpArg {
	/**
	 * 键
	 */
	String Key;

	/**
	 * 字符串类型值
	 */
	String Value;

	/**
	 * 字节序列类型值
	 */
	byte[] Body;

	/**
	 * 值（字符串类型）
	 */
	public String getValue() {
		return Value;
	}

	/**
	 * 字节序列（字节序列类型）
	 */
	public byte[] getBody() {
		return Body;
	}

	/**
	 * 键
	 */
	public String getKey(){
		return Key;
	}

	/**
	 * 判断是否是字节序列类型
	 */
	public boolean getIsBinary() {
		return Body != null;
	}

	/**
	 * 判断值是否有效
	 */
	boolean getIsInvalid(){
		return StringUtil.isNullOrEmpty(Value);
	}

	/**
	 * 初始化一个字符串参数
	 * @param key 键
	 * @param value 值
	 */
	public HttpArg(String key, String value) {
		if (StringUtil.isNullOrEmpty(key)) {
			throw new RuntimeException("key must not be null or an empty string.");
		}

		this.Key = key;
		// 如果值为 null，将其转是空字符串。
		// * 空字符串在生成请求与签名时会跳过。因此不用担心署名验证问题。
		this.Value = value == null ? "" : value;
	}

	/**
	 * 初始化一个字节参数
	 * @param key 键
	 * @param body 字节序列值
	 */
	public HttpArg(String key, byte[] body) {
		if (StringUtil.isNullOrEmpty(key)) {
			throw new RuntimeException("key must not be null or an empty string.");
		}
		if (body == null) {
			throw new RuntimeException("body must not be null.");
		}
		this.Key = key;
		this.Body = body;
	}

	/**
	 * 打印表示形式 格式：Key=Vaue*USE THIS METHOD TO GENERATE HTTP ARGS FOR
	 * HttpWebRequest* 注意：对值使用了Url的URL encode
	 */
	@Override
	public String toString() {
		String value = this.Value;
		try {
			value = URLEncoder.encode(value,"utf8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return StringUtil.join("=", this.Key.toLowerCase(), value);
	}
}
