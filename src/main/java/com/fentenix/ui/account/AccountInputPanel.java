/*
 * Builds a vertical form with a single-line name field, a masked password field and, only when
 * type is 1, an agreement check box. The getters read each field's current text and the setters
 * replace it. One watcher added through addTextWatcher hears edits to both fields, while the touch
 * listener goes on the password field alone.
 */
package com.fentenix.ui.account;

import android.content.Context;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The account dialogs' input: a name field and a masked password field. Type 0 is for login,
 * type 1 for registration, which adds the agreement check box.
 */
public class AccountInputPanel extends LinearLayout {

    private EditText userName;
    private EditText password;
    private CheckBox agreement;

    public AccountInputPanel(Context context, int type) {
        super(context);
        setOrientation(VERTICAL);
        userName = new EditText(context);
        userName.setHint("用户名");
        userName.setSingleLine();
        addView(userName);
        password = new EditText(context);
        password.setHint("密码");
        // The text class and the password variation are combined so that the field stays a text
        // field and its characters are masked.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        addView(password);
        // Any type other than 1 builds no check box and leaves agreement null.
        if (type == 1) {
            agreement = new CheckBox(context);
            agreement.setText("我已阅读并同意服务协议");
            addView(agreement);
        }
    }

    public String getUserName() {
        return userName.getText().toString();
    }

    public String getPassword() {
        return password.getText().toString();
    }

    public void setUserName(String name) {
        userName.setText(name);
    }

    public void setPassword(String pwd) {
        password.setText(pwd);
    }

    /**
     * Without a check box this gives false, so a panel built for login never counts as agreed.
     */
    public boolean isAgreementChecked() {
        return agreement != null && agreement.isChecked();
    }

    /**
     * The same watcher instance is registered on both fields, so editing either one triggers it.
     */
    public void addTextWatcher(TextWatcher watcher) {
        userName.addTextChangedListener(watcher);
        password.addTextChangedListener(watcher);
    }

    /**
     * Only the password field reports touches; touches on the name field reach no listener.
     */
    public void setInputTouchListener(View.OnTouchListener listener) {
        password.setOnTouchListener(listener);
    }
}
