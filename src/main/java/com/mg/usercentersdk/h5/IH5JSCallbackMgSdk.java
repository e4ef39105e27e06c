/*
 * Native actions that the JS bridge triggers. Note that the category comes before the callback ID.
 */
package com.mg.usercentersdk.h5;

public interface IH5JSCallbackMgSdk {
	void showPayment(String goodsKey, String digitalGoodsCate, String callbackId);
	void showLogin();
}
