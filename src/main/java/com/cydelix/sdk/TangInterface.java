package com.cydelix.sdk;

import com.cydelix.tangmeeting.market.PayInterface;
import com.cydelix.tangmeeting.util.SharedUtils;

/**
 * What the host app hands to the SDK: its options, its payment bridge, and the stored
 * unmute-role setting.
 */
public class TangInterface {
    private static final String KEY_UNMUTE_ROLE = "unMuteRole";

    private static Config config;
    private static PayInterface payInterface;

    private TangInterface() {
    }

    /**
     * The host's options, or the defaults when the host set none.
     */
    public static synchronized Config config() {
        if (config == null) {
            config = new Config();
        }
        return config;
    }

    public static synchronized void setConfig(Config newConfig) {
        config = newConfig;
    }

    /**
     * Whether attendees may unmute themselves; true until set otherwise.
     */
    public static boolean getUnMuteRole() {
        return (Boolean) SharedUtils.get(KEY_UNMUTE_ROLE, true);
    }

    public static void updateUnMuteRole(boolean unMuteRole) {
        SharedUtils.put(KEY_UNMUTE_ROLE, unMuteRole);
    }

    public static PayInterface getPayInterface() {
        return payInterface;
    }

    public static void setPayInterface(PayInterface pay) {
        payInterface = pay;
    }

    /**
     * SDK options. The crash handler is on by default; a host turns it off by overriding
     * enableCrashHandler() in the Config it gives to setConfig.
     */
    public static class Config {
        public boolean enableCrashHandler() {
            return true;
        }
    }

    public enum MeetingStatus {
    }
}
