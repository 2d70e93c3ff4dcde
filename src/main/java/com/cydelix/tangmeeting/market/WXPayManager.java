/*
 * Process-wide singleton that passes each WeChat pay result code to every registered listener,
 * such as PayHandler. Registering a listener twice adds it once, and unregistering an absent one
 * does nothing.
 */
package com.cydelix.tangmeeting.market;

import java.util.concurrent.CopyOnWriteArrayList;

public class WXPayManager {
    /**
     * Copy-on-write lets a listener unregister during notifyPayResp, because the loop walks a
     * snapshot of the list.
     */
    private CopyOnWriteArrayList<WXPayRespListener> respListeners = new CopyOnWriteArrayList<>();

    private WXPayManager() {
    }

    public static WXPayManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static WXPayManager INSTANCE = new WXPayManager();
    }

    public void notifyPayResp(int errCode) {
        for (WXPayRespListener listener : respListeners) {
            listener.onWXPayResp(errCode);
        }
    }

    public void registerPayResp(WXPayRespListener listener) {
        if(!respListeners.contains(listener)) {
            respListeners.add(listener);
        }
    }

    public void unregisterPayResp(WXPayRespListener listener) {
        if(respListeners.contains(listener)) {
            respListeners.remove(listener);
        }
    }

    interface WXPayRespListener {
        void onWXPayResp(int errCode);
    }
}
