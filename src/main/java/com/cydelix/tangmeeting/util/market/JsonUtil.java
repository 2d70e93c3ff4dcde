package com.cydelix.tangmeeting.util.market;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.tangmeeting.bean.market.PayParams;
import com.cydelix.tangmeeting.bean.market.PayResult;

/**
 * Gson conversions for the payment bridge.
 */
public class JsonUtil {
    private static final String TAG = "JsonUtil";

    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    /**
     * @return the parsed parameters, or null when the text is empty or not a JSON object
     */
    @Nullable
    public static PayParams json2PayParams(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, PayParams.class);
        } catch (JsonParseException e) {
            LogUtil.w(TAG, "json2PayParams -> can't parse", e);
            return null;
        }
    }

    /**
     * e.g. {"payStatus":1,"orderId":"A1","payType":1}; a null orderId is left out.
     */
    public static String payResult2Json(PayResult payResult) {
        return GSON.toJson(payResult);
    }
}
