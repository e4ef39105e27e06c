/*
 * Holds four strings describing one payment method: icon, type, country and code. Each is empty by
 * default and is read or replaced through a plain getter and setter with no checks, so null can be
 * stored.
 */
package com.mg.usercentersdk.platform.model;

public class PayMethodMode {
    String Icon = "";
    String PaymentType = "";
    String PaymentCountry = "";
    String PaymentCode = "";

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(String paymentType) {
        PaymentType = paymentType;
    }

    public String getPaymentCountry() {
        return PaymentCountry;
    }

    public void setPaymentCountry(String paymentCountry) {
        PaymentCountry = paymentCountry;
    }

    public String getPaymentCode() {
        return PaymentCode;
    }

    public void setPaymentCode(String paymentCode) {
        PaymentCode = paymentCode;
    }
}
