// Stand-in for the channel SDK's event tracker: writes each event to the Android log.
package com.fentenix.pay.mobile.iapppaysecservice.utils;

import android.util.Log;

import java.util.Map;

public class EventTracker {
    public static void track(String eventId, Map<String, String> values) {
        Log.d("EventTracker", eventId + " " + values);
    }
}
