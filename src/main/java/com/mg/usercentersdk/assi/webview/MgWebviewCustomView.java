/*
 * A RelativeLayout that inflates the mg_webview_layout resource into itself and looks up its close
 * button and its container. A click on the button is forwarded to onClick_closeBtn of the
 * MgWebview in the public mgWebview field, so that field must be assigned before the button can be
 * pressed. The button's visibility follows the flag passed to SetIsNeedCloseButton.
 */
package com.mg.usercentersdk.assi.webview;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.mg.usercentersdk.library.R;

/**
 * 自定义webview
 */
public class MgWebviewCustomView extends RelativeLayout {

    private Button btnClose;
    public RelativeLayout mgWebviewContainer;
    public MgWebview mgWebview;
    public boolean isNeedCloseButton = false;


    public MgWebviewCustomView(Context context) {
        super(context);
        // Inflating with this view as the root attaches the layout's views directly, so initView
        // must run after it for findViewById to find them.
        inflate(context, R.layout.mg_webview_layout, this);
        initView(this);
    }


    public void SetIsNeedCloseButton(boolean isNeedCloseButton) {
        this.isNeedCloseButton = isNeedCloseButton;
        SetCloseButtonVisibility(isNeedCloseButton);
    }

    /**
     * Hiding uses GONE, so the button takes no layout space while hidden.
     */
    public void SetCloseButtonVisibility(boolean isNeedCloseButton) {
        if (isNeedCloseButton){
            btnClose.setVisibility(View.VISIBLE);
        }
        else{
            btnClose.setVisibility(View.GONE);
        }
    }


    /**
     * Moves the button to the end of the container's child order so it is drawn above the
     * container's other children.
     */
    void bringCloseBtnToFront() {
        mgWebviewContainer.bringChildToFront(btnClose);
    }

    void initView(View view) {
        btnClose = view.findViewById(R.id.btnClose);
        mgWebviewContainer = view.findViewById(R.id.mgWebviewContainer);
        initViewEvent();
    }

    void initViewEvent() {
        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("MgWebviewCustomView", "btnClose onClick");
                mgWebview.onClick_closeBtn();
            }
        });
    }
}
