/*
 * Maps bridge names to device operations inherited from NativeApi. Names ending in Sync are
 * wrapped in FunctionApiSync, run on the calling thread and return their JSON at once. The others
 * are FunctionApiAsync, posted to the main thread and answered through the bridge callback. The
 * vibrate, emulator and camera pairs call the same inherited method from both wrappers.
 */
package com.l30.nativebridge.api;

import com.l30.api.NativeApi;
import com.l30.nativebridge.FunctionApiAsync;
import com.l30.nativebridge.FunctionApiSync;
import com.l30.nativebridge.IApi;
import com.l30.nativebridge.ICallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class NativeApiImp extends NativeApi {
    @Override
    public Map<String, IApi> getApis() {
        Map<String, IApi> apis = new HashMap<>();
        // The name differs from the method it calls: showAppDetailSettingsSync runs
        // transitionAppDetailSettings.
        apis.put("showAppDetailSettingsSync", new FunctionApiSync() {
            @Override
            protected void invoke(final JSONObject params, final ICallback callback) {
                transitionAppDetailSettings(params, callback);
            }
        });

        // Image and video saving use different inherited methods for the async name and the Sync
        // name.
        apis.put("saveImageToPhotoAlbum", new FunctionApiAsync() {
            @Override
            protected void invoke(JSONObject params, ICallback callback) {
                saveImageToPhotoAlbum(params, callback);
            }
        });

        apis.put("saveVideoToPhotoAlbum", new FunctionApiAsync() {
            @Override
            protected void invoke(JSONObject params, ICallback callback) {
                saveVideoToPhotoAlbum(params, callback);
            }
        });

        apis.put("saveVideoToPhotoAlbumSync", new FunctionApiSync() {
            @Override
            protected void invoke(JSONObject params, ICallback callback) {
                saveVideoToPhotoAlbumSync(params, callback);
            }
        });

        apis.put("saveImageToPhotoAlbumSync", new FunctionApiSync() {
            @Override
            protected void invoke(JSONObject params, ICallback callback) {
                saveImageToPhotoAlbumSync(params, callback);
            }
        });

        // refreshMediaSync has no async twin and calls refreshMedia.
        apis.put("refreshMediaSync", new FunctionApiSync() {
            @Override
            protected void invoke(JSONObject params, ICallback callback) {
                refreshMedia(params, callback);
            }
        });

        // vibrateShort posts the same call as vibrateShortSync to the main thread and returns
        // null; its result reaches the caller through bridge.callback with the event's callback
        // id.
        apis.put("vibrateShort", new FunctionApiAsync() {
            @Override
            protected void invoke(JSONObject params, ICallback callback) {
                vibrateShort(params, callback);
            }
        });

        // Trace for vibrateShortSync: ApiManager finds this wrapper, FunctionApiSync.invoke calls
        // vibrateShort(params, callback), a call to onSuccess stores the vibrateShortSync:ok JSON,
        // and that string is returned to DoInvokeBridgeApi.
        apis.put("vibrateShortSync", new FunctionApiSync() {
            @Override
            protected void invoke(JSONObject params, ICallback callback) {
                vibrateShort(params, callback);
            }
        });

        apis.put("vibrateLong", new FunctionApiAsync() {
            @Override
            protected void invoke(JSONObject params, ICallback callback) {
                vibrateLong(params, callback);
            }
        });

        apis.put("vibrateLongSync", new FunctionApiSync() {
            @Override
            protected void invoke(JSONObject params, ICallback callback) {
                vibrateLong(params, callback);
            }
        });

        apis.put("vibrate", new FunctionApiAsync() {
            @Override
            protected void invoke(JSONObject params, ICallback callback) {
                vibrate(params, callback);
            }
        });

        apis.put("vibrateSync", new FunctionApiSync() {
            @Override
            protected void invoke(JSONObject params, ICallback callback) {
                vibrate(params, callback);
            }
        });


        // checkIsEmulator and checkCameraExists each register both forms over one inherited
        // method, so their JSON differs only in how it is delivered.
        apis.put("checkIsEmulator", new FunctionApiAsync() {
            @Override
            protected void invoke(JSONObject params, ICallback callback) {
                checkIsEmulator(params, callback);
            }
        });

        apis.put("checkIsEmulatorSync", new FunctionApiSync() {
            @Override
            protected void invoke(JSONObject params, ICallback callback) {
                checkIsEmulator(params, callback);
            }
        });

        apis.put("checkCameraExists", new FunctionApiAsync() {
            @Override
            protected void invoke(JSONObject params, ICallback callback) {
                checkCameraExists(params, callback);
            }
        });

        apis.put("checkCameraExistsSync", new FunctionApiSync() {
            @Override
            protected void invoke(JSONObject params, ICallback callback) {
                checkCameraExists(params, callback);
            }
        });

        // pickPhoto is registered only in async form.
        apis.put("pickPhoto", new FunctionApiAsync() {
            @Override
            protected void invoke(JSONObject params, ICallback callback) {
                pickPhoto(params, callback);
            }
        });

        return apis;
    }
}
