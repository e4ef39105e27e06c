/*
 * Shows a modal loading dialog with an indeterminate-style progress bar while login, registration
 * or account switching runs. Neither the back key nor a touch outside closes it, so it stays up
 * until code dismisses it.
 */
package com.mg.usercentersdk.platform;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.mg.usercentersdk.util.ResourceManager;
import com.mg.usercentersdk.util.UserInfoApplication;
import com.mg.usercentersdk.widget.WrapperActivity;

/**
 * 显示登陆/注册/切换账号 点击加载。。loading弹窗
 */

   public class LoadingDialog extends Dialog implements View.OnClickListener{
    private WrapperActivity mWrapperActivity;
    private String TAG = "MGAndroidSDK";
    public ProgressBar mProgressBar;
    public LoadingDialog(Context context) {
        super(context,ResourceManager.mg_sdk_dialog_style);
        // The context must be a WrapperActivity; any other Context makes this cast throw
        // ClassCastException.
        this.mWrapperActivity = (WrapperActivity) context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(ResourceManager.mg_sdk_loading_dialog_xml, null);
        // Both orientation branches use the same portrait width.
        if(UserInfoApplication.getInstance().getmScreenOrientation() == 1) {
            setContentView(view,new RelativeLayout.LayoutParams(ResourceManager.mg_sdk_dialog_layout_width,ViewGroup.LayoutParams.WRAP_CONTENT));
        }else {
                setContentView(view,new RelativeLayout.LayoutParams( ResourceManager.mg_sdk_dialog_layout_width,ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mProgressBar = view.findViewWithTag("mg_sdk_loading_progressbar");
        // The progress bar is set non-indeterminate and made visible.
        mProgressBar.setIndeterminate(false);
        mProgressBar.setVisibility(View.VISIBLE);
        // Not cancelable, so the back key cannot dismiss it while a request is running.
        this.setCancelable(false);

    }

    /**
     * No listener is registered in this class, so this handler is never triggered from here.
     */
    @Override
    public void onClick(View view) {

    }
}
