/*
 * Sizes the game web view from CSS pixel dimensions and attaches its root view to the activity
 * when opened. The Back key shows the exit dialog.
 */
package com.mg.usercentersdk.h5;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.mg.usercentersdk.assi.webview.MgWebViewProxy;

public class H5AppWebviewProxy extends MgWebViewProxy{
	Activity mActivity;
	
	public H5AppWebviewProxy(Activity activity, int widthCssPx,int heightCssPx) 
	{
		super(activity);	
		init(activity,widthCssPx, heightCssPx);
		mActivity = activity;	
	}
	
	public void init(Activity activity, int widthCssPx,int heightCssPx)
	{
		this.isSupportMultiWindow = true;
		initSizeByCssPx(activity,widthCssPx, heightCssPx);
	}
	
	/**
	 * -1 means the full screen in that dimension, with a factor of 1. Otherwise CSS px times
	 * density gives physical px, capped at the screen size. Example with density 3 on a 1080x1920
	 * screen, width 400 and height -1: cssWidth is 1200, webViewWidth is 1080, realXFactor is 0.9,
	 * so both scales become 0.9 and the page fits the screen width.
	 */
	void initSizeByCssPx(Activity activity, int widthCssPx,int heightCssPx)
	{
		DisplayMetrics dm = this.getDisplayMetrics(activity);
		
		float realXFactor = 1.0f, realYFactor = 1.0f;
		if(widthCssPx == -1)
		{
			webViewWidth = dm.widthPixels;
		}
		else
		{
			float cssWidth = widthCssPx * dm.density;
			webViewWidth = Math.min((int)cssWidth, dm.widthPixels);
			realXFactor = dm.widthPixels / cssWidth;	
		}
		
		if(heightCssPx == -1)
		{
			webViewHeight = dm.heightPixels;
		}
		else
		{
			float cssHeight = heightCssPx * dm.density;
			webViewHeight = Math.min((int)cssHeight, dm.heightPixels);
			realYFactor = dm.heightPixels / cssHeight;	
		}
		
		// Scale by the smaller factor, never enlarging beyond 1.
		float realMinFactor = Math.min(realXFactor, realYFactor);
		this.initialScaleX = realMinFactor > 1.0f?1.0f:realMinFactor;
		this.initialScaleY = realMinFactor > 1.0f?1.0f:realMinFactor;
	}
	
	public H5AppWebviewProxy(Activity activity) {
		this(activity,-1, -1);
	}

	@Override
	public void open() {
		super.open();
		
		// The root is added only if it has no parent, because Android throws when a view that
		// already has a parent is added again, for example on a second open.
		if(this.webview.getWebviewRoot().getParent() == null)
			this.getCurrentActivity().addContentView(this.webview.getWebviewRoot(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void open(String touchKey) {

		super.open(touchKey);
		
		if(this.webview.getWebviewRoot().getParent() == null)
			this.getCurrentActivity().addContentView(this.webview.getWebviewRoot(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
	}


	/**
	 * Returning true consumes Back, so the web view never navigates back and the exit prompt shows
	 * instead.
	 */
	@Override
	public boolean onGoback() {

		H5AppManager.getInstance().showExitGameDialog(this.getCurrentActivity());
		return true;
	}

}
