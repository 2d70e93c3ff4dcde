/*
 * Shows a confirmation dialog that mutes every participant and can also change the unmute-role
 * setting held by TangInterface. onCreate inflates the layout, wires the cancel button to dismiss,
 * and checks the checkbox from the current role. A throttled confirm click first calls muteAll. It
 * then writes and broadcasts the role only if the checkbox now differs from the value read at
 * creation. Finally it dismisses the dialog three seconds later unless the host activity is gone.
 */
package com.cydelix.tangmeeting.market;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jakewharton.rxbinding.view.RxView;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.sdk.TangInterface;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.util.ActivityUtils;
import com.cydelix.tangmeeting.util.StatUtil;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class MuteAllDialog extends AlertDialog {
    private TextView muteAllBtn;

    private TextView contentTxt;

    private Context context;

    private CheckBox muteRoleCkb;

    /**
     * Delegates to the themed constructor, which is the one that stores the context used by the
     * delayed dismiss check.
     */
    public MuteAllDialog(Context context) {
        this(context, R.style.GnetQsMarketDialog);
    }

    protected MuteAllDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Unlike the themed constructor, this one leaves the context field unset.
     */
    protected MuteAllDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gnet_layout_dialog_mute_all);
        findViewById(R.id.dialog_mute_all_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        muteAllBtn = findViewById(R.id.dialog_mute_all_btn);
        muteRoleCkb = findViewById(R.id.dialog_mute_all_checkbox);
        contentTxt = findViewById(R.id.dialog_mute_all_content);
        // Tapping the description text toggles the checkbox, so the label works as part of the
        // checkbox's tap area.
        contentTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                muteRoleCkb.performClick();
            }
        });

        // Read once when the dialog is created; the confirm handler compares against this
        // snapshot, not a fresh read.
        final boolean currentRole = TangInterface.getUnMuteRole();
        muteRoleCkb.setChecked(currentRole);

        // throttleFirst lets only the first click in each one-second window through, and the
        // button is disabled after that click.
        RxView.clicks(muteAllBtn).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                StatUtil.trackMuteAll();
                muteAllBtn.setEnabled(false);
                MainBusiness.getInstance().muteAll();
                // XOR is true only when the box differs from the snapshot: e.g. snapshot true and
                // box unchecked gives true ^ false = true, so the role is saved and
                // ChangeUnMuteRoleEvent posted. An unchanged box skips both.
                if(currentRole ^ muteRoleCkb.isChecked()){
                    TangInterface.updateUnMuteRole(muteRoleCkb.isChecked());
                    EventBus.getDefault().post(new ChangeUnMuteRoleEvent(muteRoleCkb.isChecked()));
                }
                // The dialog stays open 3000 ms after the click; the destroyed check avoids
                // dismissing a dialog whose activity has already gone away.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!ActivityUtils.isDestroyed(context)) {
                            dismiss();
                        }
                    }
                }, 3000);
            }
        });
    }
}
