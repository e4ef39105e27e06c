package com.mg.usercentersdk;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does the Unity game's part and no more. Starts the server stand-in, builds
 * MGUnityActivity, calls init() and login() as Unity would, and prints each UnitySendMessage and
 * the dialog that login() put on screen. Run with
 * mvn -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        GameHost host = new GameHost().init();
        host.game.login();
        host.openWrapper();
        Dialog dialog = GameHost.dialog();
        System.out.println("login() opened " + dialog.getClass().getSimpleName() + ":");
        print(dialog.getWindow().getDecorView());
        System.out.println("Unity received " + UnityPlayer.SENT.size() + " message(s): " + UnityPlayer.SENT);
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println("  " + view.getClass().getSimpleName() + " " + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
