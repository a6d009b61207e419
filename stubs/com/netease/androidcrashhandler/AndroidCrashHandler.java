/*
 * Stand-in for NetEase's crash SDK, which is not served: the one shared crash handler. It catches
 * uncaught exceptions, posts them with the device's fields and the stack trace as the file, tells
 * the callback, then hands the exception on. Written from the project's callers.
 */
package com.netease.androidcrashhandler;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class AndroidCrashHandler {
    private static final String TAG = "AndroidCrashHandler";
    /** How long a crash waits for its post before the exception is handed on. */
    private static final long POST_WAIT_MS = 10000;
    private static final AndroidCrashHandler sInstance = new AndroidCrashHandler();

    private final MyNetworkUtils mNetworkUtils = new MyNetworkUtils(this);
    private final Thread.UncaughtExceptionHandler mExceptionHandler = this::handleCrash;
    private Thread.UncaughtExceptionHandler mPreviousHandler;
    private boolean mHandOn;
    private MyCrashCallBack mCallBack;
    Context mContext;
    String mEngineVersion;
    String mResVersion;

    private AndroidCrashHandler() {
    }

    public static AndroidCrashHandler getInstance() {
        return sInstance;
    }

    /**
     * Installs the uncaught-exception handler; handOn says whether a caught exception then goes
     * on to the handler that was installed before (true keeps the app's usual crash).
     */
    public void startCrashHandle(Activity activity, boolean handOn) {
        mContext = activity.getApplicationContext();
        mHandOn = handOn;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != mExceptionHandler) {
            mPreviousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(mExceptionHandler);
        }
    }

    public void setCallBack(MyCrashCallBack callBack) {
        mCallBack = callBack;
    }

    public MyNetworkUtils getNetworkUtils() {
        return mNetworkUtils;
    }

    public void setEngineVersion(String engineVersion) {
        mEngineVersion = engineVersion;
    }

    public void setResVersion(String resVersion) {
        mResVersion = resVersion;
    }

    private void handleCrash(Thread thread, Throwable e) {
        try {
            StringWriter report = new StringWriter();
            e.printStackTrace(new PrintWriter(report));
            MyPostEntity entity = new MyPostEntity(mNetworkUtils.getDefaultPostEntity());
            entity.setParam("identify", e.getClass().getName());
            entity.setParam("error_type", "JAVA_CRASH");
            entity.setFile(report.toString(), "java_crash.txt", "text/plain");
            mNetworkUtils.addDeviceInfo(entity);
            Thread post = mNetworkUtils.send(entity);
            if (post != null) {
                post.join(POST_WAIT_MS);
            }
            if (mCallBack != null) {
                mCallBack.onCrash(report.toString());
            }
        } catch (InterruptedException interrupted) {
            Thread.currentThread().interrupt();
        } catch (Throwable failure) {
            Log.e(TAG, "crash report failed", failure);
        } finally {
            if (mHandOn && mPreviousHandler != null) {
                mPreviousHandler.uncaughtException(thread, e);
            }
        }
    }
}
