/*
 * Handles the login dialog's register button: it records a tracking event and hides the soft
 * keyboard if a view has focus. It then asks the owner's listener to start registration by calling
 * login with type 1 and a null name and password, passing usingSavedDc through unchanged.
 */
package com.fentenix.ui.account;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fentenix.pay.mobile.iapppaysecservice.utils.EventTracker;

/**
 * 注册
 */
 final class RegisterClickListener implements DialogInterface.OnClickListener {

    private LoginDialog owner;

    RegisterClickListener(LoginDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EventTracker.track("24105", null);

        InputMethodManager imm = (InputMethodManager) owner.context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = owner.dialog.getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

            // No length check is done here, unlike the login button, because no credentials are
            // sent.
            if (owner.listener != null) {
                owner.listener.login(1, null, null, owner.usingSavedDc);
            }
    }
}
