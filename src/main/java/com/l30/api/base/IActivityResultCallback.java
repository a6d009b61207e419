package com.l30.api.base;

import android.content.Intent;

/**
 * Receives an activity result; data is null when the user cancelled.
 */
public interface IActivityResultCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
