// Stand-in for the Baidu location SDK: request options for LocationClient.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private String coorType = "gcj02";
    private int scanSpan = 0;
    private boolean isNeedAddress = false;

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    /** Stored only: the stand-in returns the device's own (WGS84) coordinates unconverted. */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Milliseconds between checks; 0 (or less) means a single check. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    LocationMode getLocationMode() {
        return locationMode;
    }

    int getScanSpan() {
        return scanSpan;
    }

    boolean isNeedAddress() {
        return isNeedAddress;
    }
}
