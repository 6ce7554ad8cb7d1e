/*
 * Stand-in for the 3Guns SDK's logger.
 */
package kh.hyper.utils;

import android.util.Log;

public class HL {
    public static void w(Throwable e) {
        Log.w("HL", e);
    }
}
