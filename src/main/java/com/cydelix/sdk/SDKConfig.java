/*
 * Holds the SDK version constant; the private constructor blocks instances.
 */
package com.cydelix.sdk;

public class SDKConfig {
    public static final String SDK_VERSION = "1.0.0";

    private SDKConfig() {
    }
}
