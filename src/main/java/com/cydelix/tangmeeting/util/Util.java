package com.cydelix.tangmeeting.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Small formatting helpers.
 */
public class Util {

    private Util() {
    }

    /**
     * Formats a meeting's time range in the device time zone.
     * Same day: "2026-12-18 10:00-11:00"; different days: "2026-12-18 23:00-2026-12-19 01:00".
     *
     * @param context unused, kept for callers that pass it
     * @param startTime start as a Unix timestamp in seconds
     * @param endTime   end as a Unix timestamp in seconds
     */
    public static String getMeetingTimeString(Context context, long startTime, long endTime) {
        Date start = new Date(startTime * 1000L);
        Date end = new Date(endTime * 1000L);
        SimpleDateFormat dayTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        SimpleDateFormat timeOnly = new SimpleDateFormat("HH:mm", Locale.getDefault());
        if (isSameDay(start, end)) {
            return dayTime.format(start) + "-" + timeOnly.format(end);
        }
        return dayTime.format(start) + "-" + dayTime.format(end);
    }

    private static boolean isSameDay(Date a, Date b) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }
}
