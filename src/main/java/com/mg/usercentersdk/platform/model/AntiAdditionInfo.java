/*
 * Holds the IsAnti result string, empty by default, and the AntiAge integer, each exposed through
 * a plain getter and setter.
 */
package com.mg.usercentersdk.platform.model;

public class AntiAdditionInfo {
    String IsAnti = "";
    int AntiAge;
    String ErrMsg = "";

    public String getAntiResult() {
        return IsAnti;
    }

    public void setAntiResult(String isAnti) {
        IsAnti = isAnti;
    }

    public void setAge(int age) {
        AntiAge = age;
    }

    public int getAge() {
        return AntiAge;
    }
}
