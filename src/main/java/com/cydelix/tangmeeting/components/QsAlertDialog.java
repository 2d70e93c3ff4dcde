/*
 * Collects a message and up to two button labels with their listeners in a Builder, then copies
 * them onto a new dialog in create(). The Builder only stores values, so a repeated setter call
 * replaces the earlier one, and changes made after create() do not reach a dialog already built.
 */
package com.cydelix.tangmeeting.components;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * The app's alert dialog: a message with up to two buttons, built with {@link Builder}.
 * Needs an AppCompat-themed context (an activity).
 */
public class QsAlertDialog extends AlertDialog {

    /**
     * Protected, so dialogs are normally made through Builder.create().
     */
    protected QsAlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String message;
        private String negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Buttons without text are left out. A button with no listener only dismisses the dialog.
         */
        public QsAlertDialog create() {
            QsAlertDialog dialog = new QsAlertDialog(context);
            // A null message leaves the dialog's message unset.
            if (message != null) {
                dialog.setMessage(message);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            // The dialog is returned unshown; the caller shows it, as MeetingFragment.showAlert
            // does.
            return dialog;
        }
    }
}
