/*
 * Closes the register dialog first, then, if a listener is set, reports a declined registration
 * with null name and password.
 */
package com.fentenix.ui.account;

import android.content.DialogInterface;

/**
 * 取消注册
 */
final class RegisterCancelListener implements DialogInterface.OnClickListener {

    private RegisterDialog owner;

    RegisterCancelListener(RegisterDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.close();
        if (owner.listener != null) {
            owner.listener.register(false, null, null);
        }
    }
}
