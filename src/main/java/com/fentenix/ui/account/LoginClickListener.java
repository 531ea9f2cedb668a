/*
 * Handles the login dialog's positive button: it records a tracking event, hides the soft
 * keyboard, and takes the password from the saved dc or from the typed field. It then passes both
 * to the owner's listener as a normal login (type 0), but only when each is at least six
 * characters long.
 */
package com.fentenix.ui.account;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.fentenix.pay.mobile.iapppaysecservice.utils.EventTracker;

/**
 * 爱贝登陆
 */
final class LoginClickListener implements DialogInterface.OnClickListener {

    private LoginDialog owner;

    LoginClickListener(LoginDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EventTracker.track("24101", null);

        InputMethodManager imm = (InputMethodManager) owner.context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus can return null when no view has focus, and hiding the keyboard needs a
        // window token, so the keyboard is left alone in that case.
        View view = owner.dialog.getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        String userName = owner.inputView.getUserName();
        String password;
        //选用的是默认的
        if (owner.usingSavedDc) {
            password = owner.savedDc;
        } else {//选择手动输入的
            password = owner.inputView.getPassword();
        }
        boolean res = true;
        // The check runs after the password is chosen, so a short saved dc also fails here; e.g.
        // user "abcde" (5 chars) shows the toast and no login is sent.
        if (userName.length() < 6 || password.length() < 6) {
            Toast.makeText(owner.context, "用户名或密码至少6位，请重新输入",
                    Toast.LENGTH_SHORT).show();
            res = false;
        }

        if (res) {
            // With no listener set, or after clearListener, a valid click does nothing further.
            if (owner.listener != null) {
                owner.listener.login(0, userName, password, owner.usingSavedDc);
            }
        }
    }
}
