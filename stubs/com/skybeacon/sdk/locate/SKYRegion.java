package com.skybeacon.sdk.locate;

/** Stand-in for the beacon SDK's region; ranging with none ranges every beacon. */
public class SKYRegion {
}
