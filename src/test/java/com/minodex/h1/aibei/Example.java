package com.minodex.h1.aibei;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import java.lang.reflect.InvocationTargetException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Does the game's part, and no more: launches MainActivity, calls the method named by -Dcall with
 * the JSON of -Djson as the game's scripts do, and prints what reached UnitySendMessage. For login,
 * -Dname and -Dpassword are typed into the dialog and 登录 is pressed. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String call = System.getProperty("call", "login");
        String json = System.getProperty("json", "");
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(Ui.NO_EXIT);
        try {
            if (json.isEmpty()) {
                MainActivity.class.getMethod(call).invoke(activity);
            } else {
                MainActivity.class.getMethod(call, String.class).invoke(activity, json);
            }
        } catch (InvocationTargetException e) {
            System.out.println(call + " ended: " + e.getCause());
        } finally {
            System.setSecurityManager(before);
        }
        Ui.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && System.getProperty("name") != null) {
            Ui.type(dialog, System.getProperty("name"), System.getProperty("password", ""));
            Ui.click(dialog, "登录");
        }
        for (String message : Ui.unity()) {
            System.out.println("UnitySendMessage: " + message);
        }
        Intent started = shadowOf(activity).getNextStartedActivity();
        System.out.println("started activity: " + started);
        System.out.println("started service: " + shadowOf(activity).getNextStartedService());
        System.out.println("dialog showing: " + (dialog != null && dialog.isShowing()));
    }
}
