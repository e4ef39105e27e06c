/*
 * Receives a list of AssetsInfo entries through one success callback, with no failure callback.
 */
package com.mg.usercentersdk.listener;

import com.mg.usercentersdk.platform.model.AssetsInfo;

import java.util.ArrayList;

public interface MGAssetsListener {

    void onSuccess(ArrayList<AssetsInfo> info);
}
