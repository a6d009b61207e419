/*
 * Stand-in for NetEase's crash SDK, which is not served: one post's URL, form fields and file,
 * sent by MyNetworkUtils as multipart/form-data. Written from the project's callers.
 */
package com.netease.androidcrashhandler;

import java.util.LinkedHashMap;
import java.util.Map;

public class MyPostEntity {
    String mURL;
    final Map<String, String> mParams;
    String mFileContent;
    String mFileName;
    String mMimeType;

    MyPostEntity() {
        mParams = new LinkedHashMap<>();
    }

    /** A copy with its own params, so changes to it leave the original as it was. */
    public MyPostEntity(MyPostEntity other) {
        mURL = other.mURL;
        mParams = new LinkedHashMap<>(other.mParams);
        mFileContent = other.mFileContent;
        mFileName = other.mFileName;
        mMimeType = other.mMimeType;
    }

    public void setURL(String url) {
        mURL = url;
    }

    public void setParam(String key, String value) {
        mParams.put(key, value);
    }

    public void setFile(String content, String fileName, String mimeType) {
        mFileContent = content;
        mFileName = fileName;
        mMimeType = mimeType;
    }
}
