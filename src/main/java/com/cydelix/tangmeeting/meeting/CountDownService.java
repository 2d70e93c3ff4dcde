/*
 * Reacts to the two threshold callbacks of CountDownTextView for a time-limited meeting room. At
 * the free-time threshold it asks the server for the user's coupons. With none, it opens a
 * fixed-size web view dialog through TransitActivity. With some, it offers a yes/no dialog whose
 * yes button spends a coupon on the current conference and reports the result through the
 * fragment's alert. At the charge threshold it only shows a notice. Texts and thresholds come from
 * MeetingContext's secondary data, so that data must be stored before these callbacks run.
 */
package com.cydelix.tangmeeting.meeting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.cydelix.TangSdkApp;
import com.cydelix.http.biz.req.UseCouponReq;
import com.cydelix.http.biz.req.UserIdReq;
import com.cydelix.http.biz.resp.CouponListResp;
import com.cydelix.http.biz.resp.StringDataResp;
import com.cydelix.http.subscriber.BaseSubscriber;
import com.cydelix.http.util.HttpMethods;
import com.cydelix.sdk.TransitActivity;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.QsAlertDialog;
import com.cydelix.tangmeeting.dialog.AlertManager;
import com.cydelix.tangmeeting.util.ActivityManager;
import com.cydelix.tangmeeting.util.CommonUtil;

/**
 * 倒计时功能ui实现类
 */
public class CountDownService implements CountDownTextView.OnCountDownListener {

    /**
     * Supplies the activity for the web view launch and the alert that reports coupon results.
     */
    private MeetingFragment meetingFragment;
    /**
     * Last coupon dialog built, kept so a repeated free-time callback does not stack a second copy
     * while it is still visible.
     */
    private QsAlertDialog currentDialog;

    public CountDownService(MeetingFragment meetingFragment) {
        this.meetingFragment = meetingFragment;
    }

    @Override
    public void onFreeCountDown() {
        //请求优惠券列表
        UserIdReq req = new UserIdReq();
        // Integer.parseInt throws NumberFormatException if the UMS user id is not a decimal int,
        // and the request is then never sent.
        req.setUserId(Integer.parseInt(TangSdkApp.getmCmdLine().getUmsUserId()));
        HttpMethods.getInstance().getCouponList(req, new BaseSubscriber<CouponListResp>() {
            @Override
            public void onSuccess(CouponListResp data) {
                // A null list and an empty list are treated alike: both mean there is no coupon to
                // offer.
                if (data.getData() == null || data.getData().size() <= 0) {
                    //无优惠券，展示内嵌页面
                    String url = MeetingContext.context().getSecondaryData().getFreeConfMcmsUrl();
                    Intent intent = new Intent(meetingFragment.getActivity(), TransitActivity.class);
                    intent.setAction(TransitActivity.ACTION_SHOW_WEB_VIEW_DIALOG);
                    Bundle extras = new Bundle();
                    extras.putString(TransitActivity.EXTRA_URL, url);
                    // The dialog size is 280 by 272 dp, converted to pixels here so it scales with
                    // screen density.
                    int width = CommonUtil.getPixelFromDp(TangSdkApp.getAppContext(), 280.f);
                    int height = CommonUtil.getPixelFromDp(TangSdkApp.getAppContext(), 272.f);
                    extras.putInt(TransitActivity.EXTRA_WIDTH, width);
                    extras.putInt(TransitActivity.EXTRA_HEIGHT, height);
                    intent.putExtras(extras);
                    meetingFragment.getActivity().startActivity(intent);
                } else {
                    //有优惠券，弹窗
                    if (currentDialog != null && currentDialog.isShowing()) {
                        return;
                    }
                    QsAlertDialog.Builder builder = new QsAlertDialog.Builder(ActivityManager.getInstance().getCurrentActivity());
                    // The message is filled with the free-countdown minutes from secondary data,
                    // and the dialog is attached to whichever activity ActivityManager reports as
                    // current, not to the fragment's activity.
                    currentDialog = builder.setMessage(String.format(TangSdkApp.getAppContext().getString(R.string.gnet_free_meeting_time_tip), MeetingContext.context().getSecondaryData().getFreeConfCountdownMin()))
                            .setNegativeButton(TangSdkApp.getAppContext().getString(R.string.gnet_alert_dialog_no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(TangSdkApp.getAppContext().getString(R.string.gnet_alert_dialog_yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //使用优惠券
                                    useCoupon();
                                    dialog.dismiss();
                                }
                            }).create();
                    AlertManager.getInstance().showDialog(currentDialog, -1L);
                }

            }

            @Override
            public void onFailed(int errorCode, String errorType, Object errorBody) {
            }
        });

    }

    @Override
    public void onCharCountDown() {
        // A fresh dialog is built on every call, with no check for one already showing; the
        // countdown seconds are turned into a string to fill the resource format.
        QsAlertDialog dialog = new QsAlertDialog.Builder(ActivityManager.getInstance().getCurrentActivity())
                .setMessage(String.format(TangSdkApp.getAppContext().getString(R.string.gnet_free_meeting_is_ending), MeetingContext.context().getSecondaryData().getChargeCountdownSec() + ""))
                .setNegativeButton(TangSdkApp.getAppContext().getString(R.string.gnet_alert_dialog_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        AlertManager.getInstance().showDialog(dialog, -1L);
    }

    /**
     * 使用优惠券
     */
    private void useCoupon() {
        // The coupon is spent on the conference id from the command line, with the same user id
        // parsing as the list request.
        UseCouponReq req = new UseCouponReq(Integer.parseInt(TangSdkApp.getmCmdLine().getUmsUserId()), TangSdkApp.getmCmdLine().getConfId());
        HttpMethods.getInstance().useCoupon(req, new BaseSubscriber<StringDataResp>() {
            @Override
            public void onSuccess(StringDataResp data) {
                meetingFragment.showAlert(TangSdkApp.getAppContext().getString(R.string.gnet_use_coupon_success));
            }

            @Override
            public void onFailed(int errorCode, String errorType, Object errorBody) {
                meetingFragment.showAlert(TangSdkApp.getAppContext().getString(R.string.gnet_use_coupon_failed));
            }
        });
    }
}
