package com.l30.nativebridge;

import android.net.Uri;
import android.util.Log;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class ShareVideoClickListener implements View.OnClickListener {
    ShareVideoClickListener(NativeBridgeTestUnityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String filedir = activity.getFilesDir().getAbsolutePath();

        Log.v("ss", filedir);
        Log.v("ss", Uri.parse("/storage/emulated/0/Android/data/com.example.nativebridge/files/op.mp4").toString());

        JSONObject param = new JSONObject();
        try {
            param.put("path", "/storage/emulated/0/Android/data/com.example.nativebridge/files/op.mp4");
            param.put("title", "title");
            param.put("requestCode", 100);
            param.put("contentType", "video/*");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // systemShare is async, so this call returns null and the outcome comes later through
        // bridge.callback with callback id sdas.
        NativeBridge.DoInvokeBridgeApi("sdas", "systemShare", param.toString());
    }

    final NativeBridgeTestUnityActivity activity;
}
