// Stand-in for the Aliyun short-video SDK's core set-up: registration and log level.
package com.aliyun.sys;

import android.content.Context;

public class AlivcSdkCore {
    public enum AlivcLogLevel {
        AlivcLogDebug
    }

    private static Context sContext;
    private static AlivcLogLevel sLogLevel;

    public static void register(Context context) {
        sContext = context;
    }

    public static void setLogLevel(AlivcLogLevel level) {
        sLogLevel = level;
    }

    /** True when set up at debug level: the engine then logs each step. */
    public static boolean isDebug() {
        return sContext != null && sLogLevel == AlivcLogLevel.AlivcLogDebug;
    }
}
