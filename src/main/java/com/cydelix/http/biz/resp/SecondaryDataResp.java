package com.cydelix.http.biz.resp;

import androidx.annotation.Keep;

/**
 * Free meeting-room settings: the payload (the envelope's data) of the free-room settings reply.
 * Kept in MeetingContext and read by CountDownService.
 */
@Keep
public class SecondaryDataResp {
    /**
     * Page shown in TransitActivity's web dialog when the free time runs low and the user has no
     * coupon.
     */
    private String freeConfMcmsUrl;
    /**
     * Free-room warning threshold in minutes before the meeting time ends; shown in the coupon
     * prompt (gnet_free_meeting_time_tip). CountDownTextView counts in seconds, so the caller
     * converts (minutes * 60) before setFreeConfCountdownSec.
     */
    private long freeConfCountdownMin;
    /**
     * Final warning threshold in seconds before the meeting time ends
     * (gnet_free_meeting_is_ending); passed to CountDownTextView.setChargeCountdownSec as is.
     */
    private long chargeCountdownSec;

    public String getFreeConfMcmsUrl() {
        return freeConfMcmsUrl;
    }

    public long getFreeConfCountdownMin() {
        return freeConfCountdownMin;
    }

    public long getChargeCountdownSec() {
        return chargeCountdownSec;
    }

    @Override
    public String toString() {
        return "SecondaryDataResp{" +
                "freeConfMcmsUrl='" + freeConfMcmsUrl + '\'' +
                ", freeConfCountdownMin=" + freeConfCountdownMin +
                ", chargeCountdownSec=" + chargeCountdownSec +
                '}';
    }
}
