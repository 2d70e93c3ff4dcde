package com.cydelix.tangmeeting.meeting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cydelix.TangSdkApp;
import com.cydelix.client.bean.CbTangUser;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.http.biz.resp.SecondaryDataResp;
import com.cydelix.http.subscriber.BaseSubscriber;
import com.cydelix.http.util.HttpMethods;
import com.cydelix.net.http.resp.bean.MeetingInfoResp;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.bean.CmdlineBean;
import com.cydelix.tangmeeting.components.QsAlertDialog;
import com.cydelix.tangmeeting.components.QsToast;
import com.cydelix.tangmeeting.meeting.list.UserListContract;
import com.cydelix.tangmeeting.meeting.list.UserListPresenter;
import com.cydelix.tangmeeting.meeting.sharevideo.player.GnetVideoPlayer;
import com.cydelix.tangmeeting.meeting.video.IViewManager;
import com.cydelix.tangmeeting.meeting.video.ViewManager;
import com.cydelix.tangmeeting.meeting.video.ViewManagerReplacement;
import com.cydelix.tangmeeting.util.SharedUtil;
import com.tang.gnettangsdk.WhiteboardBaseView;

/**
 * The meeting screen: the media pool (shared desktop, document, shared video and up to two video
 * tiles, laid out by ViewManager) under a top and a bottom bar, and the free-meeting countdown.
 * It fetches the free-room settings and the meeting's information, starts MeetingService, and
 * answers the pool's calls (bars, tips, alerts, screen orientation).
 */
public class MeetingFragment extends Fragment {

    private static final String TAG = "MeetingFragment";

    /**
     * Orientation values ViewManager and its views use: 1 portrait, 3 landscape.
     */
    private static final int ORIENTATION_PORTRAIT = 1;
    private static final int ORIENTATION_LANDSCAPE = 3;

    private ViewManager viewManager;
    private UserListContract.Presenter userListPresenter;
    private WhiteboardBaseView annotationView;

    private RelativeLayout mediaContainer;
    private RelativeLayout topLayout;
    private RelativeLayout bottomLayout;
    private CountDownTextView countDownTextView;
    private TextView emptyTip;
    private GnetVideoPlayer videoPlayer;
    private QsAlertDialog alertDialog;

    private boolean barVisible = true;
    private boolean videoHandled;
    private int videoCount;

    private BaseSubscriber<SecondaryDataResp> secondaryDataSubscriber;
    private BaseSubscriber<MeetingInfoResp> meetingInfoSubscriber;
    private SecondaryDataResp secondaryData;
    private MeetingInfoResp meetingInfo;
    private boolean countDownStarted;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gnet_fragment_meeting, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = requireContext();
        mediaContainer = (RelativeLayout) view.findViewById(R.id.gnet_meeting_media_container);
        topLayout = (RelativeLayout) view.findViewById(R.id.gnet_meeting_top_bar);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.gnet_meeting_bottom_bar);
        countDownTextView = (CountDownTextView) view.findViewById(R.id.gnet_meeting_count_down);
        emptyTip = (TextView) view.findViewById(R.id.gnet_meeting_empty_tip);
        videoPlayer = (GnetVideoPlayer) view.findViewById(R.id.id_meeting_gvp);

        CmdlineBean cmdLine = TangSdkApp.getmCmdLine();
        String confId = cmdLine == null ? null : cmdLine.getConfId();

        // The desktop's annotations are drawn on this view; DesktopView shows it in its
        // annotation layer.
        annotationView = new WhiteboardBaseView(context);
        viewManager = new ViewManager(context, this, mediaContainer, topLayout, bottomLayout);
        userListPresenter = new UserListPresenter();
        viewManager.setUserListPresenter(userListPresenter);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            viewManager.onOrientationChanged(ORIENTATION_LANDSCAPE);
        }
        // What the conference already shares, and the slots kept while no screen was shown (same
        // conference), come back before this pool takes the engine's events.
        MainBusiness business = MainBusiness.getInstance();
        if (business.isDesktopSharing()) {
            viewManager.onDesktopShared(true, business.getDesktopSharerId());
            viewManager.startViewDesktop();
        } else if (business.hasDocSharing()) {
            viewManager.onDocShareStart(0);
        }
        IViewManager kept = business.getViewManager();
        if (kept != null) {
            for (long id : kept.getShowingVideoIds()) {
                if (id > 0) {
                    viewManager.showVideoView(id);
                }
            }
            viewManager.setVideoListWithDesktop(kept.getVideoListWithDesktop());
        }
        String sharedVideos = business.getCustomizedData(10L);
        if (!TextUtils.isEmpty(sharedVideos)) {
            viewManager.setUrl(sharedVideos);
            viewManager.afterMeetingPlay(business.getCustomizedData(11L));
        }
        business.setViewManager(viewManager);

        view.findViewById(R.id.gnet_meeting_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBar();
            }
        });

        loadSecondaryData();
        loadMeetingInfo(confId);
        startMeetingService(context);
    }

    private void startMeetingService(Context context) {
        context.startService(new Intent(context, MeetingService.class));
    }

    /**
     * Free-room settings: kept in MeetingContext, then the countdown is set up with them.
     */
    private void loadSecondaryData() {
        secondaryDataSubscriber = new BaseSubscriber<SecondaryDataResp>() {
            @Override
            public void onSuccess(SecondaryDataResp data) {
                LogUtil.i(TAG, "secondary data: " + data);
                if (data == null) {
                    return;
                }
                MeetingContext.context().setSecondaryData(data);
                secondaryData = data;
                setupCountDown();
            }

            @Override
            public void onFailed(int errorCode, String errorType, Object errorBody) {
                LogUtil.w(TAG, "get secondary data failed: " + errorCode + ", " + errorType);
            }
        };
        HttpMethods.getInstance().getSecondaryData(secondaryDataSubscriber);
    }

    /**
     * The meeting's information: kept through SpfUtil; its end time is what the countdown counts
     * down to.
     */
    private void loadMeetingInfo(String confId) {
        if (TextUtils.isEmpty(confId)) {
            LogUtil.i(TAG, "no conference id, meeting info not fetched");
            return;
        }
        meetingInfoSubscriber = new BaseSubscriber<MeetingInfoResp>() {
            @Override
            public void onSuccess(MeetingInfoResp data) {
                if (data == null) {
                    return;
                }
                Context context = getContext() != null ? getContext() : TangSdkApp.getAppContext();
                SharedUtil.SpfUtil.getInstance(context).setMeetingInfoData(data);
                meetingInfo = data;
                startCountDownIfReady();
            }

            @Override
            public void onFailed(int errorCode, String errorType, Object errorBody) {
                LogUtil.w(TAG, "get meeting info failed: " + errorCode + ", " + errorType);
            }
        };
        HttpMethods.getInstance().getMeetingInfo(confId, meetingInfoSubscriber);
    }

    /**
     * The countdown warns first freeConfCountdownMin minutes before the end (with the coupon
     * offer) and again chargeCountdownSec seconds before it.
     */
    private void setupCountDown() {
        if (countDownTextView == null || secondaryData == null) {
            return;
        }
        countDownTextView.setListener(new CountDownService(this));
        countDownTextView.setFreeConfCountdownSec(secondaryData.getFreeConfCountdownMin() * 60);
        countDownTextView.setChargeCountdownSec(secondaryData.getChargeCountdownSec());
        startCountDownIfReady();
    }

    /**
     * Starts once both the settings and a meeting end time are known.
     */
    private void startCountDownIfReady() {
        if (countDownStarted || countDownTextView == null || secondaryData == null || meetingInfo == null) {
            return;
        }
        long endMillis = meetingInfo.getMeetingEndTimeUnix() * 1000L;
        if (endMillis <= 0) {
            LogUtil.i(TAG, "meeting has no end time, no countdown");
            return;
        }
        long left = Math.max(0, endMillis - System.currentTimeMillis());
        LogUtil.i(TAG, "start countdown, ms left: " + left);
        countDownStarted = true;
        countDownTextView.setVisibility(View.VISIBLE);
        countDownTextView.startCountDown(left);
    }

    public ViewManager getViewManager() {
        return viewManager;
    }

    public WhiteboardBaseView getAnnotationView() {
        return annotationView;
    }

    public CbTangUser getMyself() {
        return MainBusiness.getInstance().getconfMyUser();
    }

    /**
     * Shows the message in a dialog with one OK button, unless there is no screen to show it on.
     */
    public void showAlert(String message) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || !isAdded()) {
            LogUtil.i(TAG, "alert not shown: " + message);
            return;
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = new QsAlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(activity.getString(android.R.string.ok), null)
                .create();
        alertDialog.show();
    }

    /**
     * The user has handled the main speaker's video (e.g. closed it).
     */
    public void setVideoHandled() {
        videoHandled = true;
    }

    public void toggleBar() {
        setBarVisible(!barVisible);
    }

    /**
     * Brings the bars back.
     */
    public void resetHideBar() {
        setBarVisible(true);
    }

    public boolean isBarVisible() {
        return barVisible;
    }

    private void setBarVisible(boolean visible) {
        if (topLayout == null || bottomLayout == null) {
            return;
        }
        boolean changed = barVisible != visible;
        barVisible = visible;
        topLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        bottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (changed && viewManager != null) {
            viewManager.onBarVisibleChanged(visible);
        }
    }

    /**
     * A short notice; the head id says what it is about (e.g. 6, the shared video's network).
     */
    public void showTip(int tipHeadId, String tipBodyStr) {
        LogUtil.i(TAG, "tip " + tipHeadId + ": " + tipBodyStr);
        QsToast.show(getActivity(), tipBodyStr);
    }

    /**
     * @param orientation an ActivityInfo.SCREEN_ORIENTATION_* value (-1 unspecified, 1 portrait)
     */
    public void changeScreenOrientation(int orientation) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (activity.getRequestedOrientation() != orientation) {
            LogUtil.i(TAG, "requested orientation: " + orientation);
            activity.setRequestedOrientation(orientation);
        }
    }

    public void onVideoCountChanged(int previousCount, int currentCount) {
        LogUtil.i(TAG, "video count " + previousCount + " -> " + currentCount);
        videoCount = currentCount;
        // Videos count as pool content too; ViewManager reports them only through this call.
        if (emptyTip != null && viewManager != null) {
            emptyTip.setVisibility(viewManager.hasMediaSharing() ? View.GONE : View.VISIBLE);
        }
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void onViewStatusChanged(long userId, boolean isOpen) {
        LogUtil.i(TAG, "video of " + userId + (isOpen ? " opened" : " closed"));
    }

    /**
     * Something is in the media pool or not; the empty hint shows only when nothing is.
     */
    public void onMediaPoolContentChanged(boolean hadContent, boolean hasContent) {
        LogUtil.i(TAG, "media pool content " + hadContent + " -> " + hasContent);
        if (emptyTip != null) {
            emptyTip.setVisibility(hasContent ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (viewManager != null) {
            viewManager.onOrientationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? ORIENTATION_LANDSCAPE : ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onDestroyView() {
        if (countDownTextView != null) {
            countDownTextView.cancelCountDown();
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = null;
        if (secondaryDataSubscriber != null) {
            secondaryDataSubscriber.dispose();
        }
        if (meetingInfoSubscriber != null) {
            meetingInfoSubscriber.dispose();
        }
        if (viewManager != null) {
            // Still in the conference, the engine's events keep the slots without views until a
            // new screen takes them.
            ViewManagerReplacement replacement = null;
            if (MainBusiness.getInstance().isInConf()) {
                replacement = new ViewManagerReplacement(viewManager.getVideoCount(),
                        viewManager.getShowingVideoIds(), viewManager.isDesktopShowing());
                replacement.setUserListPresenter(userListPresenter);
            }
            MainBusiness.getInstance().setViewManager(replacement);
            // Status 2 is leaving: the shared video's callbacks are ignored from now on. The tiles
            // and the document stop drawing on views that are going away.
            viewManager.setMeetingStatus(2);
            viewManager.stopVideoSync();
            viewManager.onConfLeft();
        }
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        super.onDestroyView();
    }
}
