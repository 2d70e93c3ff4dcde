package com.cydelix.tangmeeting.dialog;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.cydelix.net.utils.LogUtil;

/**
 * Shows app dialogs on the main thread.
 */
public class AlertManager {
    private static final String TAG = AlertManager.class.getSimpleName();
    private static volatile AlertManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AlertManager() {
    }

    public static AlertManager getInstance() {
        if (instance == null) {
            synchronized (AlertManager.class) {
                if (instance == null) {
                    instance = new AlertManager();
                }
            }
        }
        return instance;
    }

    /**
     * Shows the dialog. autoDismissMillis > 0 dismisses it after that many milliseconds if it is
     * still showing; 0 or less (CountDownService passes -1) keeps it until the user closes it.
     */
    public void showDialog(final Dialog dialog, final long autoDismissMillis) {
        if (dialog == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showDialog(dialog, autoDismissMillis);
                }
            });
            return;
        }
        try {
            dialog.show();
        } catch (RuntimeException e) {
            // e.g. the window token of a finished activity is gone.
            LogUtil.e(TAG, "show dialog failed", e);
            return;
        }
        if (autoDismissMillis > 0) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }, autoDismissMillis);
        }
    }
}
