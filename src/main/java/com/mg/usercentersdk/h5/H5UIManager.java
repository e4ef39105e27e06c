/*
 * Holds one exit-confirmation dialog, reusing it while it exists and clearing it when either
 * button is pressed or the manager is disposed.
 */
package com.mg.usercentersdk.h5;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.util.android.AndroidUtil;

public class H5UIManager {
	AlertDialog gameExitdialog = null;

	public boolean showExitGameDialog(Context context) {
		
		
		// Reusing the dialog keeps repeated Back presses from stacking several prompts.
		if (gameExitdialog != null) {
			if (!gameExitdialog.isShowing())
				gameExitdialog.show();
			
			return true;
		}
		
		
		if (MGSdkPlatform.getInstance() != null) {
			
			gameExitdialog = AndroidUtil.showDialog(
					context,
					"Exit Game",
					"Do you want to exit the game？",
			
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Log.d(TAG, "Button ok pressed");
							// OK finishes the manager's stored activity and then ends the whole
							// process through System.exit.
							gameExitdialog = null;
							H5AppManager.getInstance().mActivity.finish();
							System.exit(0);
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Log.d(TAG, "Button cancel pressed");
							// Clearing the field makes the next Back press build a new dialog.
							gameExitdialog = null;
							dialog.cancel();

							return;
						}
					});
			
			return true;
		
		} else {
			Log.i(TAG, "MgAndroidSdkProcessor.getInstance()==null");
			return false;
		}
	
	}



	


	

	public void dispose() {
		if (gameExitdialog != null) {
			gameExitdialog.dismiss();
			gameExitdialog = null;
		}
		
	}
	
	String TAG = "H5UIManager";
}
