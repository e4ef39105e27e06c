/*
 * Holds one goods item's payment options as read from a server response: the pay method list, the
 * price text, a third-party payment address with its OtherPaymentNum, and any error kept by the
 * AsyncResult base. XmlParser.ParsePaymethod builds it through the five-argument constructor, and
 * the setters let callers replace any field afterwards. The no-argument form starts with an empty
 * pay method list and a null price.
 */
package com.mg.usercentersdk.assi;

import com.mg.usercentersdk.assi.http.AsyncError;
import com.mg.usercentersdk.platform.model.PayMethodMode;

import java.util.ArrayList;

/**
 * 道具信息异步方法执行结果。
 *
 */
public class OneGoodModeAsyncResult extends AsyncResult {
    /**
     * 支付方式列表。
     */
    ArrayList<PayMethodMode> PayMethods = new ArrayList<PayMethodMode>();
    /**
     * 道具价格。
     */
    String Price;
    /**
     * 第三方跳转路径。
     */
    String OtherPaymentUrl;
    /**
     * OtherPaymentNum。
     */
    int OtherPaymentNum;
    /**
     * 获取或设置OtherPaymentNum。
     * @return OtherPaymentNum。
     */
    public int getOtherPaymentNum() {
        return OtherPaymentNum;
    }

    /**
     * 获取或设置OtherPaymentNum。
     * @param otherPaymentNum OtherPaymentNum。
     */
    public void setOtherPaymentNum(int otherPaymentNum) {
        OtherPaymentNum = otherPaymentNum;
    }

    /**
     * 实例化。
     */
    public OneGoodModeAsyncResult() {

    }

    /**
     * 实例化。
     * @param error 错误信息。
     */
    public OneGoodModeAsyncResult(AsyncError error) {
        Error = error;
    }

    /**
     * 实例化。
     * @param payMethods 支付方式集合。
     * @param price 商品价格。
     * @param otherUrl 第三方跳转路径。
     * @param otherNum OtherPaymentNum。
     * @param error 错误信息。
     */
    public OneGoodModeAsyncResult(ArrayList<PayMethodMode> payMethods, String price, String otherUrl, int otherNum,AsyncError error) {
        // The error is passed to the base first. The null checks below then reject a missing list
        // or price with a RuntimeException, so an object built this way always has both set. The
        // third-party address and count are stored as given, with no check.
        super(error);
        if (payMethods == null)
            throw new RuntimeException("paymethods is null");

        if (price == null)
            throw new RuntimeException("price is null");

        PayMethods = payMethods;
        Price = price;
        OtherPaymentNum = otherNum;
        OtherPaymentUrl = otherUrl;
    }

    /**
     * 获取支付方式。
     * @return 支付方式集合。
     */
    public ArrayList<PayMethodMode> getPayMethods() {
        // Returns the held list itself, so changes the caller makes to it show up in this object.
        return PayMethods;
    }

    /**
     * 设置支付方式。
     * @param payMethods 支付方式集合。
     */
    public void setPayMethods(ArrayList<PayMethodMode> payMethods) {
        PayMethods = payMethods;
    }

    /**
     * 获取道具价格。
     * @return 道具价格。
     */
    public String getPrice() {
        return Price;
    }

    /**
     * 设置道具价格。
     * @param price 道具价格。
     */
    public void setPrice(String price) {
        Price = price;
    }

    /**
     * 获取OtherPaymentUrl。
     * @return OtherPaymentUrl。
     */
    public String getOtherPaymentUrl() {
        return OtherPaymentUrl;
    }

    /**
     * 设置OtherPaymentUrl。
     * @param otherPaymentUrl OtherPaymentUrl。
     */
    public void setOtherPaymentUrl(String otherPaymentUrl) {
        OtherPaymentUrl = otherPaymentUrl;
    }

    /**
     * 转换成字符串格式显示。
     */
    @Override
    public String toString(){
        // Example: price "9.99", an empty address, count 0 and no pay methods give
        // OneGoodMode[Price=9.99,OtherPaymentUrl=,OtherPaymentNum=0, PayMethods={}]; each pay
        // method adds its own text followed by a CRLF inside the braces.
        String result = "OneGoodMode[Price=" + Price + ",OtherPaymentUrl=" + OtherPaymentUrl + ",OtherPaymentNum=" + OtherPaymentNum + ", PayMethods={";
        for (int i = 0; i < PayMethods.size(); i++) {
            result += PayMethods.get(i).toString() + "\r\n";
        }
        result += "}]";
        return result;
    }
}
