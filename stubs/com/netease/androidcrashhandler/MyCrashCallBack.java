/*
 * Stand-in for NetEase's crash SDK, which is not served: the callback AndroidCrashHandler tells
 * when it catches an uncaught exception. Written from the project's callers.
 */
package com.netease.androidcrashhandler;

public interface MyCrashCallBack {
    /** Called with the crash's report (its stack trace) once the report has been posted. */
    void onCrash(String report);
}
