/*
 * Base for a group of named bridge APIs: onCreate keeps the context and returns this, so creation
 * and registration chain in one expression, and getApis supplies the name-to-API map.
 */
package com.l30.nativebridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public abstract class ApiCollection {
    protected Context context;

    public ApiCollection onCreate(Context context) {
        this.context = context;
        return this;
    }

    public void onFinish() {
        this.context = null;
    }

    public abstract Map<String, IApi> getApis();

    protected static final Handler HANDLER = new Handler(Looper.getMainLooper());
}
