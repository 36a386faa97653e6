/*
 * Stand-in for the TalkingData game analytics SDK's com.tendcloud.tenddata.TDGAMission: mission
 * (checkpoint) begin, complete and fail events, each logged as one line under the tag "TalkingData".
 */
package com.tendcloud.tenddata;

import android.util.Log;

/**
 * Only logged; nothing reaches TalkingData.
 */
public class TDGAMission {

    /**
     * Logs "missionBegin mission=..".
     */
    public static void onBegin(String missionId) {
        Log.i("TalkingData", "missionBegin mission=" + missionId);
    }

    /**
     * Logs "missionCompleted mission=..".
     */
    public static void onCompleted(String missionId) {
        Log.i("TalkingData", "missionCompleted mission=" + missionId);
    }

    /**
     * Logs "missionFailed mission=.. cause=..".
     */
    public static void onFailed(String missionId, String cause) {
        Log.i("TalkingData", "missionFailed mission=" + missionId + " cause=" + cause);
    }
}
