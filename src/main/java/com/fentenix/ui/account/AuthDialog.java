/*
 * Builder collects a title, a content view, a cancel setting and up to two button texts with their
 * listeners. create puts the content above a horizontal button row, then shows the dialog and
 * returns it. Buttons are added negative first, then positive, and each takes an equal share of
 * the row. A button whose text is null is left out, and each button passes the dialog and its
 * DialogInterface.BUTTON_ constant to its listener.
 */
package com.fentenix.ui.account;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The account dialogs' frame: a title, a content view and a row of buttons. A button calls its
 * listener and leaves the dialog open; whoever takes the result closes it.
 */
public class AuthDialog extends Dialog {

    /**
     * Package-private, so code outside this package gets an AuthDialog only through
     * Builder.create.
     */
    AuthDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String title;
        private View content;
        /**
         * Stored inverted: the default false keeps the dialog cancelable, and create passes the
         * negation to setCancelable.
         */
        private boolean uncancelable;
        /**
         * A null text means that button is not built.
         */
        private String positiveText, negativeText;
        private DialogInterface.OnClickListener positiveListener, negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(View content) {
            this.content = content;
            return this;
        }

        public Builder setUncancelable(boolean uncancelable) {
            this.uncancelable = uncancelable;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /**
         * Only the negative text is cleared, so a negative listener set earlier stays stored, but
         * no negative button is built; the remaining button reports BUTTON_POSITIVE.
         */
        public Builder setSingleButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = null;
            return setPositiveButton(text, listener);
        }

        /** Builds the dialog and shows it. */
        public AuthDialog create() {
            AuthDialog dialog = new AuthDialog(context);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            // The content view is added first, so it sits above the button row.
            root.addView(content);
            LinearLayout buttons = new LinearLayout(context);
            // Negative comes before positive, so with both texts set the row reads negative, then
            // positive.
            addButton(dialog, buttons, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            addButton(dialog, buttons, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            root.addView(buttons);
            dialog.setTitle(title);
            dialog.setContentView(root);
            dialog.setCancelable(!uncancelable);
            // The dialog is already on screen when create returns.
            dialog.show();
            return dialog;
        }

        private void addButton(final AuthDialog dialog, LinearLayout row, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            if (text == null) {
                return;
            }
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the dialog as its DialogInterface, so it can close the
                    // dialog itself; the click does not dismiss it.
                    listener.onClick(dialog, which);
                }
            });
            // A width of 0 with weight 1 splits the row evenly; with two buttons each takes half.
            row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
