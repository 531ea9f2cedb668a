/*
 * Handles the register dialog's confirm button. After a tracking event, it checks that the name
 * and password each have at least six characters and that the agreement box is checked. Only then
 * does it call register(true, name, password) on the owner's listener, and only if one is set.
 */
package com.fentenix.ui.account;

import android.content.DialogInterface;
import android.widget.Toast;

import com.fentenix.pay.mobile.iapppaysecservice.utils.EventTracker;

/**
 * 同意注册协议
 */
final class RegisterConfirmListener implements DialogInterface.OnClickListener {

    private RegisterDialog owner;

    RegisterConfirmListener(RegisterDialog owner) {
        this.owner = owner;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EventTracker.track("24107", null);
        // Both checks always run even when the first fails, so a short name together with an
        // unchecked agreement shows two toasts before the callback is skipped.
        boolean res = true;
        if (owner.inputView.getUserName().length() < 6
                || owner.inputView.getPassword().length() < 6) {
            Toast.makeText(owner.context, "用户名或密码至少6位，请重新输入",
                    Toast.LENGTH_SHORT).show();
            res = false;
        }

        if (!owner.inputView.isAgreementChecked()) {
            Toast.makeText(owner.context, "您尚未接受服务协议",
                    Toast.LENGTH_SHORT).show();
            res = false;
        }

        if (res) {
            if (owner.listener != null) {
                owner.listener.register(true, owner.inputView.getUserName(),
                        owner.inputView.getPassword());
            }
        }
    }
}
