/*
 * Stand-in for the vendor conference SDK (com.zenrimex.cloud), written from the calls of the
 * wrapper package com.zenrimex.cloud.wrapper.
 */
package com.zenrimex.cloud;

import android.util.Log;

/**
 * The SDK's log: printf-style messages to the Android log.
 */
public class JCLog {

    public static void error(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    public static void info(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    /**
     * A message without arguments is taken as it is, so a '%' in it needs no escaping.
     */
    private static String format(String format, Object... args) {
        return args == null || args.length == 0 ? format : String.format(format, args);
    }
}
