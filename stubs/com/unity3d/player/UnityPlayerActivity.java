// Stand-in for Unity's player activity (host program, not rebuilt here): a plain Activity that
// MGUnityActivity extends; its lifecycle methods are Activity's own.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
