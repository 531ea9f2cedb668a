/*
 * Builds the registration dialog around an input panel of type 1 and keeps the context, panel and
 * listener in package-private fields that the confirm, cancel and key listeners read. The
 * constructor chooses one or two buttons and then creates the dialog. setListener gives the caller
 * the register result, and close dismisses the dialog.
 */
package com.fentenix.ui.account;

import android.content.Context;
import android.content.DialogInterface;

public class RegisterDialog {
    Context context;
    AccountInputPanel inputView;
    /**
     * Built during field initialization with this, before the constructor body runs, so the
     * listener is ready when the builder receives it.
     */
    private DialogInterface.OnClickListener registerListener = new RegisterConfirmListener(
            this);
    private AuthDialog.Builder builder;
    private AuthDialog dialog;
    private DialogInterface.OnClickListener cancelListener = new RegisterCancelListener(this);


    private static final String TAG = RegisterDialog.class.getSimpleName();

    public interface RegisterListener {
        public void register(boolean wantToRegister, String userName,
                             String password);
    }

    public RegisterDialog(Context ctx, boolean canCancel, boolean isSingleBtn) {
        this.context = ctx;

        //1 为注册类型的输入面板
        inputView = new AccountInputPanel(context, 1);
        builder = new AuthDialog.Builder(context);
        builder.setTitle("\u7231\u8d1d\u6ce8\u518c").setContent(inputView);
        builder.setUncancelable(!canCancel);
        // In single-button mode, cancelListener is not attached to any button.
        if (isSingleBtn) {
            builder.setSingleButton("\u6ce8\u518c", registerListener);
        } else {
            builder.setPositiveButton("\u6ce8\u518c", registerListener).setNegativeButton("\u53d6\u6d88",
                    cancelListener);
        }
        dialog = builder.create();
        dialog.setOnKeyListener(new RegisterKeyListener(this));
    }

    public final void close() {
        // Dismisses only a dialog that is showing, so repeated calls have no further effect.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * Null until setListener is called; while it is null, the confirm listener skips the callback.
     */
    RegisterListener listener = null;

    public final void setListener(RegisterListener listener) {
        this.listener = listener;
    }

    public final void clearListener() {
        listener = null;
    }

}
