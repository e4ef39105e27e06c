// Stand-in for the QQ Connect SDK (sign-in service, not rebuilt here).
package com.tencent.tauth;

public class UiError {
    public String errorDetail;
}
