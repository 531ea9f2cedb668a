/*
 * Test helpers that work on Robolectric's main looper, a dialog's view tree and ShadowLog. views
 * walks the window's decor view depth first, parent before children, so fields and buttons come
 * back in layout order. type fills fields by that order, and click finds a button by its label and
 * then runs the looper. unity reads what was logged under the tag Unity.
 */
package com.minodex.h1.aibei;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowLog;

/** What a user and the game see: a dialog's views, its buttons, and the messages sent to Unity. */
public final class Ui {

    /** Refuses System.exit, so that a call that exits leaves the test JVM running. */
    public static final SecurityManager NO_EXIT = new SecurityManager() {
        // Any other permission check passes, so only exit is refused.
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            // The message carries the status, such as "exit 0" for System.exit(0).
            throw new SecurityException("exit " + status);
        }
    };

    public static void idle() {
        // Runs the tasks already queued on the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends View> List<T> views(Dialog dialog, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), type, found);
        return found;
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> found) {
        // A matching ViewGroup is both collected and searched, so nested matches follow their
        // parent.
        if (type.isInstance(v)) {
            found.add(type.cast(v));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), type, found);
        }
    }

    public static void type(Dialog dialog, String name, String password) {
        // Index 0 is taken as the name field and index 1 as the password field, so the dialog
        // needs at least two EditTexts.
        views(dialog, EditText.class).get(0).setText(name);
        views(dialog, EditText.class).get(1).setText(password);
    }

    public static void click(Dialog dialog, String text) {
        for (Button b : views(dialog, Button.class)) {
            // Labels are trimmed before comparing, and the first match in layout order is the one
            // clicked.
            if (b.getText().toString().trim().equals(text)) {
                b.performClick();
                idle();
                return;
            }
        }
        // When no button has this label, the test fails right away.
        fail("no button " + text);
    }

    /** The messages that reached UnitySendMessage, oldest first. */
    public static List<String> unity() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }
}
