/*
 * Wraps an Android WebView in a custom layout for an SDK, so a host can load pages, run script,
 * set headers and cookies, and be told about page events. Init builds the view, its settings and
 * its clients on the activity's UI thread. View work in methods such as LoadURL, Clear and
 * SetVisibility is also posted there through runOnUiThread, which drops it when no activity is
 * known. Page events flow from MgWebviewClient through onWebviewEvent to the IListener. Messages
 * from page script reach call() through the AndroidNative bridge object or as unity: URLs, and are
 * sent on by callback ID to handlers stored by registerJsNativeCallBack. Because Init's work is
 * posted, IsInitialized stays false and the header methods do nothing until that work has run.
 */
package com.mg.usercentersdk.assi.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.assi.UrlInvariant;
import com.mg.usercentersdk.platform.payment.PaymentView;
import com.mg.usercentersdk.util.android.AndroidUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MgWebview {

    private WebView mWebView;
    private String mWebViewUA;
    /**
     * Root view that holds the web view's container; addWebviewToLayout replaces it when it is
     * null or detached, and Dispose sets it to null.
     */
    private MgWebviewCustomView layout = null;
    /**
     * Created inside Init's posted work, so it is null before that. As a Hashtable it throws
     * NullPointerException on a null key or value.
     */
    private Hashtable<String, String> mCustomHeaders;
    IListener listener;
    /**
     * Set by Clear and by a finished about:blank load, and consumed by doUpdateVisitedHistory,
     * which clears the back list once and resets it.
     */
    boolean isNeedClearHistory = false;

    public MgWebviewCustomView getWebviewRoot() {
        return layout;
    }
    public WebView getWebview() {
        return mWebView;
    }
    /**
     * A view that already has a parent can't be added to another ViewGroup, so the layout is
     * detached first. This runs on the calling thread and needs Init's posted work to have created
     * the layout.
     */
    public void setParent(ViewGroup a_viewGroup) {
        if (layout.getParent() != null) {
            ViewParent pp = layout.getParent();
            if (pp instanceof ViewGroup) {
                ((ViewGroup) pp).removeView(layout);
            }
        }
        a_viewGroup.addView(layout);
    }

    public void setListener(IListener a_listener){
        listener=a_listener;
    }
    /**
     * Blocks the calling thread until the UI thread has tried to construct a WebView. Called on
     * the UI thread itself, Activity.runOnUiThread runs the task at once, so future.get() does not
     * wait forever. Any failure, in construction or in waiting, yields false.
     */
    public static boolean IsWebViewAvailable() {
        final Activity activity = getCurrentActivity();
        final FutureTask<Boolean> future = new FutureTask<Boolean>(
                new Callable<Boolean>() {
                    public Boolean call() throws Exception { // try to initialize a WebView
                        boolean ret = true;
                        try {
                            new WebView(activity);
                        } catch (Exception e) {
                            ret = false;
                        }
                        return ret;
                    }
                });
        activity.runOnUiThread(future);
        try {
            return future.get();
        } catch (Exception ex) {
            return false;
        }
    }

    public void Show() {
        if (!IsInitialized()) {
            return;
        }
    }

    public boolean IsInitialized() {
        return this.mWebView != null;
    }

    /**
     * Only takes effect once Init's work has set mWebView; onCreateWindow below is only invoked
     * while multiple windows are supported.
     */
    public void setMultiWindowSupport(boolean isSupportMultiWindow){
        runOnUiThread(new Runnable() {
            public void run() { MgWebview.this.mWebView.getSettings().setSupportMultipleWindows(isSupportMultiWindow); }});
    }

    /**
     * Everything in the posted runnable happens later on the UI thread; mWebView is assigned last,
     * so IsInitialized reports true only after the whole setup is done. A second call returns
     * early and keeps the first view.
     */
    public void Init(int offsetX,int offsetY,final int width, final int height,final float scaleX,final float scaleY,final boolean isSupportMultiWindow) {
        final Activity activity = getCurrentActivity();
        runOnUiThread(new Runnable() {
            public void run() {
                if (mWebView != null) {
                    return;
                }
                mCustomHeaders = new Hashtable<String, String>();
                final WebView webView = new WebView(activity);
                webView.setFocusable(true);
                webView.setFocusableInTouchMode(true);
                webView.setWebChromeClient(new WebChromeClient(){
                    private View videoView;
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        // Stored so the latest load progress (0 to 100) is kept on this instance.
                        progress = newProgress;
                    }

                    @Override
                    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                        WebView newWebView = new WebView(view.getContext());
                        newWebView.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                startActivity(intent);
                                return true;
                            }
                        });
                        // The transport carried by resultMsg must be given the new view and the
                        // message sent, or the page's window request never completes.
                        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                        transport.setWebView(newWebView);
                        resultMsg.sendToTarget();
                        return true;
                    }

                    @Override
                    public void onShowCustomView(View view, CustomViewCallback callback) {
                        super.onShowCustomView(view, callback);
                        if (layout != null) {
                            videoView = view;
                            layout.setBackgroundColor(Color.BLACK);
                            layout.addView(videoView);
                        }
                    }

                    @Override
                    public void onHideCustomView() {
                        super.onHideCustomView();
                        if (layout != null) {
                            layout.removeView(videoView);
                            layout.setBackgroundColor(Color.TRANSPARENT);
                            videoView = null;
                        }
                    }
                });
                webView.setWebViewClient(new MgWebviewClient());
                // Exposes this object to page script as window.AndroidNative; only its
                // @JavascriptInterface method call() is reachable from script.
                webView.addJavascriptInterface(MgWebview.this, ANDROID_NATIVE_NAME);

                webView.setOnKeyListener ( new View.OnKeyListener()
                {
                    public boolean onKey ( View v, int keyCode, KeyEvent event )
                    {
                        // Back key handling: the listener gets first refusal through onGoback()
                        // returning true. If it doesn't handle the key and the page has history,
                        // GoBack consumes it; otherwise the key passes on.
                        if ( event.getAction () == KeyEvent.ACTION_DOWN )
                        {
                            if ( keyCode == KeyEvent.KEYCODE_BACK )
                            {
                                boolean notHandled=true;
                                if(listener!=null)
                                    notHandled=!listener.onGoback();
                                if (notHandled && webView.canGoBack()) {
                                    GoBack();
                                    return true;
                                }
                            }
                        }
                        return false;
                    }
                } );
                configWebViewSetting(webView,isSupportMultiWindow);
                addWebviewToLayout(webView,activity,offsetX,offsetY,width,height,scaleX,scaleY);
                CookieManager cookieManager = CookieManager.getInstance();
                // Third-party cookies are only configurable from Lollipop on; earlier versions
                // keep the platform default.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cookieManager.setAcceptThirdPartyCookies(webView, true);
                    cookieManager.acceptThirdPartyCookies(webView);
                }
                mWebView = webView;
            }
        });

        // The listener measures the visible frame against the screen height on each layout pass;
        // getSize is tried first, with the older getHeight as a fallback for platforms without it.
        final View activityRootView=activity.getWindow().getDecorView().getRootView();
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                activityRootView.getWindowVisibleDisplayFrame(r);

                Display display = activity.getWindowManager().getDefaultDisplay();
                int screenH;
                try {
                    Point p = new Point();
                    display.getSize(p);
                    screenH = p.y;
                } catch (NoSuchMethodError e) {
                    screenH = display.getHeight();
                }
                int h1= activityRootView.getRootView().getHeight();
                int bottom = r.bottom;
                int under=r.top;
                int oneThirdOfScreenHeight = screenH / 3;
            }
        });
    }

    void configWebViewSetting(WebView webView,boolean isSupportMultiWindow) {
        WebSettings settings = webView.getSettings();
        // The default user agent is cached before any change so the header-refetching path below
        // can send the same value.
        mWebViewUA = settings.getUserAgentString();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setLoadWithOverviewMode(true); //缩放至屏幕的大小
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(isSupportMultiWindow);
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // An https page may not load http subresources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        settings.setDatabaseEnabled(true);
        String dir = webView.getContext()
                .getDir("databases", Context.MODE_PRIVATE).getPath();
        settings.setDatabasePath(dir);
        // Fixes text at 100 percent so the system font-size setting does not rescale page text.
        settings.setTextZoom(100);

    }


    /**
     * Converts fractions of the screen into pixels. Example: on a 1080x1920 display, x 0.5 and y
     * 0.25 give resize(540, 480).
     */
    public void resizeByPercent(final float x, final float y)
    {
        DisplayMetrics metrics = AndroidUtil.getDisplayMetrics(getCurrentActivity());
        resize((int) (metrics.widthPixels * x), (int)(metrics.heightPixels * y));
    }

    /**
     * Size goes through layout params, while scale and offset are view properties that change
     * drawing only. Example: width 800 with scaleX 0.5 lays the container out 800 px wide but
     * draws it 400 px wide about its centre, the default pivot. The container's params must
     * already be RelativeLayout params, or the cast throws.
     */
    void addWebviewToLayout(final WebView webView, final Activity activity, final float offsetX, final float offsetY, final int width, final int height, final float scaleX, final float scaleY) {
        if(layout==null||layout.getParent()==null){
            layout=new MgWebviewCustomView(activity);
            layout.setFocusable(true);
            layout.setFocusableInTouchMode(true);
        }
        RelativeLayout.LayoutParams relativeParams=(RelativeLayout.LayoutParams)layout.mgWebviewContainer.getLayoutParams();
        relativeParams.width=width;
        relativeParams.height=height;
        layout.mgWebviewContainer.setLayoutParams(relativeParams);
        layout.mgWebviewContainer.setScaleX(scaleX);
        layout.mgWebviewContainer.setScaleY(scaleY);
        layout.mgWebviewContainer.setX(offsetX);
        layout.mgWebviewContainer.setY(offsetY);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Fills the container, so later size changes to the container resize the page too.
        layout.mgWebviewContainer.addView(webView, params);
        layout.bringCloseBtnToFront();
        // Gives the layout a reference back to this wrapper.
        layout.mgWebview=this;
    }

    /**
     * Unlike Dispose, this keeps the layout and custom headers, so a later Init can build a new
     * web view into the same layout.
     */
    public void Destroy() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (mWebView == null) {
                    return;
                }
                mWebView.stopLoading();
                layout.mgWebviewContainer.removeView(mWebView);
                mWebView.destroy();
                mWebView = null;
            }
        });
    }

    /**
     * With no custom headers the plain overload is used; otherwise the headers go with this first
     * request, and shouldInterceptRequest attaches them to later GETs.
     */
    public void LoadURL(final String url) {

        runOnUiThread(new Runnable() {
            public void run() {
                if (mWebView == null) {
                    return;
                }
                if (mCustomHeaders == null || mCustomHeaders.isEmpty()) {
                    mWebView.loadUrl(url);
                } else {
                    mWebView.loadUrl(url, mCustomHeaders);
                }

            }
        });
    }

    class MgWebviewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            // Each callback refreshes the back and forward snapshots from the view before
            // reporting.
            canGoBack = view.canGoBack();
            canGoForward = view.canGoForward();
            // Reported as code, description and URL separated by tabs; onWebviewEvent has no
            // branch for CallOnError or CallOnHttpError, so the listener does not hear these.
            onWebviewEvent("CallOnError", errorCode + "\t" + description+"\t"+failingUrl);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            canGoBack = view.canGoBack();
            canGoForward = view.canGoForward();
            onWebviewEvent("CallOnHttpError", Integer.toString(errorResponse.getStatusCode()));
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // The blank page that Clear loads is kept out of the listener's start and load events.
            if("about:blank".equals(url)) {
                return;
            }
            canGoBack = view.canGoBack();
            canGoForward = view.canGoForward();
            onWebviewEvent("CallOnStarted", url);

        }

        @Override
        public void onPageFinished(WebView view, String url) {

            if("about:blank".equals(url)) {
                // Re-arms the history clear for the blank page, so the next recorded visit wipes
                // the back list.
                isNeedClearHistory = true;
                return;
            }
            canGoBack = view.canGoBack();
            canGoForward = view.canGoForward();
            onWebviewEvent("CallOnLoaded", url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            if("about:blank".equals(url)) {
                return;
            }
            canGoBack = view.canGoBack();
            canGoForward = view.canGoForward();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Only a GET is fetched again with the custom headers: a form's body can't be handed on.
            if (!"GET".equalsIgnoreCase(request.getMethod())) {
                return null;
            }
            // The base class passes the URL on to the String overload below.
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // With no custom headers the web view fetches resources itself.
            if (mCustomHeaders == null || mCustomHeaders.isEmpty()) {
                return super.shouldInterceptRequest(view, url);
            }

            try {
                URL u = new URL(url);
                // Every GET is fetched here while headers exist. A non-http URL fails the cast and
                // lands in the catch, which hands it back to the web view.
                HttpURLConnection conn = (HttpURLConnection) u.openConnection();
                conn.setRequestProperty("User-Agent", mWebViewUA);
                for (Map.Entry<String, String> entry : mCustomHeaders.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
                // The page's session travels with the request and comes back into the web view.
                String cookie = CookieManager.getInstance().getCookie(url);
                if (cookie != null) {
                    conn.setRequestProperty("Cookie", cookie);
                }

                conn.connect();
                // Cookies the server sets are written back to CookieManager, so the web view's own
                // later requests carry them.
                for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                    if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                        for (String setCookie : header.getValue()) {
                            CookieManager.getInstance().setCookie(url, setCookie);
                        }
                    }
                }
                // The MIME type is the part of Content-Type before any ';', for example
                // "text/html; charset=utf-8" gives "text/html". A null Content-Type throws inside
                // the try and falls back the same way.
                return new WebResourceResponse(
                        conn.getContentType().split(";", 2)[0],
                        conn.getContentEncoding(),
                        conn.getInputStream()
                );
            } catch (Exception e) {
                return super.shouldInterceptRequest(view, url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            System.out.println("webviewURL:"+url);
            canGoBack = view.canGoBack();
            canGoForward = view.canGoForward();
            viewContext = view.getContext();
            // Returning false lets the web view load these schemes itself; an order-page URL is
            // first mined for its key.
            if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://") || url.startsWith("javascript:")) {
                findMgOrderKey(url);
                return false;
            }else if (url.startsWith("unity:")) {
                // Strips the six characters "unity:", so "unity:{...}" passes "{...}" to call() by
                // way of onWebviewEvent.
                String message = url.substring(6);
                onWebviewEvent("CallFromJS", message);
                return true;
            }else if (url.startsWith("intent://")){
                try {
                    String alipaysUrl = url.replace("intent://", "alipays://");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(alipaysUrl));
                    try {
                        view.getContext().startActivity(intent);
                    }
                    catch (Exception e) {
                        // startActivity throws when no app handles the scheme; the dialog then
                        // offers an install page and the payment view is closed.
                        new AlertDialog.Builder(viewContext)
                                .setMessage("未检测到支付宝客户端，请安装后重试。").setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        viewContext.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                    }
                                }).setNegativeButton("取消", null).show();
                        PaymentView.instance.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }else if(url.startsWith("weixin://")){
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        view.getContext().startActivity(intent);
                    }
                    catch (Exception e) {
                        new AlertDialog.Builder(viewContext)
                                .setMessage("未检测到微信客户端，请安装后重试。").setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        Uri weixinUrl = Uri.parse("https://weixin.qq.com/");
                                        viewContext.startActivity(new Intent(Intent.ACTION_VIEW, weixinUrl));
                                    }
                                }).setNegativeButton("取消", null).show();
                        PaymentView.instance.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }else{
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Any other scheme is opened only if some activity can resolve it; either way true
                // keeps the web view from trying to load it.
                if(view.getContext().getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                    view.getContext().startActivity(intent);
                }
                return true;
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // After Clear, the back list is emptied at the next recorded visit, so Back can't
            // return to the blank page or to what was shown before it.
            if (isNeedClearHistory) {
                view.clearHistory();
                isNeedClearHistory = false;
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Log.e("MgWebview", error.toString());
            // Certificate errors always cancel the load, and only the log records them.
            handler.cancel();
        }

        void showSslError(WebView view, final SslErrorHandler handler, SslError error) {
            String message = "";
            switch (error.getPrimaryError()) {
                case SslError.SSL_EXPIRED:
                    message = "The certificate has expired.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "The certificate Hostname mismatch.";
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = "The certificate is not yet valid.";
                    break;
                case SslError.SSL_UNTRUSTED:
                    message = "The certificate authority is not trusted.";
                    break;
                default:
                    message = "Certificate error.";
                    break;
            }

            message += " Do you want to continue anyway?";

            AndroidUtil.showDialog(view.getContext(), "SSL Certificate Error",
                    message, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            Log.d("CHECK", "Button ok pressed");
                            handler.proceed();
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            Log.d("CHECK", "Button cancel pressed");
                            handler.cancel();
                        }
                    });

        }
    }

    /**
     * Releases the layout and then the web view. If the layout is already null it returns without
     * touching the web view.
     */
    public void Dispose() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (layout == null) {
                    return;
                }
                layout.removeAllViews();
                layout=null;
                if (mWebView == null) {
                    return;
                }
                mWebView.onPause();
                mWebView.removeAllViews();
                mWebView.clearHistory();
                mWebView.clearCache(false);
                mWebView.getSettings().setJavaScriptEnabled(false);
                mWebView.destroyDrawingCache();
                mWebView.destroy();
                mWebView = null;
            }
        });
    }

    /**
     * Both calls post to the UI thread in order, so the blank page is requested before the view is
     * hidden.
     */
    public void Close() {
        Clear();
        SetVisibility(false);

    }

    public void Clear() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (mWebView == null) {
                    return;
                }
                mWebView.loadUrl("about:blank");
                isNeedClearHistory = true;
            }
        });
    }


    public void LoadHTML(final String html, final String baseURL) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (mWebView == null) {
                    return;
                }
                // The base URL sets the origin for relative links and script access, and the
                // string is declared as HTML.
                mWebView.loadDataWithBaseURL(baseURL, html, "text/html", "UTF8",
                        null);
            }
        });
    }

    public void EvaluateJS(final String js, final ValueCallback<String> resultReceiver) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (mWebView == null) {
                    return;
                }
                // Before KitKat the code runs through a javascript: URL and resultReceiver is
                // never called. URLEncoder turns spaces into '+', which script would read
                // literally, so they become %20. Example: "a = 1" becomes "a%20%3D%201".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mWebView.evaluateJavascript(js, resultReceiver);
                } else {
                    mWebView.loadUrl("javascript:" + URLEncoder.encode(js).replace("+", "%20"));
                }
            }
        });
    }

    public boolean IsMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public void GoBack() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (mWebView == null) {
                    return;
                }
                mWebView.goBack();
            }
        });
    }

    public void GoForward() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (mWebView == null) {
                    return;
                }
                mWebView.goForward();
            }
        });
    }

    /**
     * Latest progress value, written by the chrome client.
     */
    private int progress;

    /**
     * Snapshots of the view's history state, refreshed in each MgWebviewClient callback.
     */
    private boolean canGoBack;

    private boolean canGoForward;

    public void SetMargins(int left, int top, int right, int bottom) {
        // Built on the calling thread and applied on the UI thread, with gravity 0 and the given
        // margins.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
        params.setMargins(left, top, right, bottom);
        runOnUiThread(new Runnable() {
            public void run() {
                if (mWebView == null) {
                    return;
                }
                mWebView.setLayoutParams(params);
            }
        });
    }



    public void SetIsNeedCloseButton(boolean isVisibility) {
        runOnUiThread(new Runnable() {
            public void run() {
                layout.SetIsNeedCloseButton(isVisibility);
            }
        });
    }

    /**
     * Showing cancels a pending history clear. Hiding acts only when the layout is not already
     * GONE, so onClose fires once per transition from shown to hidden.
     */
    public void SetVisibility(boolean isVisibility) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (mWebView == null) {
                    return;
                }
                if (isVisibility) {
                    isNeedClearHistory = false;
                    layout.setVisibility(View.VISIBLE);
                    if (layout.isNeedCloseButton) {
                        layout.SetCloseButtonVisibility(true);
                    }
                    layout.requestFocus();
                    mWebView.requestFocus();
                } else if (layout.getVisibility() != View.GONE) {
                    layout.setVisibility(View.GONE);
                    if (layout.isNeedCloseButton) {
                        layout.SetCloseButtonVisibility(false);
                    }
                    if(listener!=null)
                        listener.onClose();
                }

            }

        });

    }

    public void OnApplicationPause(final boolean pause) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (mWebView == null) {
                    return;
                }
                // pauseTimers and resumeTimers act on every WebView in the process, not just this
                // one.
                if (pause) {
                    mWebView.onPause();
                    mWebView.pauseTimers();
                } else {
                    mWebView.onResume();
                    mWebView.resumeTimers();
                }
            }
        });
    }

    /**
     * Silently ignored before Init's posted work has created the table; the header then applies to
     * the next LoadURL and to later intercepted GETs.
     */
    public void AddCustomHeader(final String key, final String value) {
        if (mCustomHeaders == null) {
            return;
        }

        mCustomHeaders.put(key, value);
    }

    public String GetCustomHeaderValue(final String key) {
        if(mCustomHeaders==null) {
            return null;
        }

        if( mCustomHeaders.containsKey(key) == false) {
            return null;
        }

        return mCustomHeaders.get(key);
    }

    public void RemoveCustomHeader(final String key) {
        if (mCustomHeaders == null) {
            return;
        }

        if (mCustomHeaders.containsKey(key)) {
            mCustomHeaders.remove(key);
        }
    }

    public void ClearCustomHeader() {
        if (mCustomHeaders == null) {
            return;
        }

        mCustomHeaders.clear();
    }

    /**
     * Resizes the container, not the web view; scale and offset set by Init stay as they were.
     */
    public void resize(final int width, final int height) {
        runOnUiThread(new Runnable() {
            public void run() {
                RelativeLayout.LayoutParams relativeParams=(RelativeLayout.LayoutParams)layout.mgWebviewContainer.getLayoutParams();
                relativeParams.width=width;
                relativeParams.height=height;

                layout.mgWebviewContainer.setLayoutParams(relativeParams);
            }
        });
    }

    public void resizeFullScreen() {
        runOnUiThread(new Runnable() {
            public void run() {
                RelativeLayout.LayoutParams relativeParams=(RelativeLayout.LayoutParams)layout.mgWebviewContainer.getLayoutParams();
                relativeParams.width= RelativeLayout.LayoutParams.MATCH_PARENT;
                relativeParams.height= RelativeLayout.LayoutParams.MATCH_PARENT;
                layout.mgWebviewContainer.setLayoutParams(relativeParams);
            }
        });
    }

    /**
     * On Lollipop and later, removal runs asynchronously with no callback, and flush persists the
     * cookie store. Older versions go through CookieSyncManager.
     */
    public void ClearCookies() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            Activity activity = getCurrentActivity();
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(activity);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }

    }

    public String GetCookies(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    void UnitySendMessage(String objectName, String methodName, String message) {

    }

    /**
     * Fallback used by getCurrentActivity only when the SDK platform reports no activity.
     */
    public static Activity currentActivityResolver;

    public void setCurrentActivity(Activity activity) {
        currentActivityResolver = activity;
    }

    static Activity getCurrentActivity() {
        Activity result = MGSdkPlatform.getInstance().getActivity();
        return result == null ? currentActivityResolver : result;
    }

    private Context viewContext;

    /**
     * Listener callbacks are posted to the UI thread; a CallFromJS message goes straight to
     * call(), which posts its own work.
     */
    public void onWebviewEvent(String info, final String message) {

        if (info == "CallFromJS") {
            call(message);
        } else if (info == "CallOnStarted") {
            if (listener != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBeginLoad(message);
                    }
                });
            }
        } else if (info == "CallOnLoaded") {
            if (listener != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoaded(message);
                    }
                });
            }
        }

    }


    void onClick_closeBtn(){
        this.Close();
    }

    /**
     * Script calls this off the UI thread, so parsing and dispatch are posted there. The JSON
     * needs a nativeCallBackID string and a params array; when either is missing, a JSONException
     * is logged and nothing is called.
     */
    @JavascriptInterface
    public void call(final String json) {
        Log.i(MgWebview.class.getName(), "call:" + json);
        runOnUiThread(new Runnable() {
            public void run() {
                if (IsInitialized() == false) {
                    return;
                }
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    String nativeCallBackID = jsonObj
                            .getString(NATIVE_CALL_BACK_ID_NAME);
                    JSONArray arrayParams = jsonObj
                            .getJSONArray(PARAMS_NAME);
                    String[] params = convertJSONArrayToString(arrayParams);
                    callJsNativeCallback(nativeCallBackID, params);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * The reserved bridge name is refused so call() can't be replaced. The new object becomes
     * visible to script on the next page load.
     */
    public void addJavascriptInterface(final Object object, final String name) {
        if (ANDROID_NATIVE_NAME.equals(name)) {
            throw new RuntimeException("don't support name:"
                    + ANDROID_NATIVE_NAME);
        }
        runOnUiThread(new Runnable() {
            public void run() {
                mWebView.addJavascriptInterface(object, name);
            }
        });
    }

    /**
     * IDs with no registered handler are ignored, and so is every call before Init's work has
     * finished.
     */
    public void callJsNativeCallback(final String callBackId, final String[] params) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (IsInitialized()) {
                    IJsNativeCallBack callback = nativeCallbackMap
                            .get(callBackId);
                    if (callback != null) {
                        callback.onCallInJs(params);
                    }
                }
            }
        });
    }

    /**
     * Builds script that calls the bridge. Each param is spliced in as a script expression, not a
     * literal. Example: ("id_0", "a") gives
     * AndroidNative.call("{'nativeCallBackID':'id_0','params':['"+a+"']}"), so the value of
     * variable a is sent; org.json accepts the single-quoted strings.
     */
    public static String genCodeJsNativeCallback(String callBackId,
                                                 String... params) {
        StringBuilder sb = new StringBuilder();
        sb.append(ANDROID_NATIVE_NAME).append(".")
                .append("call").append("(\"");
        sb.append("{")
                .append("'").append(NATIVE_CALL_BACK_ID_NAME).append("':")
                .append("'").append(callBackId).append("',");
        sb.append("'").append(PARAMS_NAME).append("':[");

        for (int i = 0, length = params.length; i < length; i++) {
            sb.append("'\"+").append(params[i]).append("+\"'");
            if (i + 1 != length) {
                sb.append(",");
            }
        }
        sb.append("]}\"");
        sb.append(");\n");

        return sb.toString();
    }

    /**
     * Handlers by key from registerJsNativeCallBack; each instance has its own map.
     */
    HashMap<String, IJsNativeCallBack> nativeCallbackMap = new HashMap<String, IJsNativeCallBack>();

    public interface IJsNativeCallBack {
        void setID(String id);

        String getID();

        String getName();

        void onCallInJs(String... params);
    }

    /**
     * onGoback returns true when the host handled the back key itself.
     */
    public interface IListener{
        boolean onGoback();
        void onClose();
        void onBeginLoad(String message);
        void onLoaded(String message);


    }

    /**
     * Holds the ID that registerJsNativeCallBack assigns through setID; an IJsNativeCallBack
     * implementation can extend it.
     */
    public class JsNativeCallBackBase {
        protected String id;

        public void setID(String id) {
            this.id = id;
        }

        public String getID() {
            return id;
        }
    }

    /**
     * Static, so keys stay distinct across all instances in the process.
     */
    static int nativeCallBackID = 0;

    /**
     * Key example: name "pay" with counter 3 gives "nativeCallBack_pay_3". The key goes into the
     * map and back onto the handler before the counter moves on, and an existing key throws
     * instead of replacing its handler.
     */
    public String registerJsNativeCallBack(IJsNativeCallBack nativeCallback) {
        String key = "nativeCallBack_" + nativeCallback.getName() + "_"
                + nativeCallBackID;
        if (nativeCallbackMap.containsKey(key)) {
            throw new RuntimeException(
                    "MgWebview.registerNativeCallBack.键值重复=" + key);
        }
        nativeCallbackMap.put(key, nativeCallback);
        nativeCallback.setID(key);
        nativeCallBackID++;
        return key;
    }

    /**
     * Each element must be a JSON string for the cast to succeed.
     */
    String[] convertJSONArrayToString(JSONArray arr) throws JSONException {
        int length = arr.length();
        String[] arrStr = new String[length];
        for (int i = 0; i < length; i++) {
            Object obj = arr.get(i);
            arrStr[i] = (String) obj;
        }
        return arrStr;
    }

    /**
     * Evaluates "key=value" with no result callback; value is script source, so a string value
     * must carry its own quotes.
     */
    public void SetJsObject(String key, String value) {
        System.out.println(key + "=" + value);
        EvaluateJS(key + "=" + value, null);
    }

    /**
     * Scales the web view itself, on top of any scale Init set on its container.
     */
    public void setScale(final float scaleX, final float scaleY){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.setScaleX(scaleX);
                mWebView.setScaleY(scaleY);
            }
        });
    }

    /**
     * With no current activity the runnable is dropped and never runs.
     */
    void runOnUiThread(Runnable run) {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(run);
        }
    }

    /**
     * Returns width as a percentage of screen width. Example: 540 on a 1080 px screen gives 50.
     */
    int getInitialScale(float width, float height) {    //根据屏幕大小，计算应缩多少
        DisplayMetrics metrics = AndroidUtil.getDisplayMetrics(getCurrentActivity());
        return (int) (width * 100 / metrics.widthPixels);
    }

    void startActivity(Intent i) {
        mWebView.getContext().startActivity(i);
    }

    /**
     * For a URL containing the order-query address, the last path segment becomes the order key.
     * Java's split drops trailing empty strings, so ".../abc123" and ".../abc123/" both give
     * "abc123".
     */
    private void findMgOrderKey(String url) {
        if (url.equals("") || !url.contains(UrlInvariant.GetQueryOrderUrl()))
            return;
        String[] tmp = url.split("/");
        MG_ORDER_KEY = tmp[tmp.length - 1];
    }

    final public static String ANDROID_NATIVE_NAME = "AndroidNative";

    final public static String NATIVE_CALL_BACK_ID_NAME = "nativeCallBackID";

    final public static String PARAMS_NAME = "params";

    /**
     * Static, so every instance shares it; it stays empty until an order URL passes through
     * shouldOverrideUrlLoading.
     */
    public static String MG_ORDER_KEY = "";
}
