package com.l30.api.share;

import android.content.Intent;
import android.os.Bundle;

/**
 * Receives the host fragment's callbacks. The result's return value decides its removal.
 */
public interface FragmentListener {
    void onCreate(Bundle savedInstanceState);

    /**
     * 返回true表示移除当前的fragment，返回false则保留
     *
     * @param requestCode
     * @param resultCode
     * @param data
     * @return
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
