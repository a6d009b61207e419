package com.l30.nativebridge;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.unity3d.player.UnityPlayer;

import java.io.File;

/**
 * The bridge's test screen: starts the bridge and offers a save and a share of a fixed video.
 */
public class NativeBridgeTestUnityActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        NativeBridge.initBridge(this);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button save = new Button(this);
        save.setText("Save video");
        save.setOnClickListener(new SaveVideoClickListener(this));
        layout.addView(save);
        Button share = new Button(this);
        share.setText("Share video");
        share.setOnClickListener(new ShareVideoClickListener(this));
        layout.addView(share);
        setContentView(layout);
    }

    /**
     * The path of name in the app's external files folder.
     */
    static String getFilePath(Context context, String name) {
        return new File(context.getExternalFilesDir(null), name).getAbsolutePath();
    }
}
