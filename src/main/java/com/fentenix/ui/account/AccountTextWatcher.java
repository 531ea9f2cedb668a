package com.fentenix.ui.account;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * An edit of either login field stops the use of the saved dc.
 */
final class AccountTextWatcher implements TextWatcher {

    private LoginDialog owner;

    AccountTextWatcher(LoginDialog owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        owner.dropSavedDc();
    }
}
