/*
 * Stand-in for NetEase's crash SDK, which is not served: posts entities to their URL as
 * multipart/form-data (params as fields, the file as a file part) on a background thread.
 * Written from the project's callers.
 */
package com.netease.androidcrashhandler;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

public class MyNetworkUtils {
    private static final String TAG = "MyNetworkUtils";
    private static final int TIMEOUT_MS = 10000;

    private final AndroidCrashHandler mHandler;
    private final MyPostEntity mDefaultPostEntity = new MyPostEntity();

    MyNetworkUtils(AndroidCrashHandler handler) {
        mHandler = handler;
    }

    /** The shared entity that settings change and that every post starts from. */
    public MyPostEntity getDefaultPostEntity() {
        return mDefaultPostEntity;
    }

    public void post(MyPostEntity entity) {
        send(entity);
    }

    public void postErrorWithDeviceInfo(MyPostEntity entity) {
        addDeviceInfo(entity);
        send(entity);
    }

    public void postUserInfo(String server_name, String uid, String username) {
        postUserInfo(server_name, uid, username, null);
    }

    public void postUserInfo(String server_name, String uid, String username, String comment) {
        MyPostEntity entity = new MyPostEntity(mDefaultPostEntity);
        entity.setParam("server_name", server_name);
        entity.setParam("uid", uid);
        entity.setParam("username", username);
        if (comment != null) {
            entity.setParam("comment", comment);
        }
        send(entity);
    }

    void addDeviceInfo(MyPostEntity entity) {
        entity.setParam("model", Build.MODEL);
        entity.setParam("os_version", Build.VERSION.RELEASE);
        entity.setParam("app_version", appVersion(mHandler.mContext));
        entity.setParam("engine_version", mHandler.mEngineVersion);
        entity.setParam("res_version", mHandler.mResVersion);
    }

    /**
     * Builds the body now and sends it on a new thread, which is returned; with no URL set
     * nothing is sent and null is returned.
     */
    Thread send(MyPostEntity entity) {
        final String url = entity.mURL;
        if (url == null || url.isEmpty()) {
            Log.w(TAG, "no URL set, nothing sent");
            return null;
        }
        final String boundary = UUID.randomUUID().toString();
        final byte[] body = buildBody(entity, boundary);
        Thread thread = new Thread(() -> upload(url, boundary, body), "CrashPost");
        thread.start();
        return thread;
    }

    private static void upload(String url, String boundary, byte[] body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            Log.i(TAG, "posted to " + url + ": " + connection.getResponseCode());
        } catch (IOException e) {
            Log.e(TAG, "post to " + url + " failed", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] buildBody(MyPostEntity entity, String boundary) {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> param : entity.mParams.entrySet()) {
            if (param.getValue() == null) {
                continue;
            }
            body.append("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(param.getKey()).append("\"\r\n\r\n")
                    .append(param.getValue()).append("\r\n");
        }
        if (entity.mFileName != null) {
            String mimeType = entity.mMimeType != null ? entity.mMimeType : "application/octet-stream";
            body.append("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(entity.mFileName).append("\"\r\n")
                    .append("Content-Type: ").append(mimeType).append("\r\n\r\n")
                    .append(entity.mFileContent != null ? entity.mFileContent : "").append("\r\n");
        }
        body.append("--").append(boundary).append("--\r\n");
        return body.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String appVersion(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }
}
