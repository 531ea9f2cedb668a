package com.fentenix.ui.account;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * The back key closes the login dialog when released while canClose is true, and is swallowed
 * while it is false.
 */
final class LoginKeyListener implements DialogInterface.OnKeyListener {

    private LoginDialog owner;

    LoginKeyListener(LoginDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP && owner.canClose) {
            owner.close();
        }
        return true;
    }
}
