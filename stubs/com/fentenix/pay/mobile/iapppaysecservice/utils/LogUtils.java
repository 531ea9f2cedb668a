// Stand-in for the channel SDK's logger: writes to the Android log.
package com.fentenix.pay.mobile.iapppaysecservice.utils;

import android.util.Log;

public class LogUtils {
    public static void log(String msg) {
        Log.d("LogUtils", msg);
    }
}
