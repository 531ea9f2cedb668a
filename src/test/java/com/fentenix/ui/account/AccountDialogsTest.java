/*
 * Drives the account dialogs through MainActivity.login under Robolectric and checks what the
 * dialogs show and what reaches the game through Ui.unity(). Tests find fields by position, name
 * first and password second, and press buttons by their label; Ui.click runs the main looper after
 * each click. The saved-account test calls showLogin several times in one test, so the later
 * dialogs see the accounts saved by earlier sign-ins.
 */
package com.fentenix.ui.account;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import com.minodex.h1.aibei.MainActivity;
import com.minodex.h1.aibei.Ui;
import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountDialogsTest {

    /**
     * The toast shortNameOrPasswordIsRefused expects after trying a 5-character name, then a
     * 5-character password.
     */
    private static final String SHORT = "用户名或密码至少6位，请重新输入";
    private MainActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Dialog showLogin() {
        // idle runs the work queued on the main looper, so a dialog shown from a posted task
        // exists before getLatestDialog is read.
        activity.login();
        Ui.idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String token(int index) throws Exception {
        String message = Ui.unity().get(index);
        // The prefix "UI Root loginSuccess " is 21 characters, so substring(21) leaves only the
        // JSON payload; index counts messages oldest first.
        assertTrue(message, message.startsWith("UI Root loginSuccess "));
        return new JSONObject(message.substring(21)).getString("token");
    }

    private static void back(Dialog dialog) {
        // A full press needs both events, because the dialogs' back handlers act only on the up
        // event.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void loginWithTypedNameAndPasswordReachesGame() throws Exception {
        Dialog login = showLogin();
        Ui.type(login, "player1", "secret1");
        Ui.click(login, "登录");
        // 32 characters is the length of a hex MD5 token.
        assertEquals(32, token(0).length());
        assertTrue(Ui.unity().get(0).contains("\"uid\":\""));
        assertFalse(login.isShowing());
    }

    @Test
    public void shortNameOrPasswordIsRefused() {
        Dialog login = showLogin();
        Ui.type(login, "abcde", "secret1");
        Ui.click(login, "登录");
        Ui.type(login, "player1", "12345");
        Ui.click(login, "登录");
        assertEquals(SHORT, ShadowToast.getTextOfLatestToast());
        // Neither refused attempt sent anything to the game, and the dialog stays open for another
        // try.
        assertTrue(Ui.unity().isEmpty());
        assertTrue(login.isShowing());
    }

    @Test
    public void registerSignsInOnlyWithAgreementAndValidInput() throws Exception {
        Dialog login = showLogin();
        Ui.click(login, "注册");
        Dialog register = ShadowDialog.getLatestDialog();
        assertNotSame(login, register);
        Ui.type(register, "abc", "secret1");
        Ui.click(register, "注册");
        // The latest of the two toasts is about the agreement, and the 3-character name did not
        // get through either.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("您尚未接受服务协议", ShadowToast.getTextOfLatestToast());
        Ui.type(register, "newbie1", "secret1");
        Ui.click(register, "注册");
        // Valid input without the check box only adds a third toast and sends nothing to the game.
        assertEquals(3, ShadowToast.shownToastCount());
        assertTrue(Ui.unity().isEmpty());

        // The register dialog's only check box is the agreement box; once it is checked, the same
        // input signs in.
        Ui.views(register, CheckBox.class).get(0).setChecked(true);
        Ui.click(register, "注册");
        token(0);
        assertFalse(register.isShowing());
        // A successful registration closes the register dialog and the login dialog under it.
        assertFalse(login.isShowing());
    }

    @Test
    public void cancelOrBackOnRegisterReturnsToLogin() {
        Dialog login = showLogin();
        Ui.click(login, "注册");
        Dialog register = ShadowDialog.getLatestDialog();
        // Cancel closes only the register dialog and sends nothing to the game.
        Ui.click(register, "取消");
        assertFalse(register.isShowing());
        Ui.click(login, "注册");
        register = ShadowDialog.getLatestDialog();
        // Back does what cancel does: the register dialog closes and login stays open.
        back(register);
        assertFalse(register.isShowing());
        assertTrue(login.isShowing());
        assertTrue(Ui.unity().isEmpty());
    }

    @Test
    public void savedAccountSendsSavedDcUntilAFieldIsEdited() throws Exception {
        // This first sign-in saves the account that the later dialogs offer.
        Dialog login = showLogin();
        Ui.type(login, "player1", "secret1");
        Ui.click(login, "登录");

        login = showLogin();
        List<EditText> fields = Ui.views(login, EditText.class);
        assertEquals("player1", fields.get(0).getText().toString());
        // The password field shows 12 asterisks, not the saved password.
        assertEquals("************", fields.get(1).getText().toString());
        Ui.click(login, "登录");
        // Equal tokens mean the saved dc was sent as it is, rather than a hash of the masked text.
        assertEquals(token(0), token(1));

        login = showLogin();
        // Setting the text fires the panel's watcher, so the typed password is used and the token
        // changes.
        Ui.views(login, EditText.class).get(1).setText("other99");
        Ui.click(login, "登录");
        assertNotEquals(token(1), token(2));

        login = showLogin();
        fields = Ui.views(login, EditText.class);
        // A touch on the password field clears it, as the next assert checks, and stops the use of
        // the saved dc.
        fields.get(1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals("", fields.get(1).getText().toString());
        fields.get(1).setText("secret1");
        Ui.click(login, "登录");
        // Retyping the first password gives the first token again, because the same name and
        // password were typed.
        assertEquals(token(0), token(3));
    }

    @Test
    public void backKeyClosesLoginOnlyWhileCanClose() {
        LoginDialog open = new LoginDialog(activity, true);
        // With canClose false, back is swallowed and the dialog stays open.
        open.canClose = false;
        back(open.dialog);
        assertTrue(open.dialog.isShowing());

        // With the second constructor argument false, back is expected to close the dialog.
        LoginDialog closing = new LoginDialog(activity, false);
        back(closing.dialog);
        assertFalse(closing.dialog.isShowing());
    }
}
