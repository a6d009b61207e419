/*
 * Passes the fragment's creation and any activity results to a FragmentListener, and lets that
 * listener decide when the fragment is removed. The listener must be set before onCreate, or the
 * creation is not forwarded.
 */
package com.l30.api.share;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

public class ActivityShareResultFragment extends Fragment{
    private FragmentListener listener;

    public ActivityShareResultFragment setListener(FragmentListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置Fragment在Activity Config Change的时候不重新创建
        setRetainInstance(true);
        if (listener != null) {
            listener.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no listener, the fragment is removed at once. Otherwise a true return removes it,
        // and false keeps it for later results.
        if (listener == null || listener.onActivityResult(requestCode, resultCode, data)) {
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}
