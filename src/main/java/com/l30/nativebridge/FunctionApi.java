/*
 * Main-looper Handler shared by every subclass; the async path posts its work to it.
 */
package com.l30.nativebridge;

import android.os.Handler;
import android.os.Looper;

public abstract class FunctionApi {
    protected static Handler smHandler = new Handler(Looper.getMainLooper());
}
