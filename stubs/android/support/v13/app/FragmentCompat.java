/*
 * Small replacement of the support-v13 library's FragmentCompat, which is not served here: the
 * permission request hands on to the framework's Fragment.requestPermissions, whose answer comes
 * back to the fragment's onRequestPermissionsResult.
 */
package android.support.v13.app;

import android.app.Fragment;

public class FragmentCompat {
    public interface OnRequestPermissionsResultCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    public static void requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        fragment.requestPermissions(permissions, requestCode);
    }
}
