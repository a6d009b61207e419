/*
 * Starts a system share described by JSON params and reports the share activity's result through
 * ICallback. share first looks among this package's declared providers for the authority of
 * SystemShareContentProvider and builds a content URI for path. It then adds a headless
 * ActivityShareResultFragment. Only when that fragment's onCreate fires is the share built and
 * launched with SystemShare.Builder, and the fragment's onActivityResult delivers the outcome.
 * onCreate must run first to store the Activity passed to the builder.
 */
package com.l30.api;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.l30.api.share.ActivityShareResultFragment;
import com.l30.api.share.FragmentListener;
import com.l30.api.share.SystemShare;
import com.l30.api.share.SystemShareContentProvider;
import com.l30.nativebridge.ApiCollection;
import com.l30.nativebridge.ICallback;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SystemShareApi extends ApiCollection {
    Activity mActivity;

    @Override
    public ApiCollection onCreate(Context activity) {
        super.onCreate(activity);

        mActivity = (Activity)activity;

        return this;
    }

    protected void shareSync(final JSONObject params, final ICallback callback) {
        // Delegates directly; neither method waits for the share to finish.
        share(params, callback);
    }

    protected void share(final JSONObject params, final ICallback callback) {
        final String contentType = params.optString("contentType", "");
        if(TextUtils.isEmpty(contentType)){
            callback.onFail(ErrorCode.SHARE_NO_CONTENT_TYPE, "");
            return;
        }

        final String componentPackageName = params.optString("componentPackageName", "");
        final String componentClassName = params.optString("componentClassName", "");
        final String title = params.optString("title", "");
        final String path = params.optString("path", "");
        final String content = params.optString("content", "");
        // A requestCode of 0 means any returned request code is accepted; see onActivityResult
        // below.
        final int requestCode = params.optInt("requestCode", 0);

        // Used when the lookup below finds no matching provider or throws.
        String authority = "com.example.app";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
            ProviderInfo[] providers = packageInfo.providers;
            if (providers != null) {
                for (ProviderInfo provider : providers) {
                    // A provider matches when its class is SystemShareContentProvider, it belongs
                    // to this package and its authority is non-empty. The first match wins.
                    if (provider.name != null
                            && provider.packageName != null
                            && provider.authority != null
                            && provider.name.equals(SystemShareContentProvider.class.getName())
                            && provider.packageName.equals(context.getPackageName())
                            && provider.authority.length() > 0) {
                        authority = provider.authority;
                        break;
                    }
                }
            }
        }catch (Exception e){
            // Lookup errors are only logged, and the fallback authority stays in use.
            Log.e("Unity", "Exception:", e);
        }

        // The URI is computed before the fragment exists and is captured by the listener for later
        // use.
        final Uri uri = SystemShareContentProvider.getUriForFile(context, authority, new File(path));

        //listen return OnActivityResult
        final ActivityShareResultFragment listener = new ActivityShareResultFragment();
        listener.setListener(new FragmentListener() {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                // Runs when the fragment manager creates the fragment, after the commit below
                // takes effect. The share starts only then, and setFragment passes the fragment to
                // the builder together with requestCode.
                try{
                    new SystemShare.Builder(mActivity)
                            .setContentType(contentType)
                            .setShareFileUri(uri)
                            .setTitle(title)
                            .setTextContent(content)
                            .setFragment(listener)
                            .setShareToComponent(componentPackageName, componentClassName)
                            .setOnActivityResult(requestCode)
                            .forcedUseSystemChooser(true)
                            .build().share();
                }catch (Exception e){
                    Log.e("NativeBridge", "Exception:", e);
                    // When building or starting the share throws, SHARE_FAIL is reported and the
                    // fragment removes itself.
                    callback.onFail(ErrorCode.SHARE_FAIL, "");
                    listener.getFragmentManager().beginTransaction().remove(listener).commit();
                }
            }

            @Override
            public boolean onActivityResult(int resultRequestCode, int resultCode, Intent data) {
                // requestCode 0 accepts any result; otherwise the codes must match. For example,
                // requestCode 7 reports a result for 7, while for 3 it returns false and does not
                // call the callback.
                if(requestCode == 0 || requestCode == resultRequestCode) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("requestCode", requestCode);
                        // The result reports the caller's requestCode, not resultRequestCode; the
                        // two differ only when requestCode is 0.
                        result.put("resultCode", resultCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onSuccess(result);

                    return true;
                }

                return false;
            }
        });
        listener.setArguments(new Bundle());

        //use the share fragment as result listener
        FragmentManager fm = mActivity.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The fragment is added without a view under the tag activityShareFragment; its creation
        // then triggers the share through the listener.
        ft.add(listener, "activityShareFragment");
        ft.commit();
    }
}
