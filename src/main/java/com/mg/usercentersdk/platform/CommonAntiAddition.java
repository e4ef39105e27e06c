/*
 * Provides a shared static callback for the if-anti query that turns the reply into a Message for
 * UserInfoApplication's antiAdditionHandler. A completed success reply stores the verified flag
 * and age and sets arg1, while a failure stores the error text. A message is sent for every reply,
 * whatever the outcome.
 */
package com.mg.usercentersdk.platform;

import android.os.Message;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.assi.AsyncResult;
import com.mg.usercentersdk.assi.XmlParser;
import com.mg.usercentersdk.assi.http.AsyncError;
import com.mg.usercentersdk.assi.http.HttpRequest;
import com.mg.usercentersdk.platform.model.AntiAdditionInfo;
import com.mg.usercentersdk.util.UserInfoApplication;

import org.w3c.dom.Element;

public class CommonAntiAddition {
    public static HttpRequest.RequestDataCallBack requestDataCallBackIfAnti = new HttpRequest.RequestDataCallBack() {
        @Override
        public void onRequestResult(int requestType, int resultCode, Element root, AsyncError error) {
            // Taken from the message pool; arg1 stays 0 unless a completed success reply sets it,
            // so failures, other request types and incomplete parses all arrive as 0.
            Message msg = Message.obtain();
            if (resultCode == HttpRequest.REQUEST_SUCCESS) {
                if (requestType == HttpRequest.REQUEST_TYPE_GET_IFANTI) {
                    //请求成功
                    AntiAdditionInfo am;
                    if (XmlParser.ParseAntiInfo(root).getIsCompleted()) {
                        am = MGSdkPlatform.getInstance().getAntiInfo();
                        String isAnti = am.getAntiResult();
                        int age = am.getAge();
                        UserInfoApplication.getInstance().setIsAnti(isAnti);
                        UserInfoApplication.getInstance().setAntiAge(age);

                        // Gives 1 only for "True" with age 18 or above, e.g. "True" with 17 gives
                        // 2, as does any other flag; isAnti must be non-null here.
                        if (isAnti.equals("True") && age >= 18) {
                            //已实名且年满18岁
                            msg.arg1 = 1;
                        } else {
                            //未实名或年龄小于18岁
                            msg.arg1 = 2;
                        }
                    }
                }
            } else {
                //请求失败
                AsyncResult ar = new AsyncResult<>(error);
                // Stores the error text in UserInfoApplication before the message with arg1 0 is
                // sent.
                UserInfoApplication.getInstance().setmCallBackMessage(ar.getErrorInfo());
            }
            UserInfoApplication.getInstance().antiAdditionHandler.sendMessage(msg);
        }
    };

}
