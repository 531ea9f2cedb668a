package com.fentenix.ui.account;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the password field stops the use of the saved dc; the field still takes the touch.
 */
final class AccountTouchListener implements View.OnTouchListener {

    private LoginDialog owner;

    AccountTouchListener(LoginDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        owner.dropSavedDc();
        return false;
    }
}
