/*
 * Builds the login dialog and holds the state that its package-private click, key, touch and text
 * listeners read through fields of this object. The constructor wires an input panel into an
 * AuthDialog, then prefills it from the first cached account. When that account has a saved dc,
 * the password box shows a mask and usingSavedDc is set, so the login click sends savedDc instead
 * of the field's text. dropSavedDc switches back to the typed password. The caller sets a
 * LoginListener to receive login or register requests.
 */
package com.fentenix.ui.account;

import android.content.Context;
import android.text.TextWatcher;
import android.view.View;

import com.fentenix.openid.AccountBean;
import com.fentenix.openid.AccountCacheHelper;
import com.fentenix.pay.mobile.iapppaysecservice.utils.LogUtils;

import java.util.ArrayList;

public class LoginDialog {

    Context context;
    AuthDialog dialog;
    AccountInputPanel inputView;

    public boolean canClose = true;//退出键是否响应的标记位
    public boolean usingSavedDc = false;//是否使用默认的缓存数据

    /**
     * These are created during field initialization, before the constructor body runs, so they
     * already exist when the constructor hands them to the panel.
     */
    private TextWatcher textWatcher = new AccountTextWatcher(this);
    private View.OnTouchListener touchListener = new AccountTouchListener(this);

    ArrayList<AccountBean> savedAccounts;
    public String savedDc;//缓存的数据

    private static final String TAG = LoginDialog.class.getSimpleName();


    public interface LoginListener {
        /**
         * @param type         0=正常登陆；1=注册
         * @param userName
         * @param password
         * @param usingSavedDc true 代表使用默认的数据；false 非默认数据
         */
        public void login(int type, String userName, String password, boolean usingSavedDc);
    }

    public LoginDialog(Context ctx, boolean canCancel) {
        this.context = ctx;
        AuthDialog.Builder b = new AuthDialog.Builder(context);
        //0 为登录类型的输入面板
        inputView = new AccountInputPanel(context, 0);
        inputView.addTextWatcher(textWatcher);
        inputView.setInputTouchListener(touchListener);
        // setUncancelable takes the inverse of canCancel; the negative button leads to
        // registration and the positive button to login.
        dialog = b.setTitle("\u7231\u8d1d\u767b\u5f55").setContent(inputView).setUncancelable(!canCancel)
                .setNegativeButton(" \u6ce8\u518c", new RegisterClickListener(this))
                .setPositiveButton("\u767b\u5f55", new LoginClickListener(this)).create();
        dialog.setOnKeyListener(new LoginKeyListener(this));


        //获取缓存的数据dc
        savedAccounts = AccountCacheHelper.getInstance().getAcccountList(context);
        // Only index 0 is used; a null or empty list leaves both fields, usingSavedDc and savedDc
        // at their defaults.
        if (savedAccounts != null && savedAccounts.size() > 0) {
            String userName = savedAccounts.get(0).getusername();
            String dc = savedAccounts.get(0).getUserDc();
            // A null dc means there is no stored credential, so the password box is emptied and
            // the user must type one.
            if (dc == null) {
                inputView.setUserName(userName);
                inputView.setPassword("");
                usingSavedDc = false;
            } else {
                inputView.setUserName(userName);
                inputView.setPassword("************");
                usingSavedDc = true;
                savedDc = dc;
            }
            // The log records only whether a dc exists, never its value.
            LogUtils.log("userName:" + userName + "===dc:" + (dc == null ? "null" : "******"));
        }
    }


    /** Stops using the saved dc and takes the mask out of the password field, so what is typed is sent. */
    final void dropSavedDc() {
        if (usingSavedDc) {
            usingSavedDc = false;
            // Text typed after the mask survives; e.g. "************ab" becomes "ab".
            inputView.setPassword(inputView.getPassword().replace("************", ""));
        }
    }

    public final void close() {
        // Dismisses only a dialog that is showing, so close can be called more than once.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * The click listeners read this at click time; while it is null, their callbacks are skipped.
     */
    LoginListener listener = null;

    public final void setListener(LoginListener listener) {
        this.listener = listener;
    }

    public final void clearListener() {
        listener = null;
    }

}
