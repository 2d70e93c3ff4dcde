package com.cydelix.tangmeeting.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.cydelix.net.http.resp.bean.MeetingInfoResp;
import com.cydelix.net.utils.LogUtil;

/**
 * Holder of SharedPreferences helpers that store whole objects.
 */
public class SharedUtil {

    private SharedUtil() {
    }

    /**
     * Stores objects as Gson JSON in the private preferences file "gnet_spf".
     */
    public static class SpfUtil {
        private static final String TAG = "SpfUtil";
        private static final String SPF_NAME = "gnet_spf";
        private static final String KEY_MEETING_INFO = "meeting_info_data";

        private static volatile SpfUtil instance;

        private final SharedPreferences spf;
        private final Gson gson = new Gson();

        private SpfUtil(Context context) {
            spf = context.getApplicationContext().getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
        }

        /**
         * One instance per process, bound to the application context of the first caller.
         */
        public static SpfUtil getInstance(Context context) {
            if (instance == null) {
                synchronized (SpfUtil.class) {
                    if (instance == null) {
                        instance = new SpfUtil(context);
                    }
                }
            }
            return instance;
        }

        /**
         * @return the last stored meeting info, or null when none was stored or it can't be read
         */
        public MeetingInfoResp getMeetingInfoData() {
            String json = spf.getString(KEY_MEETING_INFO, null);
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            try {
                return gson.fromJson(json, MeetingInfoResp.class);
            } catch (JsonParseException e) {
                LogUtil.w(TAG, "getMeetingInfoData -> bad json", e);
                return null;
            }
        }

        /**
         * Replaces the stored meeting info; null removes it.
         */
        public void setMeetingInfoData(MeetingInfoResp meetingInfo) {
            if (meetingInfo == null) {
                spf.edit().remove(KEY_MEETING_INFO).apply();
                return;
            }
            spf.edit().putString(KEY_MEETING_INFO, gson.toJson(meetingInfo)).apply();
        }
    }
}
