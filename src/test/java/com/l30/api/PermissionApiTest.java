/*
 * Drives the permission APIs through the bridge under Robolectric. The sync check answers with a
 * result string, while the async check replies through the callback. A request opens the system
 * permission screen, and the test supplies that screen's answer. The asserted error codes separate
 * a denial where a rationale should be shown from one where it should not.
 */
package com.l30.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.l30.nativebridge.BridgeCase;

import org.json.JSONObject;
import org.junit.Test;

public class PermissionApiTest extends BridgeCase {
    private static final String CAMERA = Manifest.permission.CAMERA;

    @Test
    public void checksAPermission() throws Exception {
        assertEquals("no permission", call("checkPermissionSync", "{\"permission\":\"" + CAMERA + "\"}").getString("result"));
        // With no permission name in the params, the API reports that instead of checking.
        assertEquals("empty permission", call("checkPermissionSync", "{}").getString("result"));

        // Granting through the application shadow makes the following async check report success.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        call("checkPermission", "{\"permission\":\"" + CAMERA + "\"}");
        assertEquals("checkPermission:ok", received().getString("errMsg"));
    }

    /** Requests the camera permission and answers the system's request screen. */
    private JSONObject request(int grantResult) throws Exception {
        call("requestPermission", "{\"permission\":\"" + CAMERA + "\"}");
        // Idling runs the work the bridge queued on the main looper before the permission screen
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Intent shown = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CAMERA, shown.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
        // The reply mimics the system screen: the names and grant-results arrays line up by index.
        shadowOf(activity).receiveResult(shown, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {CAMERA})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {grantResult}));
        return received();
    }

    @Test
    public void requestsAPermission() throws Exception {
        // granted carries 0 here, the value of PERMISSION_GRANTED.
        assertEquals(0, request(PackageManager.PERMISSION_GRANTED).getJSONObject("result").getInt("granted"));

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        assertEquals(400001, request(PackageManager.PERMISSION_DENIED).getInt("errCode"));

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        assertEquals(400008, request(PackageManager.PERMISSION_DENIED).getInt("errCode"));
    }
}
