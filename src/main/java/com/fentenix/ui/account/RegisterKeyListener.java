/*
 * Back is the only key handled here; any other key returns false so the dialog processes it as
 * usual.
 */
package com.fentenix.ui.account;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * The back key, when released, does what the register dialog's cancel button does.
 */
final class RegisterKeyListener implements DialogInterface.OnKeyListener {

    private RegisterDialog owner;

    RegisterKeyListener(RegisterDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            // Both the down and up events of back are consumed, but only the up event cancels, so
            // one press cancels exactly once. A fresh RegisterCancelListener holds nothing but the
            // owner.
            new RegisterCancelListener(owner).onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }
        return true;
    }
}
