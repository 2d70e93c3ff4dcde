package com.cydelix.tangmeeting.share;

import android.content.Context;

/**
 * Sharing of meeting content to other apps.
 */
public class ShareManger {
    private final Context mContext;

    public ShareManger(Context context) {
        this.mContext = context;
    }
}
