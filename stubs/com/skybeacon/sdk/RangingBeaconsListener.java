package com.skybeacon.sdk;

import com.skybeacon.sdk.locate.SKYRegion;

import java.util.List;

/** Stand-in for the beacon SDK's ranging listener: each batch of beacons in range. */
public interface RangingBeaconsListener {
    void onRangedBeacons(SKYRegion beaconRegion, List beaconList);

    void onRangedBeaconsMultiIDs(SKYRegion beaconRegion, List beaconMultiIDsList);

    void onRangedNearbyBeacons(SKYRegion beaconRegion, List beaconList);
}
