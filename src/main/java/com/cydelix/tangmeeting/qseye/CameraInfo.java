package com.cydelix.tangmeeting.qseye;

/**
 * A QS-Eye camera found by the scan, identified by its serial number.
 */
public class CameraInfo {
    private final String serialNumber;

    public CameraInfo(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }
}
