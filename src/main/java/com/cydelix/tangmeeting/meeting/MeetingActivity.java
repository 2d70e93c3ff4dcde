package com.cydelix.tangmeeting.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.cydelix.TangSdkApp;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.bean.CmdlineBean;

/**
 * The meeting screen, the app's launcher. It takes the join parameters from its intent's extras
 * ("userId" and "confId" as decimal strings, "userName", "hidePCode") into TangSdkApp's command
 * line, has MainBusiness join that conference, and shows MeetingFragment. An intent without a
 * conference id and user id (e.g. the meeting notification's) only brings the screen back.
 * Finishing the screen that made the join leaves the conference.
 */
public class MeetingActivity extends AppCompatActivity {

    private static final String TAG = "MeetingActivity";

    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_CONF_ID = "confId";
    public static final String EXTRA_USER_NAME = "userName";
    public static final String EXTRA_HIDE_PCODE = "hidePCode";

    private static final String FRAGMENT_TAG = "MeetingFragment";
    private static final String STATE_JOINED = "joinedHere";

    /**
     * Whether this screen made the join; only such a screen leaves the conference when finished.
     */
    private boolean joinedHere;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gnet_activity_meeting);

        // A recreated screen is already in its conference.
        if (savedInstanceState == null) {
            joinedHere = joinFromIntent(getIntent());
        } else {
            joinedHere = savedInstanceState.getBoolean(STATE_JOINED, false);
        }

        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.gnet_meeting_fragment_container, new MeetingFragment(), FRAGMENT_TAG)
                    .commitNow();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (joinFromIntent(intent)) {
            joinedHere = true;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_JOINED, joinedHere);
    }

    /**
     * Reads the join parameters into the command line and joins. Returns whether a join was made
     * and succeeded.
     */
    private boolean joinFromIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        String confId = intent.getStringExtra(EXTRA_CONF_ID);
        String userId = intent.getStringExtra(EXTRA_USER_ID);
        if (TextUtils.isEmpty(confId) || TextUtils.isEmpty(userId)) {
            LogUtil.i(TAG, "no join parameters, in conf: " + MainBusiness.getInstance().isInConf());
            return false;
        }
        long myUserId;
        try {
            myUserId = Long.parseLong(userId.trim());
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, "user id is not a number: " + userId, e);
            return false;
        }
        String userName = intent.getStringExtra(EXTRA_USER_NAME);
        boolean hidePCode = intent.getBooleanExtra(EXTRA_HIDE_PCODE, false);

        CmdlineBean cmdLine = TangSdkApp.getmCmdLine();
        if (cmdLine != null) {
            cmdLine.setUmsUserId(userId.trim());
            cmdLine.setConfId(confId);
            cmdLine.setHidePCode(hidePCode);
        } else {
            LogUtil.w(TAG, "the SDK is not initialised, join parameters are not kept");
        }

        boolean joined = MainBusiness.getInstance().joinConf(confId, myUserId, userName);
        LogUtil.i(TAG, "join conf " + confId + " as " + myUserId + ": " + joined);
        return joined;
    }

    public MeetingFragment getMeetingFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        return fragment instanceof MeetingFragment ? (MeetingFragment) fragment : null;
    }

    @Override
    protected void onDestroy() {
        boolean finishing = isFinishing();
        super.onDestroy();
        if (finishing && joinedHere) {
            LogUtil.i(TAG, "meeting screen finished, leave conf");
            MainBusiness.getInstance().leaveConf();
            stopService(new Intent(this, MeetingService.class));
        }
    }
}
