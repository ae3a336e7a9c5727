/*
 * Stand-in for the Baidu location SDK's LocationClientOption (a device service): the settings the
 * app makes. Only the scan span changes what the stand-in LocationClient does (it repeats the fix
 * every scanSpan ms while started, when scanSpan >= 1000); the others are kept as given.
 */
package com.baidu.location;

/**
 * Apart from the scan span, these settings are only stored and never read, whereas Baidu's client
 * passes them on to its location service.
 */
public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    private boolean openGps;
    private String coorType = "gcj02";
    private int scanSpan;
    private String addrType;
    private boolean needAddress;
    private LocationMode locationMode = LocationMode.Hight_Accuracy;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public int getScanSpan() {
        return scanSpan;
    }
}
