/*
 * Asks the system for the permissions named in its "PermissionNames" argument as soon as it is
 * created, with no UI of its own. It then logs each result, passes it to the registered callback
 * and removes itself from its fragment manager. The argument bundle must hold that string array
 * before onCreate runs. The callback must be set before the results come back, or the results are
 * only logged.
 */
package com.l30.api.permission;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v13.app.FragmentCompat;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

public class PermissionFragment extends Fragment implements FragmentCompat.OnRequestPermissionsResultCallback {
    public static final String TAG = "PermissionFragment";
    /**
     * This fixed request code ties the result to this fragment's own request. A result with any
     * other code is skipped, but the fragment is still removed.
     */
    public static final int PERMISSSION_REQUEST_CODE = 520520;
    private IPermissionGrantCallback grantCallback;

    /**
     * 设置接口监听
     * @param grantCallback
     */
    public void setIPermissionGrantCallback(IPermissionGrantCallback grantCallback) {
        this.grantCallback = grantCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentCompat.requestPermissions(this, getArguments().getStringArray("PermissionNames"), PERMISSSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSSION_REQUEST_CODE:
                // Bounding by both array lengths means an empty or mismatched result, such as one
                // from an interrupted request, is never indexed out of range.
                for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                    String permission = permissions[i];
                    int result = grantResults[i];
                    if (result == PackageManager.PERMISSION_DENIED) {
                        Log.d(TAG, permission + "onRequestPermissionsResult: denied");
                    } else {
                        Log.d(TAG, permission + "onRequestPermissionsResult: grandted");
                    }
                    if (null != grantCallback) {
                        try {
                            boolean neverAskAgain = !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission);
                            grantCallback.onPermissionGrantedResult(permission, result, neverAskAgain);
                        } catch (Exception e) {
                            Log.e(TAG, "PERMISSIONACTIONERROR" + e);
                        }
                    }
                }
                break;
        }
        // Removal runs whatever the request code is, so each instance serves a single request.
        getFragmentManager().beginTransaction().remove(this).commit();
    }
}
