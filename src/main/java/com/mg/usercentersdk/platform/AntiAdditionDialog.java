/*
 * Shows a real-name verification dialog that collects a name and an ID card number and sends them
 * to the anti-addiction query endpoint. onClick validates the input and the network, stores both
 * values in UserInfoApplication, shows the loading dialog and calls HttpRequest.doRequestAnti with
 * requestDataCallBack. The callback hides the loader. On a completed parse it records the verified
 * flag and age. An adult result then fires the login listener and closes both the dialog and its
 * host activity. Pressing back opens the account registration dialog.
 */
package com.mg.usercentersdk.platform;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.assi.AsyncResult;
import com.mg.usercentersdk.assi.XmlParser;
import com.mg.usercentersdk.assi.http.AsyncError;
import com.mg.usercentersdk.assi.http.HttpRequest;
import com.mg.usercentersdk.platform.model.AntiAdditionInfo;
import com.mg.usercentersdk.util.LogUtil;
import com.mg.usercentersdk.util.ResourceManager;
import com.mg.usercentersdk.util.UserInfoApplication;
import com.mg.usercentersdk.util.Utils;
import com.mg.usercentersdk.widget.WrapperActivity;

import java.util.List;

import org.w3c.dom.Element;

/**
 * 用户实名验证Dialog
 */
public class AntiAdditionDialog extends Dialog implements View.OnClickListener {
    /**
     * Host activity used for toasts, resources and network checks, and finished after a successful
     * adult verification.
     */
    private Activity mWrapperActivity;
    /**
     * Holds the last toast built; each branch replaces it before showing, so only the latest
     * message is kept.
     */
    private Toast toast;
    private String TAG = "MGAndroidSDK";
    private EditText mName, mCardId;
    private Button mSubmit;
    private TextView mg_sdk_version;

    private String cardType;
    private Spinner spinner;
    private ArrayAdapter<String> arr_adapter;
    private List<String> data_list;
    /**
     * Dialog this one replaced; it is set only by the two-argument constructor, which dismisses it
     * right away.
     */
    private Dialog mLastDialog;

    public AntiAdditionDialog(Activity act) {
        super(act, ResourceManager.mg_sdk_dialog_style);
        mWrapperActivity = act;
    }

    /**
     * Dismisses the given dialog before this one is shown so the two never overlap, so dialog must
     * be non-null.
     */
    public AntiAdditionDialog(Activity act, Dialog dialog) {
        super(act, ResourceManager.mg_sdk_dialog_style);
        mLastDialog = dialog;
        mLastDialog.dismiss();
        mWrapperActivity = act;
    }

    //防沉迷查询接口回调
    HttpRequest.RequestDataCallBack requestDataCallBack = new HttpRequest.RequestDataCallBack() {
        @Override
        public void onRequestResult(int requestType, int resultCode, Element root, AsyncError error) {
            WrapperActivity.getInstance().hideLoadingDialog();
            if (resultCode == HttpRequest.REQUEST_SUCCESS) {
                // Prepared up front as the message for a completed reply whose verified flag is
                // not "True"; the adult and under-18 branches replace it with their own toast.
                toast = Toast.makeText(mWrapperActivity, mWrapperActivity.getResources().getString(ResourceManager.mg_sdk_anti_addition_certTipsErr), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                if (requestType == HttpRequest.REQUEST_TYPE_GET_ANTIADDITION) {
                    AntiAdditionInfo am;
                    // Only a completed parse goes on, and otherwise nothing is shown although the
                    // loader is gone; the values are then read from MGSdkPlatform's stored info,
                    // not from the parse result object.
                    if (XmlParser.ParseAntiAddition(root).getIsCompleted()) {
                        am = MGSdkPlatform.getInstance().getAntiInfo();
                        String isAnti = am.getAntiResult();
                        int age = am.getAge();
                        LogUtil.i(TAG, "requset success");

                        // Saved before the checks so the verification state and age are recorded
                        // whatever the outcome.
                        UserInfoApplication.getInstance().setIsAnti(isAnti);
                        UserInfoApplication.getInstance().setAntiAge(age);
                        // Case-sensitive compare of the stored value, e.g. "true" falls to the
                        // else branch and shows the cert-error toast.
                        if (UserInfoApplication.getInstance().getIsAnti().equals("True")) {
                            // Age 18 exactly passes; 17 shows the under-18 toast and leaves the
                            // dialog open so the user can retry.
                            if (age >= 18) {
                                toast = Toast.makeText(mWrapperActivity, mWrapperActivity.getResources().getString(ResourceManager.mg_sdk_login_success), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                // The listener is optional; without it the dialog still closes and
                                // the activity still finishes.
                                if (UserInfoApplication.getInstance().getLoginListener() != null) {
                                    UserInfoApplication.getInstance().getLoginListener().onSuccess(UserInfoApplication.getInstance().getmCallBackData());
                                }
                                dismiss();
                                // Finishes the host activity after dismissing, ending the login
                                // flow.
                                mWrapperActivity.finish();
                            } else {
                                toast = Toast.makeText(mWrapperActivity, mWrapperActivity.getResources().getString(ResourceManager.mg_sdk_anti_addition_certTipsUnder18), Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        } else {
                            toast.show();
                        }
                    }
                }
            } else {
                // Wraps the error to get readable text, stores it as the callback message, then
                // toasts that same stored text.
                AsyncResult ar = new AsyncResult<>(error);
                Log.d(TAG, "onRequestResult: " + ar.getErrorInfo());
                UserInfoApplication.getInstance().setmCallBackMessage(ar.getErrorInfo());
                toast = Toast.makeText(mWrapperActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the form open on outside taps so stray touches do not discard typed input.
        setCanceledOnTouchOutside(false);
        // Must come before setContentView, since Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(ResourceManager.mg_sdk_anti_addition_dialog_xml, null, false);
        // Orientation value 1 uses the standard dialog width and any other value uses the
        // orientation-specific width; height wraps content in both cases.
        if (UserInfoApplication.getInstance().getmScreenOrientation() == 1) {
            setContentView(view, new ActionBar.LayoutParams(ResourceManager.mg_sdk_dialog_layout_width, ActionBar.LayoutParams.WRAP_CONTENT));
        } else {
            setContentView(view, new ActionBar.LayoutParams(ResourceManager.mg_sdk_hint_dialog_layout_width_orientation, ActionBar.LayoutParams.WRAP_CONTENT));
        }
        // Views are looked up by tag, not id, so the layout must carry these exact tag strings; a
        // missing tag gives null and the calls below fail.
        mName = view.findViewWithTag("mg_sdk_anti_name_edittext");
        mCardId = view.findViewWithTag("mg_sdk_anti_Idcard_edittext");
        mSubmit = view.findViewWithTag("mg_sdk_submit_certification_button");
        mg_sdk_version = view.findViewWithTag("mg_sdk_version");
        mg_sdk_version.setText(MGSdkPlatform.getInstance().getVersion());
        mSubmit.setOnClickListener(this);
    }

    public void onInitComplete() {
        mWrapperActivity.runOnUiThread(new Runnable() {
            public void run() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Matches by tag, and the listener is attached only to the submit button, so this is the
        // one case handled.
        if (v.getTag().equals("mg_sdk_submit_certification_button")) {
            // Both values are stored before validation, so even empty or rejected input overwrites
            // the saved name and ID card.
            UserInfoApplication.getInstance().setRealname(mName.getText().toString());
            UserInfoApplication.getInstance().setIDCard(mCardId.getText().toString());
            String name = mName.getText().toString();
            String cardId = mCardId.getText().toString();
            // The network is checked only when both fields are filled; e.g. name "A" with an empty
            // ID skips it and shows the ID error instead.
            if (!name.equals("") && !cardId.equals("") && !Utils.isNetworkAvailable(mWrapperActivity)) {
                toast = Toast.makeText(mWrapperActivity, mWrapperActivity.getResources().getString(ResourceManager.mg_sdk_network_hint), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                if (name.equals("") || cardId.equals("")) {
                    toast = Toast.makeText(mWrapperActivity, mWrapperActivity.getResources().getString(ResourceManager.mg_sdk_anti_addition_cardId_error), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    WrapperActivity.getInstance().showLoadingDialog();
                    HttpRequest.getInstance().doRequestAnti(
                            "1", UserInfoApplication.getInstance().getIDCard(), UserInfoApplication.getInstance().getRealname(), requestDataCallBack);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the registration dialog with this as the previous dialog, then still runs the
        // default key handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            AccountRegisterDialog registerDialog = new AccountRegisterDialog(mWrapperActivity, this);
            registerDialog.show();
        }
        return super.onKeyDown(keyCode, event);
    }

    public final class ViewHolder {
        public ImageView imageView;
        public TextView userName;
        public ImageButton button;
        public ImageButton mDeleteImg;
    }
}
