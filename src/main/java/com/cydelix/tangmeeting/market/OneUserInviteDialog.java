/*
 * Builds a meeting invitation text from a dialog and copies it to the clipboard. On a throttled
 * copy click, the handler reads the cached meeting info and starts with a title line carrying the
 * host name. It then appends theme, time, join-link and pcode2 lines, each only when its data is
 * present and each preceded by a newline. After copying it shows a toast, disables the button,
 * records a stat event and dismisses three seconds later unless the activity is destroyed.
 */
package com.cydelix.tangmeeting.market;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jakewharton.rxbinding.view.RxView;
import com.cydelix.TangSdkApp;
import com.cydelix.net.http.resp.bean.MeetingInfoResp;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.QsToast;
import com.cydelix.tangmeeting.util.ActivityUtils;
import com.cydelix.tangmeeting.util.NumberSplitUtil;
import com.cydelix.tangmeeting.util.SharedUtil.SpfUtil;
import com.cydelix.tangmeeting.util.StatUtil;
import com.cydelix.tangmeeting.util.SystemUtils;
import com.cydelix.tangmeeting.util.Util;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class OneUserInviteDialog extends AlertDialog {
    private TextView copyBtn;

    private Context context;

    public OneUserInviteDialog(Context context) {
        this(context, R.style.GnetQsMarketDialog);
    }

    protected OneUserInviteDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Unlike the themed constructor, this one leaves the context field unset.
     */
    protected OneUserInviteDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gnet_layout_dialog_one_user_invite);
        findViewById(R.id.dialog_oui_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        copyBtn = findViewById(R.id.dialog_oui_btn);

        // Only the first click per second gets through, and the button is disabled once the text
        // has been copied.
        RxView.clicks(copyBtn).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Meeting info is read from shared preferences at click time, so the text reflects
                // whatever is cached when the user taps, not when the dialog opened.
                MeetingInfoResp meetingInfo = SpfUtil.getInstance(context).getMeetingInfoData();
                StringBuilder contentBuilder = new StringBuilder();
                // The title line is always present and starts the text with no leading newline;
                // the host name fills the format placeholder.
                contentBuilder.append(String.format(context.getString(R.string.gnet_meeting_invitation_share_title), meetingInfo.getConfHostName()));

                if (!TextUtils.isEmpty(meetingInfo.getConferenceTitle())) {
                    contentBuilder.append("\n");
                    String theme = meetingInfo.getConferenceTitle();
                    contentBuilder.append(context.getString(R.string.gnet_meeting_conf_info_theme, theme));
                }

                // The time line needs both timestamps above zero; if either is 0, e.g. a known
                // start with an end of 0, the line is left out.
                if (meetingInfo.getMeetingStartTimeUnix() > 0 && meetingInfo.getMeetingEndTimeUnix() > 0) {
                    contentBuilder.append("\n");
                    String date = Util.getMeetingTimeString(context, meetingInfo.getMeetingStartTimeUnix(),
                            meetingInfo.getMeetingEndTimeUnix());
                    contentBuilder.append(context.getString(R.string.gnet_meeting_conf_info_copy_time, date));
                }

                if (!TextUtils.isEmpty(meetingInfo.getConferenceJoinUrl())) {
                    contentBuilder.append("\n");
                    String url = meetingInfo.getConferenceJoinUrl();
                    contentBuilder.append(context.getString(R.string.gnet_meeting_conf_info_join_url, url));
                }

                // The pcode2 line needs two things: the command line must not ask for it to be
                // hidden, and the value must be non-empty. The value is passed through
                // NumberSplitUtil.format before insertion.
                if (!TangSdkApp.getmCmdLine().isHidePCode()) {
                    if (!TextUtils.isEmpty(meetingInfo.getPcode2())) {
                        contentBuilder.append("\n");
                        String pwd = meetingInfo.getPcode2();
                        contentBuilder.append(context.getString(R.string.gnet_meeting_conf_info_copy_pwd, NumberSplitUtil.format(pwd)));
                    }
                }
                SystemUtils.copyText(context, contentBuilder.toString());
                QsToast.showLastShort(context, context.getString(R.string.gnet_one_user_invite_copied));
                copyBtn.setEnabled(false);
                StatUtil.trackCopyInvitationMeeting("复制邀请信息-会中");
                // Same delayed dismiss as the mute dialog: 3000 ms on the main looper, skipped if
                // the activity is destroyed.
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
