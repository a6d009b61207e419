/*
 * Checks the systemShare bridge API end to end. A file share goes through the chooser with a
 * content uri from the app's file provider, and the request code and result code come back. A text
 * share can target a named component, and the test screen's share button sends its fixed video.
 */
package com.l30.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.l30.nativebridge.BridgeCase;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;

public class SystemShareApiTest extends BridgeCase {

    /**
     * Runs the bridge's queued work first, then takes the intent started for a result; each call
     * consumes one started intent.
     */
    private Intent nextShare() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void sharesAVideoThroughTheChooser() throws Exception {
        File video = new File(activity.getFilesDir(), "op.mp4");
        video.createNewFile();
        // The async API returns null; its answer arrives later through the callback.
        assertNull(call("systemShare", new JSONObject().put("contentType", "video/*").put("path", video.getPath())
                .put("title", "Share it").put("requestCode", 100).toString()));

        Intent chooser = nextShare();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share it", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // With the chooser, the send intent sits under EXTRA_INTENT, so its type and stream are
        // read from there.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The expected uri is the provider's base followed by the file's canonical path, so a
        // symlinked files folder still matches.
        assertEquals("content://com.netease.idol2.fileprovider/root" + video.getCanonicalPath(), uri.toString());

        // The callback result pairs the resultCode with the requestCode passed in the params.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        JSONObject result = received().getJSONObject("result");
        assertEquals(100, result.getInt("requestCode"));
        assertEquals(Activity.RESULT_OK, result.getInt("resultCode"));
    }

    @Test
    public void sharesTextToANamedComponent() throws Exception {
        call("systemShare", "{\"contentType\":\"text/plain\",\"content\":\"hi\",\"componentPackageName\":\"com.other\",\"componentClassName\":\"com.other.Share\"}");
        Intent send = nextShare();
        // A named component skips the chooser, so the send intent itself is started.
        assertEquals("com.other.Share", send.getComponent().getClassName());
        assertEquals("hi", send.getStringExtra(Intent.EXTRA_TEXT));

        // The sync variant reports failure as an errCode in its returned object rather than
        // through the callback.
        assertEquals(400011, call("systemShareSync", "{\"path\":\"/a\"}").getInt("errCode"));
    }

    @Test
    public void testScreenSharesItsVideo() throws Exception {
        ViewGroup buttons = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The second child of the test screen's layout is the share button added in onCreate.
        buttons.getChildAt(1).performClick();
        Intent send = nextShare().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        // The expected path is the app's external files folder as Robolectric lays it out, where
        // getFilePath puts op.mp4.
        assertEquals(Uri.parse("content://com.netease.idol2.fileprovider/root/storage/emulated/0/Android/data/com.example.nativebridge/files/op.mp4"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
