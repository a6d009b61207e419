/*
 * Starts the system image picker as soon as it is created and passes the outcome to an
 * IActivityResultCallback, with the data nulled unless the result is RESULT_OK. The callback has
 * to be set before the fragment is added, because onCreate starts the picker right away.
 */
package com.l30.api.photo;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import com.l30.api.base.IActivityResultCallback;

/**
 * Headless fragment that starts the system image picker when created, passes the result on, then
 * removes itself.
 */
public class ActivityResultFragment extends Fragment {
    public static final int PICK_PHOTO_REQUEST_CODE = 520521;
    private IActivityResultCallback callback;

    public ActivityResultFragment setActivityResultCallback(IActivityResultCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PICK_PHOTO_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, resultCode == Activity.RESULT_OK ? data : null);
        }
        // Removal comes after the callback, so the caller sees the result first; without it the
        // fragment would stay attached to the activity after its one pick.
        getFragmentManager().beginTransaction().remove(this).commit();
    }
}
