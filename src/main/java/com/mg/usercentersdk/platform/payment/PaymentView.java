/*
 * Shows a payment panel that lists pay channels for one digital good and opens the chosen
 * channel's store page in a child PaymentView_Channel view. The constructor builds the views, then
 * requests the channel list for the goods key; the XML callback fills the price text and up to 12
 * image buttons, each button's tag carrying the goods info and its PayMethodMode. A click turns
 * that pair into a store URL and shows it in the channel view, which is attached to this view's
 * parent on first use. close() hides the panel, fires onCloseHandler, may refresh purchased
 * assets, and queries the order status before finishing the activity. The status query retries a
 * pending order on a counter held in a static field, so the count is shared by every instance.
 */
package com.mg.usercentersdk.platform.payment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.assi.AsyncResult;
import com.mg.usercentersdk.assi.DeviceInfo;
import com.mg.usercentersdk.assi.OneGoodModeAsyncResult;
import com.mg.usercentersdk.assi.XmlParser;
import com.mg.usercentersdk.assi.http.AsyncError;
import com.mg.usercentersdk.assi.http.HttpRequest;
import com.mg.usercentersdk.assi.webview.MgWebview;
import com.mg.usercentersdk.library.R;
import com.mg.usercentersdk.platform.model.AssetsInfo;
import com.mg.usercentersdk.platform.model.PayMethodMode;
import com.mg.usercentersdk.platform.model.PaymentGoodsInfo;
import com.mg.usercentersdk.util.EventHandler;
import com.mg.usercentersdk.util.LogUtil;
import com.mg.usercentersdk.util.UserInfoApplication;
import com.mg.usercentersdk.util.android.AndroidUtil;
import com.mg.usercentersdk.util.android.IPredicate;
import com.mg.usercentersdk.util.mix.StringUtil;
import com.mg.usercentersdk.widget.WrapperActivity;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * Also acts as the WrapperActivity back-key and activity-result listener, and passes lifecycle
 * calls on to the channel view it owns.
 */
public class PaymentView extends FrameLayout implements WrapperActivity.BackKeyListener {

    String TAG = LogUtil.TAG + "///PaymentView";
    private ImageButton closeButton;
    /**
     * Set in the constructor, so it refers to the most recently built panel, not necessarily one
     * that is still shown.
     */
    public static PaymentView instance;
    TextView txtPayNum;
    /**
     * Read once in initView and put in front of the price each time the channel list arrives.
     */
    String txtPayNumPrefix;
    GridLayout paychannels;
    /**
     * Created hidden in initView and added to this view's parent only when a non-"S" channel is
     * clicked; onHide and close detach it again.
     */
    PaymentView_Channel paymentView_Channel;
    /**
     * Holds at most 12 buttons, in the order findChildren returns them; index i here matches pay
     * method i in the channel list.
     */
    ArrayList<ImageButton> buttons;
    public PaymentGoodsInfo goodsinfo;
    /**
     * Assigned only when the channel list parses; the UI runnable reads it later, so it must not
     * be cleared between the two.
     */
    OneGoodModeAsyncResult good;
    PayMethodMode otherPayMethod;

    private Activity mActivity;
    /**
     * Remaining retries for a pending order status, starting at 3; every final outcome puts it
     * back to 3, so a new query starts with the full count.
     */
    private static int query_times = 3;

    /**
     * initView must run before goodsinfo is assigned and showImpl is called, because the channel
     * request's callback writes to txtPayNum and buttons, which initView sets.
     */
    public PaymentView(Activity activity,PaymentGoodsInfo paymentGoodsInfo) {
        super(activity);

        mActivity = activity;

        this.addView(inflate(activity, R.layout.payment_view_layout, null));
        instance = this;
        initView();

        goodsinfo=paymentGoodsInfo;
        showImpl();
    }

    protected void initView() {

        txtPayNum = findViewById(R.id.txtPayNum);
        txtPayNumPrefix = AndroidUtil.getString(R.string.payment_view_need_to_pay);
        paychannels = findViewById(R.id.paychannels);

        paymentView_Channel = new PaymentView_Channel(mActivity);
        paymentView_Channel.setVisibility(View.GONE);
        // The counter in the predicate goes up only when the first two tests pass, because &&
        // stops early, so only tagged ImageButtons are counted and the 13th match and every later
        // one is rejected.
        buttons = AndroidUtil.findChildren(paychannels, new IPredicate<View>() {
            int index = 0;

            public boolean test(View view) {
                try {
                    return view instanceof ImageButton && "paychannelBtn".equals(view.getTag())
                            && ++this.index <= 12;
                } catch (Exception exception) {
                    return false;
                }
            }
        }, true);
        AndroidUtil.setLayoutParams(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setClipChildren(false);

        // The inflated layout must contain a view tagged mg_sdk_btn_close; the listener is set on
        // it at once.
        closeButton = findViewWithTag("mg_sdk_btn_close");
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /**
     * Does nothing when the constructor was given null goods info.
     */
    protected void showImpl() {
        if (goodsinfo != null) {
            show(goodsinfo);
        }
    }

    /**
     * A null or empty goods key returns with no request and no loading dialog; otherwise the
     * dialog is shown here and hidden first thing in requestDataCallBack.
     */
    public void show(PaymentGoodsInfo paymentGoodsInfo) {

        if (StringUtil.isNullOrEmpty(paymentGoodsInfo.getDigitalGoodsKey())) {
            return;
        }
        WrapperActivity.getInstance().showLoadingDialog();

        HttpRequest.getInstance().doRequestGetPayChannel(paymentGoodsInfo.getDigitalGoodsKey(),
                requestDataCallBack);
    }

    /**
     * Handles only the pay-channel request type; on success it parses the XML and lays out
     * buttons, otherwise it shows the error text as a toast.
     */
    HttpRequest.RequestDataCallBack requestDataCallBack = new HttpRequest.RequestDataCallBack() {

        @Override
        public void onRequestResult(int requestType, int resultCode, Element resultData, AsyncError error) {
            // Hidden before any branch, so the dialog closes on success, parse failure and network
            // failure alike.
            WrapperActivity.getInstance().hideLoadingDialog();

            if (resultCode == HttpRequest.REQUEST_SUCCESS) {

                AsyncResult result = null;
                switch (requestType) {
                    case HttpRequest.REQUEST_TYPE_GET_PAY_CHANNEL:
                        result = XmlParser.ParsePaymethod(resultData);
                        if (result.getIsCompleted()) {

                            // The cast relies on ParsePaymethod returning a OneGoodModeAsyncResult
                            // when parsing succeeds.
                            good = (OneGoodModeAsyncResult) result;
                            otherPayMethod = new PayMethodMode();
                            DeviceInfo deviceInfo = MGSdkPlatform.getInstance().getDeviceInfo();
                            // With no server icon for the extra "other" method, the icon is chosen
                            // by whether the device language contains "zh"; otherwise the server
                            // URL is used as given.
                            if(null == good.getOtherPaymentUrl() || "".equals(good.getOtherPaymentUrl())){
                                otherPayMethod.setIcon(deviceInfo.Language.contains("zh")
                                        ? "https://images.payment.example/images/server/payment/sdk_payments.png"
                                        : "https://images.payment.example/images/server/payment/sdk_paymentwall.png");
                            }else{
                                otherPayMethod.setIcon(good.getOtherPaymentUrl());
                            }
                            System.out.println("good.getPayMethods().size():" + good.getPayMethods().size());

                            // The button changes are posted through runOnUiThread so they run on
                            // the UI thread, whichever thread delivers the callback.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // otherPaymentNum is the button index given to the extra
                                    // method: 6 by default, or the server count minus one. For
                                    // example, a count of 4 gives index 3, so buttons 0 to 2 show
                                    // pay methods 0 to 2 and button 3 shows otherPayMethod.
                                    int otherPaymentNum = 6;
                                    if (good.getOtherPaymentNum() != 0) {
                                        otherPaymentNum = good.getOtherPaymentNum() - 1;
                                    }
                                    txtPayNum.setText(txtPayNumPrefix + good.getPrice());
                                    for (int i = 0; i < buttons.size(); i++) {
                                        final ImageButton btn = buttons.get(i);
                                        // A button is shown only if a pay method exists at its
                                        // index and the index is not past the extra slot. With 3
                                        // methods and the default slot 6, buttons 0 to 2 show
                                        // methods and the extra slot stays as laid out, because
                                        // index 6 fails the size test. Buttons that fail the test
                                        // are not touched.
                                        if (good.getPayMethods().size() > i && otherPaymentNum >= i) {
                                            btn.setVisibility(View.VISIBLE);
                                            if (otherPaymentNum==i ) {
                                                btn.setImageURI(Uri.parse(otherPayMethod.getIcon()));
                                                // This replaces the "paychannelBtn" tag that
                                                // initView matched on; onPaychannelBtnClick reads
                                                // the pair back from the tag.
                                                btn.setTag(new Object[] { goodsinfo, otherPayMethod });

                                            } else {
                                                btn.setImageURI(Uri.parse(good.getPayMethods().get(i).getIcon()));
                                                btn.setTag(new Object[] { goodsinfo,good.getPayMethods().get(i) });
                                            }
                                            btn.setOnClickListener(new OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    onPaychannelBtnClick(btn);
                                                }
                                            });

                                        }
                                    }
                                }
                            });
                        }
                        break;
                }

                // A parse failure puts the parser's error text on the application object and shows
                // it as a short toast.
                if (!result.getIsCompleted()) {
                    Log.d(LogUtil.TAG, "onRequestResult: " + result.getErrorInfo());
                    UserInfoApplication.getInstance().setmCallBackMessage(result.getErrorInfo());
                    Toast.makeText(mActivity, UserInfoApplication.getInstance()
                            .getmCallBackMessage(), Toast.LENGTH_SHORT).show();
                }

            } else {// 服务器请求失败!!!!

                // On a network failure the AsyncError is wrapped so that its error text goes
                // through the same store-and-toast path.
                AsyncResult result = new AsyncResult<String>(error);
                Log.d(LogUtil.TAG, "onRequestResult: " + result.getErrorInfo());
                UserInfoApplication.getInstance().setmCallBackMessage(result.getErrorInfo());
                Toast.makeText(mActivity, UserInfoApplication.getInstance()
                        .getmCallBackMessage(), Toast.LENGTH_SHORT).show();

            }
        }
    };

    /**
     * These hold the type, code and country of the last clicked channel and are overwritten on
     * each click.
     */
    public String payType = "";
    public String code = "";
    public String country = "";

    /**
     * The button's tag must already hold the Object[] pair that the channel callback set; the
     * goods info in that pair is a reference taken when the list was laid out.
     */
    private void onPaychannelBtnClick(ImageButton imageButton) {
        Object[] tag = (Object[]) imageButton.getTag();
        PaymentGoodsInfo goodsinfo = (PaymentGoodsInfo) tag[0];
        PayMethodMode payMethod = (PayMethodMode) tag[1];

        payType = payMethod.getPaymentType();
        code = payMethod.getPaymentCode();
        country = payMethod.getPaymentCountry();

        // For example, a store URI with no "&" gives
        // "store?token=…&version=2&timestamp=…&goodskey=…&goodsnum=…&paymentType=…&paymentCode=…&paymentCountry=…".
        String url = appendGoodInfoToUrl(MGSdkPlatform.getInstance().getAppInfo().getStoreUri(), goodsinfo)
                + "&paymentType=" + payType + "&paymentCode=" + code + "&paymentCountry=" + country;

        LogUtil.i(PaymentView.class.getName(), "paymentChannelButtonClick:url=" + url);
        // For payment type "S" the URL is built and logged, but nothing is shown.
        if (!"S".equals(payType)) {
            // The channel view is added to this view's parent only once; if this view has no
            // parent, show(url) is still called on the detached channel view.
            if (paymentView_Channel.getParent() == null) {
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.addView(paymentView_Channel);
                }
            }
            paymentView_Channel.show(url);
        }
    }

    /**
     * Chooses the separator by whether the store URL already contains "&": "&" if it does, "?" if
     * not. Comment, callback id and goods key are URL-encoded as UTF-8; the token is added as it
     * is, and the timestamp is the current time in milliseconds.
     */
    static String appendGoodInfoToUrl(String storeUrl, PaymentGoodsInfo goodsinfo) {
        try {
            StringBuilder sb = new StringBuilder(storeUrl);
            if (storeUrl.contains("&")) {
                sb.append("&");
            } else {
                sb.append("?");
            }
            if (!StringUtil.isNullOrEmpty(goodsinfo.getComment())) {
                sb.append("comment=").append(URLEncoder.encode(goodsinfo.getComment(), "utf8")).append("&");
            }
            if (!StringUtil.isNullOrEmpty(goodsinfo.getCallbackId())) {
                sb.append("&callback=").append(URLEncoder.encode(goodsinfo.getCallbackId(), "utf8")).append("&");
            }
            sb.append("token=").append(MGSdkPlatform.getInstance().getAppInfo().getToken()).append("&");
            sb.append("version=").append("2").append("&");
            sb.append("timestamp=").append(String.valueOf(System.currentTimeMillis()));
            // Goods key and count are added only when the key is not blank and the count is above
            // zero.
            if (!StringUtil.isNullOrWhiteSpace(goodsinfo.getDigitalGoodsKey())
                    && goodsinfo.getDigitalGoodsCount() > 0) {
                sb.append("&goodskey=").append(URLEncoder.encode(goodsinfo.getDigitalGoodsKey(), "utf8")).append("&goodsnum=")
                        .append(goodsinfo.getDigitalGoodsCount());
            }

            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(PaymentView.class.getName(), e.getMessage(), true);
        }
        return null;
    }

    /**
     * Takes no action and returns true.
     */
    public boolean onTopMenuLeftClick(View imageButton) {

        return true;
    }

    /**
     * Only hides the panel; the close handler, status query and activity finish in close() are not
     * run here.
     */
    public boolean onTopMenuRightClick(View imageButton) {
        setVisibility(View.GONE);
        return true;
    }

    public void onShow() {
    }

    /**
     * Fires the close handler and detaches the channel view, but unlike close() it queries nothing
     * and does not finish the activity.
     */
    public void onHide() {
        onCloseHandler.execute(this, null);

        if (paymentView_Channel.getParent() != null) {
            ((ViewGroup) paymentView_Channel.getParent()).removeView(paymentView_Channel);
        }
    }

    public EventHandler onCloseHandler = new EventHandler<Object>();

    /**
     * The order matters: hide, notify listeners, start the asset and order-status requests, detach
     * the channel view, then finish the activity. The request callbacks still use mActivity and
     * paymentView_Channel after the finish.
     */
    public void close() {

        setVisibility(View.GONE);
        onCloseHandler.execute(this, null);

        // The asset refresh runs only when the app info's single-game value is the string "true".
        if(MGSdkPlatform.getInstance().getAppInfo().getSingleGame().equals("true")){
            HttpRequest.getInstance().doRequestGetPaySuccessProductList(requestDataCallBackAssets);
        }

        // 查询当前订单的支付状态
        String ol_order = MgWebview.MG_ORDER_KEY;
        // Uses the order key held in the static MgWebview.MG_ORDER_KEY;
        // requestDataCallBackQueryOrderStatus clears it when the status becomes final.
        HttpRequest.getInstance().doRequestGetPayIsSuccess(requestDataCallBackQueryOrderStatus, ol_order);

        if (paymentView_Channel.getParent() != null) {
            ((ViewGroup) paymentView_Channel.getParent()).removeView(paymentView_Channel);
        }
        mActivity.finish();
    }

    /**
     * Parses the purchased-product list and reports only the assets that are new since the last
     * snapshot.
     */
    HttpRequest.RequestDataCallBack requestDataCallBackAssets = new HttpRequest.RequestDataCallBack() {

        @Override
        public void onRequestResult(int requestType, int resultCode, Element resultData, AsyncError error) {
            WrapperActivity.getInstance().hideLoadingDialog();

            if (resultCode == HttpRequest.REQUEST_SUCCESS) {

                AsyncResult result = null;
                switch (requestType) {
                    case HttpRequest.REQUEST_TYPE_GET_PAY_SUCCESS_PRODUCT_LIST:
                        result = XmlParser.ParsePayResults(resultData, false);

                        if (result.getIsCompleted()) {
                            // An asset counts as new when its id matches no id in the original
                            // list. For example, original {a, b} and current {a, b, c} give {c};
                            // removed assets are not reported.
                            ArrayList < AssetsInfo > assetlist = MGSdkPlatform.getInstance().getAppInfo().getAssetsInfoList();
                            ArrayList < AssetsInfo > assetsListOrg = MGSdkPlatform.getInstance().getAppInfo().getOrgAssetsInfoList();

                            boolean found = false;
                            // 新增的资产：在原有资产列表中找不到的资产
                            ArrayList < AssetsInfo > assetInfo = new ArrayList < AssetsInfo > ();
                            for (int i = 0; i < assetlist.size(); i++) {
                                String assetId = assetlist.get(i).getId();
                                found = false;
                                for (int j = 0; j < assetsListOrg.size(); j++) {
                                    String orgAssetId = assetsListOrg.get(j).getId();

                                    if (assetId.equals(orgAssetId)) {
                                        found = true;
                                    }

                                }

                                if (found == false) {
                                    assetInfo.add(assetlist.get(i));

                                }
                                found = false;
                            }

                            // The original list is cleared and refilled in place with the current
                            // entries, so the next comparison is made against this result.
                            assetsListOrg.clear();
                            for (AssetsInfo assets : assetlist) {
                                assetsListOrg.add(assets);
                            }

                            // The listener is called only when at least one new asset was found.
                            if (assetInfo.size() > 0) {
                                Log.d(LogUtil.TAG, "assetInfo.size: " + assetInfo.size());
                                AssetsChangeNotify(assetInfo);
                            }

                        }
                        break;


                }

                if (!result.getIsCompleted()) {
                    Log.d(LogUtil.TAG, "onRequestResult: " + result.getErrorInfo());
                    UserInfoApplication.getInstance().setmCallBackMessage(result.getErrorInfo());
                    Toast.makeText(mActivity, UserInfoApplication.getInstance()
                            .getmCallBackMessage(), Toast.LENGTH_SHORT).show();
                }

            } else {// 服务器请求失败!!!!

                AsyncResult result = new AsyncResult<String>(error);
                Log.d(LogUtil.TAG, "onRequestResult: " + result.getErrorInfo());
                UserInfoApplication.getInstance().setmCallBackMessage(result.getErrorInfo());
                Toast.makeText(mActivity, UserInfoApplication.getInstance()
                        .getmCallBackMessage(), Toast.LENGTH_SHORT).show();

            }
        }
    };


    /**
     * Maps the server's "code" field to a final result for the channel view, or retries while the
     * payment is pending.
     */
    HttpRequest.RequestJsonDataCallBack requestDataCallBackQueryOrderStatus = new HttpRequest.RequestJsonDataCallBack() {

        @Override
        public void onRequestResult(int requestType, int resultCode, JSONObject resultData, AsyncError error) {
            WrapperActivity.getInstance().hideLoadingDialog();

            if (resultCode == HttpRequest.REQUEST_SUCCESS) {

                switch (requestType) {
                    case HttpRequest.REQUEST_TYPE_GET_PAY_IS_SUCCESS_STATUS:{

                        try {
                            // A missing "code" field raises JSONException, which is only printed,
                            // so no notice is sent and the counter is left as it is.
                            String status = resultData.get("code").toString();

                            // "-1" and "2" report failure and "1" reports success; each clears the
                            // order key and resets the counter. Any other value, apart from "3",
                            // is ignored.
                            switch (status){
                                case "-1": //failed 订单失败
                                    MgWebview.MG_ORDER_KEY = "";
                                    query_times=3;
                                    paymentView_Channel.OnScriptNotify(false, "fail,玩家还未完成支付，选择关闭支付窗口");
                                    break;
                                case "1": //success 订单成功
                                    MgWebview.MG_ORDER_KEY = "";
                                    query_times=3;
                                    paymentView_Channel.OnScriptNotify(true, "success,玩家还完成支付，选择关闭支付窗口");
                                    break;
                                case "2": //failed 订单失败
                                    MgWebview.MG_ORDER_KEY = "";
                                    query_times=3;
                                    paymentView_Channel.OnScriptNotify(false, "fail,玩家还未完成支付，选择关闭支付窗口");
                                    break;
                                case "3": //waiting 等待支付结果中，2秒后重试，最多重试3次
                                    try {
                                        // For "3" the counter goes 3, 2, 1, with a 2-second sleep
                                        // and a new query each time, so there are at most four
                                        // queries in all; a pending reply while the counter is 0
                                        // reports a timeout. The sleep blocks the thread that
                                        // delivers this callback.
                                        if(query_times==0){
                                            MgWebview.MG_ORDER_KEY = "";
                                            query_times=3;
                                            paymentView_Channel.OnScriptNotify(false, "fail,查询超时");
                                        }else{
                                            Thread.sleep(2000);
                                            String ol_order = MgWebview.MG_ORDER_KEY;
                                            HttpRequest.getInstance().doRequestGetPayIsSuccess(requestDataCallBackQueryOrderStatus, ol_order);
                                            query_times--;
                                        }
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                }

            } else {// 服务器请求失败!!!!
                // A failed request is treated as final: the key and counter are reset and a
                // timeout failure is reported.
                MgWebview.MG_ORDER_KEY = "";
                query_times=3;
                paymentView_Channel.OnScriptNotify(false, "fail,查询超时");
            }
        }
    };

    /**
     * Despite the parameter name, this receives only the new assets found by the asset callback;
     * it does nothing when no listener is registered.
     */
    public static void AssetsChangeNotify(ArrayList < AssetsInfo > assetsInfoListOrg) {
        LogUtil.i(PaymentView.class.getName(), "资产变更 回调;assetsInfoListOrg===" + assetsInfoListOrg.size());
        if (UserInfoApplication.getInstance().getAssetsListener() != null) {
            UserInfoApplication.getInstance().getAssetsListener().onSuccess(assetsInfoListOrg);
        }

    }

    /**
     * Only logs the result; nothing is passed to the channel view.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG, "===handleActivityResult(" + requestCode + "," + resultCode + "," + data);
    }

    /**
     * The lifecycle methods from here on depend on initView having created paymentView_Channel,
     * which the constructor does before any of them can be called.
     */
    public void onStart() {
        paymentView_Channel.onStart();
    }

    public void onResume() {
        paymentView_Channel.onResume();
    }

    public void onPause() {
        paymentView_Channel.onPause();
    }

    public void onStop() {
        paymentView_Channel.onStop();
    }

    public void onRestart() {
        paymentView_Channel.onRestart();
    }

    public void onDestroy() {
        paymentView_Channel.onDestroy();
    }

    /**
     * Returns true and takes no other action, so pressing back does nothing to this panel.
     */
    @Override
    public boolean onBackKey() {
        return true;
    }


}
