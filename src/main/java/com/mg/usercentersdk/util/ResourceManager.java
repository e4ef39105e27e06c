/*
 * Looks up SDK layouts, drawables, ids, styles, strings and dimensions by name in the context's
 * package and caches their resource IDs or pixel sizes in public static fields for the rest of the
 * SDK. init forces the Resources configuration to the orientation reported by
 * Utils.getScreenOritation, fills the fields, then records screen size and density through
 * setSystemInfo. getResId and getStringValue do single lookups on demand, and getResId repeats the
 * orientation step on each call. Callers read the static fields directly, so the ints hold 0 until
 * init has run.
 */
package com.mg.usercentersdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

public class ResourceManager {
    /**
     * Checked first in init; when true, init returns without touching resources or screen info.
     */
    private static boolean mg_sdk_res_inited;
    /**
     * The int fields hold IDs from getIdentifier, which are 0 when no resource of that name and
     * type exists in the package. The dimension fields hold pixel sizes instead.
     */
    public static int mg_sdk_login_dialog_xml;
    public static int login_view_bind_email_get_code;
    public static int login_view_bind_email_sent_code;
    public static int mg_sdk_hint_dialog_layout_width_orientation;
    public static int mg_sdk_hint_dialog_layout_height_orientation;
    public static int mg_sdk_prompt_dialog_layout_width_portrait;
    public static int mg_sdk_prompt_dialog_layout_width_landscape;
    public static int mg_sdk_dialog_layout_width;
    public static int mg_sdk_login_dialog_userlist_xml;
    public static int mg_sdk_login_dialog_user_account;
    public static int mg_sdk_remember_account_imagebutton;
    public static int mg_sdk_unremember_account_imagebutton;
    public static int mg_sdk_existing_account_login_dialog_xml;
    public static int mg_sdk_register_dialog_xml;
    public static int mg_sdk_bind_email_dialog_xml;
    public static int mg_sdk_visitor_dialog_xml;
    public static int mg_sdk_visitor_prompt_dialog_xml;
    public static int mg_sdk_account_info_dialog_xml;
    public static int mg_sdk_bg_xml;
    public static int splash_page;
    public static int mg_sdk_loading_dialog_xml;
    public static int mg_sdk_download_dialog_xml;
    public static int mg_sdk_close_floating_toolbar_dialog_xml;
    public static int floating_bar_height;
    public static int floating_toolbar_bg_left;
    public static int floating_toolbar_bg_right;
    public static int floating_toggle_btn_bg;
    public static int mg_sdk_dialog_style;
    public static int mg_sdk_third_party_account_info_dialog_xml;
    public static int mg_sdk_anti_addition_dialog_xml;
    /**
     * Unlike the fields around it, this holds text rather than an ID, and init does not assign it.
     */
    public static String mg_sdk_anti_addition_error; // 防沉迷错误信息

    /**
     * IDs of string resources; they must be resolved with getString before the text can be shown.
     */
    public static int mg_sdk_verification_code_no_null;
    public static int mg_sdk_username_password_no_null;
    public static int mg_sdk_account_password_not_match;
    public static int mg_sdk_network_hint;
    public static int mg_sdk_register_success;
    public static int mg_sdk_register_fail;
    public static int mg_sdk_login_success;
    public static int mg_sdk_observe_term;
    public static int mg_sdk_get_valicode_fail_string;
    public static int mg_sdk_string_message_code_has_send;
    public static int mg_sdk_bind_mobile_success_hint;
    public static int mg_sdk_bind_hint_string;
    public static int mg_sdk_anti_addition_cardId_error;
    public static int mg_sdk_anti_addition_certTipsErr;
    public static int mg_sdk_anti_addition_certTipsUnder18;


    public static String TAG = "ResouceManage";


    /**
     * 根据屏幕方向初始化
     *
     * @param context
     */
    public static void init(Context context) {
        if (mg_sdk_res_inited) {
            return;
        }
        Resources resources = context.getResources();
        Configuration orientation = resources.getConfiguration();
        // A value of 0 means landscape and 1 means portrait; any other value leaves the
        // orientation as it was. The change is written into the Configuration from getResources
        // and applied with updateConfiguration, so orientation-qualified values, such as the
        // dimensions read below, resolve for that orientation.
        int i = Utils.getScreenOritation(context);
        switch (i) {
            case 0:
                orientation.orientation = Configuration.ORIENTATION_LANDSCAPE;
                break;
            case 1:
                orientation.orientation = Configuration.ORIENTATION_PORTRAIT;
                break;
        }
        resources
                .updateConfiguration(orientation, resources.getDisplayMetrics());

        // Every lookup uses this package name, so a resource is found only if it exists in the
        // package of the given context.
        String pn = context.getPackageName();
        Log.i(TAG, "--------------初始化resourcemanager" + pn);
        ResourceManager.splash_page = resources.getIdentifier(
                "mg_sdk_splash_layout", "layout", pn);
        // getDimension gives a float in pixels and the cast truncates it, so 40.8 becomes 40. If
        // the name is missing, getIdentifier yields 0 and getDimension throws
        // Resources.NotFoundException, ending init. The same holds for each getDimensionPixelSize
        // lookup below, while plain getIdentifier lookups just store 0.
        ResourceManager.floating_bar_height = (int) resources.getDimension(resources
                .getIdentifier("mg_sdk_floating_bar_height", "dimen", pn));
        ResourceManager.floating_toolbar_bg_left = resources.getIdentifier(
                "mg_sdk_floating_view_toolbar_bg_left", "drawable", pn);
        ResourceManager.floating_toolbar_bg_right = resources.getIdentifier(
                "mg_sdk_floating_view_toolbar_bg_right", "drawable", pn);
        // getDimensionPixelSize rounds instead, so 40.6 px becomes 41, unlike the truncating cast
        // used for floating_bar_height.
        ResourceManager.mg_sdk_dialog_layout_width = resources.getDimensionPixelSize(resources.getIdentifier("mg_sdk_dialog_layout_width",
                "dimen", pn));
        ResourceManager.floating_toggle_btn_bg = resources.getIdentifier(
                "mg_sdk_floating_toggle_button", "drawable", pn);
        ResourceManager.mg_sdk_bg_xml = resources.getIdentifier("mg_sdk_bg", "layout",
                pn);

        ResourceManager.mg_sdk_login_dialog_xml = resources.getIdentifier("mg_sdk_login_dialog",
                "layout", pn);
        ResourceManager.mg_sdk_anti_addition_dialog_xml = resources.getIdentifier("mg_sdk_anti_addition_dialog",
                "layout", pn);
        ResourceManager.mg_sdk_login_dialog_userlist_xml = resources.getIdentifier("mg_sdk_user_list",
                "layout", pn);

        // Type "id", not layout: this stores a view id rather than something to inflate.
        ResourceManager.mg_sdk_login_dialog_user_account = resources.getIdentifier("mg_sdk_userAccount",
                "id", pn);

        ResourceManager.mg_sdk_remember_account_imagebutton = resources.getIdentifier("mg_sdk_remember_account",
                "drawable", pn);

        ResourceManager.mg_sdk_unremember_account_imagebutton = resources.getIdentifier("mg_sdk_unremember_account",
                "drawable", pn);

        ResourceManager.mg_sdk_loading_dialog_xml = resources.getIdentifier("mg_sdk_loading_dialog",
                "layout", pn);


        ResourceManager.mg_sdk_register_dialog_xml = resources.getIdentifier("mg_sdk_register_dialog",
                "layout", pn);

        ResourceManager.mg_sdk_visitor_dialog_xml = resources.getIdentifier("mg_sdk_visitor_dialog",
                "layout", pn);

        ResourceManager.mg_sdk_bind_email_dialog_xml = resources.getIdentifier("mg_sdk_bind_email_dialog",
                "layout", pn);

        ResourceManager.mg_sdk_existing_account_login_dialog_xml = resources
                .getIdentifier("mg_sdk_existing_account_login_dialog", "layout",
                        pn);

        // Read once during init, so it holds the value for the orientation forced above at the
        // time init ran.
        ResourceManager.mg_sdk_hint_dialog_layout_width_orientation = resources
                .getDimensionPixelSize(resources.getIdentifier(
                        "mg_sdk_hint_dialog_layout_width_orientation", "dimen", pn));
        ResourceManager.mg_sdk_hint_dialog_layout_height_orientation = resources
                .getDimensionPixelSize(resources.getIdentifier(
                        "mg_sdk_hint_dialog_layout_height_orientation", "dimen", pn));
        // The style is looked up by the name "dialogAct", without the mg_sdk_ prefix used by most
        // names here.
        ResourceManager.mg_sdk_dialog_style = resources.getIdentifier("dialogAct", "style", pn);
        ResourceManager.mg_sdk_visitor_prompt_dialog_xml = resources
                .getIdentifier("mg_sdk_visitor_prompt_dialog", "layout", pn);

        ResourceManager.mg_sdk_account_info_dialog_xml = resources
                .getIdentifier("mg_sdk_account_info_dialog", "layout", pn);
        ResourceManager.mg_sdk_third_party_account_info_dialog_xml = resources
                .getIdentifier("mg_sdk_third_party_account_info_dialog", "layout", pn);

        ResourceManager.mg_sdk_close_floating_toolbar_dialog_xml =
                resources.getIdentifier("mg_sdk_close_floating_toolbar_dialog", "layout", pn);

        // Portrait and landscape widths are kept as separate fields, so a caller can pick one by
        // orientation without relying on the forced configuration.
        ResourceManager.mg_sdk_prompt_dialog_layout_width_portrait = resources.getDimensionPixelSize(resources.getIdentifier(
                "mg_sdk_prompt_dialog_layout_width_portrait", "dimen", pn));

        ResourceManager.mg_sdk_prompt_dialog_layout_width_landscape = resources.getDimensionPixelSize(resources.getIdentifier(
                "mg_sdk_prompt_dialog_layout_width_landscape", "dimen", pn));

        mg_sdk_network_hint = resources.getIdentifier(
                "mg_sdk_network_hint", "string", pn);

        mg_sdk_register_fail = resources.getIdentifier(
                "mg_sdk_register_fail", "string", pn);

        mg_sdk_register_success = resources.getIdentifier(
                "mg_sdk_register_success", "string", pn);

        mg_sdk_username_password_no_null = resources.getIdentifier(
                "mg_sdk_username_password_no_null", "string", pn);

        mg_sdk_observe_term = resources.getIdentifier(
                "mg_sdk_observe_term", "string", pn);

        mg_sdk_verification_code_no_null = resources.getIdentifier(
                "mg_sdk_verification_code_no_null", "string", pn);

        mg_sdk_account_password_not_match = resources.getIdentifier(
                "mg_sdk_account_password_not_match", "string", pn);

        mg_sdk_login_success = resources.getIdentifier(
                "mg_sdk_login_success", "string", pn);

        mg_sdk_get_valicode_fail_string = resources.getIdentifier(
                "mg_sdk_get_valicode_fail_string", "string", pn);

        login_view_bind_email_get_code = resources.getIdentifier(
                "login_view_bind_email_get_code", "string", pn);

        mg_sdk_string_message_code_has_send = resources
                .getIdentifier("mg_sdk_string_message_code_has_send",
                        "string", pn);

        login_view_bind_email_sent_code = resources.getIdentifier(
                "login_view_bind_email_sent_code", "string", pn);

        mg_sdk_bind_mobile_success_hint = resources.getIdentifier(
                "mg_sdk_bind_mobile_success_hint", "string", pn);

        mg_sdk_bind_hint_string = resources.getIdentifier(
                "mg_sdk_bind_hint_string", "string", pn);

        // From here the field names and resource names differ: the resources are
        // cardType_MainlandIdCard_error, certTipsErr and certTipsUnder18.
        mg_sdk_anti_addition_cardId_error = resources.getIdentifier(
                "cardType_MainlandIdCard_error", "string", pn);

        mg_sdk_anti_addition_certTipsErr = resources.getIdentifier(
                "certTipsErr", "string", pn);

        mg_sdk_anti_addition_certTipsUnder18 = resources.getIdentifier(
                "certTipsUnder18", "string", pn);

        // Screen metrics are taken last, so an exception from any dimension lookup above skips
        // this step.
        setSystemInfo(context);
    }

    /**
     * Resolves a string by name at call time. A missing name gives ID 0, and getString(0) throws
     * Resources.NotFoundException.
     */
    public static String getStringValue(Context context, String name) {
        Resources resources = context.getResources();
        int resId = resources.getIdentifier(name, "string",
                context.getPackageName());
        return resources.getString(resId);
    }

    /**
     * 根据name查找在当前屏幕方向下的id
     *
     * @param context
     * @param ResTypeName
     * @param name
     * @return
     */
    public static int getResId(Context context, String ResTypeName, String name) {
        // Returns the result of getIdentifier, which is 0 when the resource is not found; the -1
        // start value is always overwritten.
        Resources resources = context.getResources();
        String pn = context.getPackageName();
        int resId = -1;
        Configuration orientation = resources.getConfiguration();
        // Same orientation forcing as init, done on every call even after init. It changes the
        // shared Resources configuration for later value lookups and inflation, though the
        // returned ID is the same in either orientation.
        int i = Utils.getScreenOritation(context);
        switch (i) {
            case 0:
                orientation.orientation = Configuration.ORIENTATION_LANDSCAPE;
                break;
            case 1:
                orientation.orientation = Configuration.ORIENTATION_PORTRAIT;

                break;
        }

        resources
                .updateConfiguration(orientation, resources.getDisplayMetrics());
        resId = resources.getIdentifier(name, ResTypeName, pn);
        return resId;
    }

    /**
     * Set only by setSystemInfo and read only by its log line.
     */
    private static float mg_sdk_screen_density; // 密度比
    private static int mg_sdk_screen_height; // 屏幕长（像素）
    private static int mg_sdk_screen_width; // 屏幕宽（像素）

    @SuppressWarnings("deprecation")
    public static void setSystemInfo(Context context) {
        // Uses the application context's WindowManager, so the metrics describe the default
        // display whichever activity called. Width and height follow the current rotation.
        Display display = ((WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        mg_sdk_screen_height = metrics.heightPixels;
        mg_sdk_screen_width = metrics.widthPixels;
        mg_sdk_screen_density = metrics.density;
        Log.v(TAG, "Screen Size=(" + mg_sdk_screen_height + ", " + mg_sdk_screen_width + ") " + mg_sdk_screen_density);
    }

}
