/*
 * Calls individual bridge APIs by name through DoInvokeBridgeApi under Robolectric and inspects
 * their side effects: started intents, broadcasts, files written under DCIM, vibrator durations
 * and the lines logged for Unity. Sync APIs are checked from the returned object. Async ones are
 * read back with received() after the main looper runs. Each test starts from a fresh bridge set
 * up by BridgeCase.
 */
package com.l30.nativebridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVibrator;

public class NativeBridgeTest extends BridgeCase {

    /**
     * Marks external storage as mounted and creates DCIM under it, because the save APIs write
     * below that folder.
     */
    private File dcim() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dcim.mkdirs();
        return dcim;
    }

    /**
     * Every broadcast the application has sent so far, in the order sent; the tests take the last
     * one.
     */
    private List<Intent> broadcasts() {
        return shadowOf(activity.getApplication()).getBroadcastIntents();
    }

    @Test
    public void dispatchesByNameAndAnswersUnknownNames() throws Exception {
        UnityPlayer player = new UnityPlayer();
        NativeBridge.bindUnityPlayer(player);
        Field impl = NativeBridge.class.getDeclaredField("instance");
        impl.setAccessible(true);
        // Reads the singleton's private apiHandler by reflection to confirm the bridge dispatches
        // through an Android Handler.
        Field handler = NativeBridgeImpl.class.getDeclaredField("apiHandler");
        handler.setAccessible(true);
        assertTrue(handler.get(impl.get(null)) instanceof Handler);

        // An unknown name still returns null, then answers the callback with a fail message and
        // "not implemented".
        assertNull(call("noSuchApi", "{}"));
        received();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        // The whole log line is matched, so any change in how the bridge formats the message
        // breaks this assertion.
        assertEquals("NativeBridge cb {\"errMsg\":\"noSuchApi api:fail\" ,\"result\":\"not implemented\"}", logs.get(logs.size() - 1).msg);
        // Unparsable params become an empty object in Event.getParam, so vibrate runs with its
        // defaults and succeeds.
        assertNull(call("vibrate", "not json"));
        assertEquals("vibrate:ok", received().getString("errMsg"));
    }

    @Test
    public void opensTheAppDetailSettings() throws Exception {
        assertEquals("showAppDetailSettingsSync:ok", call("showAppDetailSettingsSync", "{}").getString("errMsg"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", started.getAction());
        // The settings screen opens for the app's own package, given as a package: uri.
        assertEquals("package:com.netease.idol2", started.getDataString());
    }

    @Test
    public void savesAnImageToTheAlbum() throws Exception {
        File dcim = dcim();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encodes a 4x4 PNG as base64 so the API receives a real image to decode.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String data = Base64.encodeToString(png.toByteArray(), Base64.DEFAULT);

        JSONObject result = call("saveImageToPhotoAlbumSync", new JSONObject().put("name", "pic").put("type", "png").put("data", data).toString());
        assertEquals("saveImageToPhotoAlbumSync:ok", result.getString("errMsg"));
        // Without a path, the image goes in the default album folder, named as name, a dot, then
        // type.
        File saved = new File(dcim, "Idol2/pic.png");
        assertTrue(saved.length() > 0);
        // The last broadcast carries the saved file's uri.
        assertEquals(Uri.fromFile(saved), broadcasts().get(broadcasts().size() - 1).getData());
        // Supplying path replaces the default album folder with Shots.
        call("saveImageToPhotoAlbumSync", new JSONObject().put("name", "pic").put("type", "png").put("data", data).put("path", "Shots").toString());
        assertTrue(new File(dcim, "Shots/pic.png").length() > 0);

        // A missing name gives 400002 and missing data gives 400003; 400004 comes from a name
        // paired with data other than the PNG.
        assertEquals(400002, call("saveImageToPhotoAlbumSync", "{\"data\":\"" + data + "\"}").getInt("errCode"));
        assertEquals(400003, call("saveImageToPhotoAlbumSync", "{\"name\":\"pic\"}").getInt("errCode"));
        assertEquals(400004, call("saveImageToPhotoAlbumSync", "{\"name\":\"pic\",\"data\":\"bm90IGFuIGltYWdl\"}").getInt("errCode"));
    }

    @Test
    public void savesAVideoToTheAlbum() throws Exception {
        File dcim = dcim();
        File video = new File(activity.getFilesDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[] {1, 2, 3});

        // directory names the album folder, and the file keeps its own name, since
        // NativeGallery.SaveVideo copies under source.getName().
        JSONObject result = call("saveVideoToPhotoAlbumSync", new JSONObject().put("path", video.getPath()).put("directory", "Clips").toString());
        File saved = new File(dcim, "Clips/clip.mp4");
        assertEquals(saved.getAbsolutePath(), result.getJSONObject("result").getString("savedPath"));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(saved.toPath()));

        // No path gives 400009, and a path to a missing file gives 400010.
        assertEquals(400009, call("saveVideoToPhotoAlbumSync", "{}").getInt("errCode"));
        assertEquals(400010, call("saveVideoToPhotoAlbumSync", "{\"path\":\"/no/such.mp4\"}").getInt("errCode"));
    }

    @Test
    public void testScreenSavesItsVideo() throws Exception {
        File dcim = dcim();
        // Writes the video where the test screen's save button looks for it, through the same
        // getFilePath helper.
        File video = new File(NativeBridgeTestUnityActivity.getFilePath(activity, "op.mp4"));
        Files.write(video.toPath(), new byte[] {7});

        ViewGroup buttons = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        buttons.getChildAt(0).performClick();
        // The button saves into the default album folder under DCIM, keeping the name op.mp4.
        assertTrue(new File(dcim, "Idol2/op.mp4").exists());
    }

    @Test
    public void refreshesMedia() throws Exception {
        File file = new File(activity.getFilesDir(), "a.jpg");
        file.createNewFile();
        // With action 1, the broadcast sent is ACTION_MEDIA_MOUNTED carrying the file's uri.
        assertEquals("refreshMediaSync:ok", call("refreshMediaSync", "{\"file\":\"" + file + "\",\"action\":1}").getString("errMsg"));
        Intent sent = broadcasts().get(broadcasts().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_MOUNTED, sent.getAction());
        assertEquals(Uri.fromFile(file), sent.getData());

        // Failures here come back as result strings, not error codes.
        assertEquals("file is not exist", call("refreshMediaSync", "{\"file\":\"/no/such.jpg\"}").getString("result"));
        assertEquals("empty file path", call("refreshMediaSync", "{}").getString("result"));
    }

    @Test
    public void vibrates() throws Exception {
        ShadowVibrator vibrator = shadowOf((android.os.Vibrator) activity.getSystemService(Activity.VIBRATOR_SERVICE));
        // time sets the duration in milliseconds. Without it, vibrateSync and vibrateShortSync use
        // 50 and vibrateLong uses 200.
        call("vibrateSync", "{\"time\":120}");
        assertEquals(120, vibrator.getMilliseconds());
        call("vibrateSync", "{}");
        assertEquals(50, vibrator.getMilliseconds());
        call("vibrateShortSync", "{}");
        assertEquals(50, vibrator.getMilliseconds());
        // vibrateLong is async, so its duration is checked only after received() has run the
        // queued work.
        call("vibrateLong", "{}");
        assertEquals("vibrateLong:ok", received().getString("errMsg"));
        assertEquals(200, vibrator.getMilliseconds());
    }

    @Test
    public void tellsAnEmulatorAndChecksItsCamera() throws Exception {
        // With the default build properties, none of the checker's rules match, so the answer is
        // fail.
        assertEquals("checkIsEmulatorSync:fail", call("checkIsEmulatorSync", "{}").getString("errMsg"));
        // The camera check succeeds in both cases, so it does not depend on the emulator result.
        assertEquals("checkCameraExistsSync:ok", call("checkCameraExistsSync", "{}").getString("errMsg"));

        // ranchu is in YJEmulatorChecker's hardware list, so the check turns to ok.
        ShadowBuild.setHardware("ranchu");
        assertEquals("checkIsEmulatorSync:ok", call("checkIsEmulatorSync", "{}").getString("errMsg"));
        assertEquals("checkCameraExistsSync:ok", call("checkCameraExistsSync", "{}").getString("errMsg"));
    }

    @Test
    public void picksAPhoto() throws Exception {
        // Registers MediaStub under the media authority, so resolving the picked content uri
        // returns a file path.
        Robolectric.setupContentProvider(MediaStub.class, "media");
        assertNull(call("pickPhoto", "{}"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // ActivityResultFragment starts ACTION_PICK over the external images uri.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // MediaStub builds the path from the uri's last segment, so id 7 gives /sdcard/DCIM/7.jpg.
        assertEquals("/sdcard/DCIM/7.jpg", received().getJSONObject("result").getString("path"));

        call("pickPhoto", "{}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A cancel hands null data to the callback, which the bridge reports as 400007.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(400007, received().getInt("errCode"));
    }

    /** The phone's media store, answering the picked image's file path. */
    public static class MediaStub extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Each row holds one value, so this works only for a one-column projection such as the
            // file path column.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {"/sdcard/DCIM/" + uri.getLastPathSegment() + ".jpg"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
