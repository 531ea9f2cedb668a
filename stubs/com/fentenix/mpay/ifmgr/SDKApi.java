// Stand-in for the channel's billing and sign-in SDK (the service is not rebuilt): init keeps the
// app id, loginUI signs in through the account dialogs with no server, and startPay answers unpaid
// unless a test's own call to setPaid asks for paid.
package com.fentenix.mpay.ifmgr;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.fentenix.mpay.tools.PayRequest;
import com.fentenix.openid.AccountCacheHelper;
import com.fentenix.ui.account.LoginDialog;
import com.fentenix.ui.account.RegisterDialog;

public class SDKApi {
    private static String appId;
    private static boolean paid;

    public static void init(Activity activity, int orientation, String id) {
        appId = id;
    }

    public static String getAppId() {
        return appId;
    }

    /** For tests only. */
    public static void setPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    public static void startPay(Activity activity, String signedParams, IPayResultCallback callback) {
        Log.i("SDKApi", "startPay " + signedParams);
        if (paid) {
            callback.onPayResult(1001, signedParams.substring(signedParams.lastIndexOf('=') + 1), "paid");
        } else {
            callback.onPayResult(1003, null, "unpaid");
        }
    }

    public static void loginUI(final Activity activity, final IAccountExCallback callback, boolean canCancel) {
        final LoginDialog login = new LoginDialog(activity, canCancel);
        login.setListener(new LoginDialog.LoginListener() {
            @Override
            public void login(int type, String userName, String password, boolean usingSavedDc) {
                if (type == 0) {
                    login.close();
                    // A saved dc is the token of an earlier sign-in: it is used again as it is.
                    signIn(activity, callback, userName, usingSavedDc ? password : PayRequest.md5(userName + password));
                    return;
                }
                final RegisterDialog register = new RegisterDialog(activity, true, false);
                register.setListener(new RegisterDialog.RegisterListener() {
                    @Override
                    public void register(boolean wantToRegister, String userName, String password) {
                        if (wantToRegister) {
                            register.close();
                            login.close();
                            signIn(activity, callback, userName, PayRequest.md5(userName + password));
                        }
                    }
                });
            }
        });
    }

    private static void signIn(Context context, IAccountExCallback callback, String userName, String token) {
        AccountCacheHelper.getInstance().saveAccount(context, userName, token);
        callback.onCallBack(0, token, userName.hashCode() & 0x7fffffffL);
    }
}
