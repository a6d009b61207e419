/*
 * Checks and requests one Android runtime permission named by the permission param, answering
 * through ICallback. onCreate must run first, because it stores the Activity used for the check
 * and for attaching the request fragment. On API 23 and above, requestPermission adds a headless
 * PermissionFragment that carries the name, and its grant callback turns the outcome into success
 * or one of two ErrorCodes. On older releases it reports granted at once, since permissions there
 * are granted at install time.
 */
package com.l30.api;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v13.app.ActivityCompat;

import com.l30.api.permission.IPermissionGrantCallback;
import com.l30.api.permission.PermissionFragment;
import com.l30.nativebridge.ApiCollection;
import com.l30.nativebridge.ICallback;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PermissionApi extends ApiCollection {

    private Activity activity;

    @Override
    public ApiCollection onCreate(Context activity) {
        super.onCreate(activity);
        this.activity = (Activity)activity;

        return this;
    }

    protected void checkPermission(final JSONObject params, final ICallback callback){
        // Plain delegation: both names run the check on the caller's thread.
        checkPermissionSync(params, callback);
    }

    protected void checkPermissionSync(final JSONObject params, final ICallback callback){
        String permission = params.optString("permission", "");
        if(permission.equals("")){
            callback.onFail(0, "empty permission");
            return;
        }

        boolean granted = false;
        try {
            // A RuntimeException from the check leaves granted false, so it is reported as "no
            // permission" rather than as a separate error.
            granted = (ActivityCompat.checkSelfPermission(activity, permission)
                    == PackageManager.PERMISSION_GRANTED);
        }catch (RuntimeException e){
            e.printStackTrace();
        }
        if(granted){
            callback.onSuccess(null);
        }else{
            callback.onFail(0, "no permission");
        }
    }

    protected  void requestPermission(final JSONObject params, final ICallback callback){
        String permission = params.optString("permission", "");
        if(permission.equals("")){
            callback.onFail(0, "empty permission!");
            return;
        }

        // Created outside the callback so the anonymous listener can fill it. granted holds the
        // PackageManager value: 0 when granted, -1 when denied.
        final JSONObject result = new JSONObject();
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {//6.0
            PermissionFragment listener = new PermissionFragment();
            listener.setIPermissionGrantCallback(new IPermissionGrantCallback() {
                @Override
                public void onPermissionGrantedResult(String grantedPermission, int grantedResult, boolean forever) {
                    try {
                        result.put("granted", grantedResult);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Only PERMISSION_DENIED fails; any other value reports success with
                    // {"granted": value}. The forever flag chooses between the two failure codes.
                    if (grantedResult == PackageManager.PERMISSION_DENIED) {
                        // forever: the user chose not to be asked again
                        if (forever) {
                            callback.onFail(ErrorCode.PERMISSION_DENIED_NOT_ASK, "denied! do not ask!");
                        }else {
                            callback.onFail(ErrorCode.PERMISSION_REQUEST_FAIL, "denied!");
                        }
                    } else {
                        callback.onSuccess(result);
                    }
                }
            });
            Bundle permissionNames = new Bundle();
            String[] permissions = {permission};
            // The fragment receives a one-element array under the PermissionNames arguments key.
            permissionNames.putStringArray("PermissionNames", permissions);
            listener.setArguments(permissionNames);
            //request permission
            FragmentManager fm = activity.getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // The fragment is added without a view under the tag permissionFragment; the request
            // result returns through the callback set above.
            ft.add(listener, "permissionFragment");
            ft.commit();
        }else{//other OS
            try {
                result.put("granted", PackageManager.PERMISSION_GRANTED);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            callback.onSuccess(result);//always success
        }
    }
}
