package com.mg.usercentersdk.assi.http;

import com.mg.usercentersdk.util.mix.EncryptUtil;
import com.mg.usercentersdk.util.mix.StringUtil;

import java.util.ArrayList;

public class HttpSignature {
	/**
	 * 头部
	 */
	private final String Head = "MGSDK";

	/**
	 * 用于加密的键
	 */
	private String _Key = null;

	/**
	 * 要签名的数据
	 */
	private ArrayList<HttpArg> _Args;

	/**
	 * 初始化一个新的Signature的实例
	 * @param args 要签名的数据
	 * @param key 用于加密的key
	 */
	public HttpSignature(ArrayList<HttpArg> args, String key) {
		if (args == null) {
			throw new RuntimeException("args must not be null.");
		}
		if (args.isEmpty()) {
			throw new RuntimeException("args must not be empty.");
		}
		if (StringUtil.isNullOrEmpty(key)) {
			throw new RuntimeException("key must not be null or an empty string.");
		}
		this._Args = args;
		this._Key = key;
	}

	/**
	 * 获取要验证的内容
	 */
	private String GetContent(){
		return StringUtil.join("&", _Args.toArray());
	}

	/**
	 * 产生一个签名
	 */
	public String Sign() {
		return Sign(GetContent(), _Key);
	}

	/**
	 * 使用指定的内容与密钥产生一个签名
	 * @param content 要生产签名的内容
	 * @param key 用于加密的key
	 */
	private static String Sign(String content, String key){
		String sign = "_";
		try {
			sign = EncryptUtil.encodeToBase64StringByDefalut(EncryptUtil.getSignature_HmacSHA1ToByte(content, key));
		} catch (Exception e) {
		}
		return sign;
	}

	/**
	 * 验证签名
	 * @param sign 签名
	 * @param content 验证的内容
	 * @param key 生成签名的key
	 */
	public static Boolean ValidateSign(String sign, String content, String key){
		return (sign != null && sign.equals(Sign(content, key)));
	}
}
