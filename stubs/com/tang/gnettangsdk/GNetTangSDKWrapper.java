// Stands for the native conference engine's Java entry point (com.tang.gnettangsdk, a vendor SDK that is
// not rebuilt here). This is a plain stand-in: it hands out one in-process GNetTangService.
package com.tang.gnettangsdk;

public final class GNetTangSDKWrapper {

    private static final GNetTangService SERVICE = new GNetTangService();

    private GNetTangSDKWrapper() {
    }

    public static GNetTangService getGNetTangService() {
        return SERVICE;
    }
}
