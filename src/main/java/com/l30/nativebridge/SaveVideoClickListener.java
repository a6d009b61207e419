/*
 * On click, asks the bridge to save op.mp4 from the activity's file path through
 * saveVideoToPhotoAlbumSync with callback id sdas; the returned JSON string is not used.
 */
package com.l30.nativebridge;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class SaveVideoClickListener implements View.OnClickListener {
    SaveVideoClickListener(NativeBridgeTestUnityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JSONObject param = new JSONObject();
        try {
            final String mp4Path = NativeBridgeTestUnityActivity.getFilePath(activity, "op.mp4");
            param.put("path", mp4Path);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NativeBridge.DoInvokeBridgeApi("sdas", "saveVideoToPhotoAlbumSync", param.toString());
    }

    final NativeBridgeTestUnityActivity activity;
}
