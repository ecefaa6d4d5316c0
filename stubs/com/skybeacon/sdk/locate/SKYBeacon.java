package com.skybeacon.sdk.locate;

/** Stand-in for the beacon SDK's beacon: its address and distance in metres. */
public class SKYBeacon {
    private final String deviceAddress;
    private final double distance;
    final long heardAt;

    SKYBeacon(String deviceAddress, double distance, long heardAt) {
        this.deviceAddress = deviceAddress;
        this.distance = distance;
        this.heardAt = heardAt;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public double getDistance() {
        return distance;
    }
}
