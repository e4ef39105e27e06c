/*
 * Wraps an MgWebview and configures it on first use. Most public methods return early once dispose
 * has run. They then call initWebview, which applies the position, scale, size and multi-window
 * settings held in the public fields, and forward the call to the webview. The proxy registers
 * itself as the webview's listener and turns its callbacks into three EventHandler events: load
 * start, load finish and window close. open(url) loads without showing the window and sets a
 * one-shot flag, so onLoaded shows it after the page finishes. The public fields must be set
 * before the first call that triggers initialization, because only that call reads them.
 */
package com.mg.usercentersdk.assi.webview;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.webkit.ValueCallback;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.util.EventHandler;
import com.mg.usercentersdk.util.android.AndroidUtil;

import org.json.JSONObject;

public class MgWebViewProxy  implements MgWebview.IListener{
	//region members
	public MgWebview webview;
	Activity currentActivityResolver;
	
	public EventHandler EVENT_URL_BEGIN_LOAD = new EventHandler();
	public EventHandler EVENT_URL_LOADED = new EventHandler();
	public EventHandler EVENT_WINDOW_CLOSED = new EventHandler();

	/**
	 * One-shot flag set by open(url) and cleared in onLoaded, which then shows the window; loads
	 * started by load(url) leave visibility alone.
	 */
	public boolean isSetWebviewVisibleAfterUrlLoadedOnce; 
	
	/**
	 * 获取或设置窗口初始化时横向中心位置
	 */
	public int initialHorizontalCenter = 0;

	/**
	 * 获取或设置窗口初始化时纵向中心位置
	 */
	public int initialVerticalCenter = 0;
	
	/**
	 * 获取或设置窗口大小初始化时的X的缩放比例
	 */
	public float initialScaleX = 1;

	/**
	 * 获取或设置窗口大小初始化时的Y的缩放比例
	 */
	public float initialScaleY = 1;
	public boolean isSupportMultiWindow = false;

	/**
	 * 设置webview的(屏幕像素/可视区域像素)大小，示例：0.8f,0.9f
	 */
	public float webViewWidthPercent = -1;
	/**
	 * Applied only when both percentages lie in (0, 1], for example 0.8f and 0.9f; the default -1
	 * skips percentage sizing.
	 */
	public float webViewHeightPercent = -1;

	/**
	 * 宽
	 */
	protected int webViewWidth;
	/**
	 * 高
	 */
	protected int webViewHeight;
	
	
	
	public MgWebviewCustomView getWebviewRoot(){
		return this.getWebview().getWebviewRoot();
	}
	
	/**
	 * Once true, the guarded methods return immediately and getWebview returns null; nothing in
	 * this class resets it.
	 */
	boolean isDisposed = false;
	/**
	 * 获取webview
	 * @return
	 */
	public MgWebview getWebview(){
		if( isDisposed )
			return null;
		initWebview();
		return this.webview;
	}
	
	/**
	 * The webview object exists from construction but is configured only by initWebview; the
	 * single-argument constructor passes -1 for width and height to Init unchanged.
	 */
	public MgWebViewProxy(int webViewWidth,int webViewHeight,Activity currentActivityResolver)
	{
		this.webViewWidth = webViewWidth;
		this.webViewHeight = webViewHeight;
		webview = new MgWebview();
		this.currentActivityResolver = currentActivityResolver;
	}

	public MgWebViewProxy(Activity activity)
	{
		this(-1, -1,activity);
	}

	public void executeJS(String jsCode,ValueCallback<String> valCallBack)
	{
		initWebview();
		// Wrapping the code in an immediately invoked function gives it its own scope, so its var
		// declarations stay out of the page's globals and a top-level return is allowed.
		String js =  "(function(){" + jsCode + "})();";
		webview.EvaluateJS(js, valCallBack);
	}
	
	public String registerJsNativeCallBack(MgWebview.IJsNativeCallBack callback)
	{
		initWebview();
		return webview.registerJsNativeCallBack(callback);
	}
	
	public static String genCodeJsNativeCallback(String idCallBack,String...parameters)
	{
		return MgWebview.genCodeJsNativeCallback(idCallBack, parameters);
	}
	
	/**
	 * 释放
	 */
	public void dispose()
	{
		// The flag is set before Dispose so that any listener callback arriving during or after
		// disposal is ignored.
		isDisposed = true;
		if(webview != null)
		{
			webview.Dispose();
			webview = null;
		}
	}
	
	/**
	 * 立即关闭销毁webview
	 */
	public void close()
	{
		if( isDisposed )
			return;
		initWebview();
		webview.Close();
		// The close event is raised here directly as well as from onClose.
		EVENT_WINDOW_CLOSED.execute(this, null);
	}


	/**
	 * 加载指定的 URL 的地址->但不显示窗口
	 * @param url URL
	 */
	public void load(String url)
	{
		if( isDisposed )
			return;
		initWebview();
		webview.LoadURL(url);
	}
	
	/**
	 * 显示窗口
	 */
	public void open()
	{
		if( isDisposed )
			return;
		initWebview();
		webview.SetVisibility(true);
	}

	/**
	 * 加载指定的 URL 的地址并显示窗口
	 * @param url URL
	 */
	public void open(String url)
	{
		if( isDisposed )
			return;
		initWebview();
		webview.LoadURL(url);
		// The window is not shown yet; onLoaded makes it visible once the page reports it finished
		// loading.
		this.isSetWebviewVisibleAfterUrlLoadedOnce = true;
	}

	/**
	 * 获取或设置窗口是否可见
	 */
	public void setVisibility(Boolean value)
	{
		if( isDisposed )
			return;
		initWebview();
		webview.SetVisibility(value);
	}

	/**
	 * 设置是否需要显示关闭按钮。
	 * @param value 是否需要显示关闭按钮。
	 */
	public void SetIsNeedCloseButton(Boolean value)
	{
		if( isDisposed )
			return;
		webview.SetIsNeedCloseButton(value);
	}

	/**
	 * 设置一个与网页交换数据的对象
	 * @param name 对象名
	 * @param object 对象实体
	 */
	public void setJsObject(String name, String object)
	{
		if( isDisposed )
			return;
		initWebview();
		webview.SetJsObject(name, object);
	}

	public void addJavascriptInterface(Object object, String name)
	{
		if( isDisposed )
			return;
		initWebview();
		webview.addJavascriptInterface(object,name);
	}

	/**
	 * 为 Http 请求的Header加入头部信息
	 */
	public void AddCustomHeader(String key, String value)
	{
		if( isDisposed )
			return;
		webview.AddCustomHeader(key,value);
	}

	/**
	 * 初始化webview
	 * 
	 */
	public void initWebview()
	{
		if( isDisposed )
			return;
		// Init runs only once, so changes to the public fields afterwards have no effect here;
		// later size changes go through resize or resizeByPercent.
		if(webviewIsInited == false)
		{
			webview.setCurrentActivity(this.currentActivityResolver);
			webview.Init(initialHorizontalCenter,initialVerticalCenter,webViewWidth,webViewHeight,initialScaleX,initialScaleY,isSupportMultiWindow);

			if((webViewWidthPercent > 0) && webViewWidthPercent <= 1 && (webViewHeightPercent > 0) && webViewHeightPercent <=1)
				webview.resizeByPercent(webViewWidthPercent, webViewHeightPercent);
			
			this.webview.setListener(this);

			webviewIsInited = true;
		}
	}
	
	/**
	 * 按比例设置大小
	 * @param leftPercent 宽度比例
	 * @param bottomPercent 高度比例
	 */
	public void resizeByPercent(float leftPercent,float bottomPercent)
	{
		if( isDisposed )
			return;
		webview.resizeByPercent(leftPercent, bottomPercent);
	}

	/**
	 * 设置大小
	 * @param width 大小
	 * @param height 大小
	 */
	public void resize(int width,int height)
	{
		if( isDisposed )
			return;
		webview.resize(width, height);
	}

	/**
	 * 设置为全屏大小
	 */
	public void resizeFullScreen()
	{
		if( isDisposed )
			return;
		webview.resizeFullScreen();
	}

	/**
	 * html_window_alert
	 * @param msg 
	 */
	public void html_window_alert(String msg)
	{
		if( isDisposed )
			return;
		initWebview();
		// JSONObject.quote escapes quotes and control characters and wraps the text in double
		// quotes, so any message forms a valid JavaScript string literal.
		webview.EvaluateJS("alert(" + JSONObject.quote(msg) + ")",null);
	}

	/**
	 * 设置是否支持多窗口。
	 */
	public  void setMultiWindowSupport(boolean isSupport)
	{
		webview.setMultiWindowSupport(isSupport);
	}

	boolean webviewIsInited=false;
	

	@Override
	public void onLoaded(String url) {
		if( isDisposed )
			return;
		if( this.isSetWebviewVisibleAfterUrlLoadedOnce )
		{
			this.isSetWebviewVisibleAfterUrlLoadedOnce=false;
			this.webview.SetVisibility(true);
		}
		
		// Raised for every finished load, including the one that just made the window visible,
		// with the loaded URL as the argument.
		EVENT_URL_LOADED.execute(this, url);
	}

	@Override
	public void onBeginLoad(String url) {
		if( isDisposed )
			return;
		EVENT_URL_BEGIN_LOAD.execute(this, url);
	}

	@Override
	public boolean onGoback() {
		return false;
	}

	@Override
	public void onClose() {
		if( isDisposed )
			return;
		EVENT_WINDOW_CLOSED.execute(this, null);
	}
	
	/**
	 * 获取当前屏幕相关参数
	 */
	protected DisplayMetrics getDisplayMetrics(Activity activity) {
		
		return AndroidUtil.getDisplayMetrics(activity);
	}

	/**
	 * 获取当前Acticity
	 */
	protected Activity getCurrentActivity() {
		
		// Prefers the platform's current activity and falls back to the one passed to the
		// constructor when the platform has none.
		if(MGSdkPlatform.getInstance().getActivity() == null)
			return this.currentActivityResolver;
		return MGSdkPlatform.getInstance().getActivity();
	}
	
	public  void clearPage()
	{
		webview.Clear();
	}
	
	
}
