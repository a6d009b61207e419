/*
 * Bridges JSON-parameter calls to Android device features: saving a base64 image or a video file
 * into the photo album, media-scan broadcasts, vibration, emulator and front-camera checks,
 * picking a photo, and opening this app's settings page. Methods read their options from the
 * JSONObject and answer through ICallback, using ErrorCode values or 0 for failures. onCreate must
 * run first, because it stores the Activity and Vibrator that later calls use and passes the
 * context to ApiCollection. The two album saves hand the synchronous Sync variants to an
 * AsyncTask. pickPhoto returns its answer later, through a headless fragment's activity-result
 * callback.
 */
package com.l30.api;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import com.l30.api.base.IActivityResultCallback;
import com.l30.api.emulator.EmulatorCheckCallback;
import com.l30.api.emulator.YJEmulatorChecker;
import com.l30.api.gallery.NativeGallery;
import com.l30.api.photo.ActivityResultFragment;
import com.l30.api.utils.AppUtils;
import com.l30.nativebridge.ApiCollection;
import com.l30.nativebridge.ICallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NativeApi extends ApiCollection {

    /**
     * Set in onCreate and used directly by the three vibrate methods, so those methods need
     * onCreate to have run.
     */
    Vibrator mVibrator;
    Activity mActivity;

    @Override
    public ApiCollection onCreate(Context activity) {
        super.onCreate(activity);

        // The cast requires the Context given to onCreate to be an Activity; otherwise a
        // ClassCastException is thrown here. pickPhoto uses this reference for the content
        // resolver and the fragment manager.
        mActivity = (Activity)activity;
        mVibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);

        return this;
    }

    /**
     * Opens the system details screen for this app, addressed by a package: URI built from the
     * package name. onSuccess fires once startActivity returns, and a RuntimeException, such as no
     * activity handling the intent, becomes onFail with code 0. Below API 9 neither callback is
     * called.
     */
    protected void transitionAppDetailSettings(final JSONObject params, final ICallback callback){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(intent);

                callback.onSuccess(null);
            }catch (RuntimeException e){
                callback.onFail(0, "");
            }
        }
    }

    protected void saveVideoToPhotoAlbum(final JSONObject params, final ICallback callback){
        // The task keeps this object only weakly reachable, and weakApi.get() is read later on the
        // worker thread.
        final WeakReference<NativeApi> weakApi = new WeakReference<>(this);

        // doInBackground runs the synchronous save on a worker thread, so the callback is invoked
        // from that thread rather than from the UI thread.
        new AsyncTask(){
            @Override
            protected Object doInBackground(Object[] objects) {
                weakApi.get().saveVideoToPhotoAlbumSync(params, callback);

                return null;
            }
        }.execute();
    }

    protected void saveImageToPhotoAlbum(final JSONObject params, final ICallback callback){
        final WeakReference<NativeApi> weakApi = new WeakReference<>(this);

        // Same pattern as the video save: the image is decoded and written off the UI thread, and
        // the callback fires from the worker.
        new AsyncTask(){
            @Override
            protected Object doInBackground(Object[] objects) {
                weakApi.get().saveImageToPhotoAlbumSync(params, callback);

                return null;
            }
        }.execute();
    }

    /**
     * Checks happen in a fixed order, each with its own code: storage mounted, then a non-empty
     * path, then the album name. The path returned by NativeGallery.SaveVideo is reported as
     * {"savedPath": ...}.
     */
    protected void saveVideoToPhotoAlbumSync(final JSONObject params, final ICallback callback){
        String sdStatus = Environment.getExternalStorageState();
        if(!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            callback.onFail(ErrorCode.SDCARD_NOT_EXIST, "");
            return;
        }

        String videoPath = params.optString("path", "");
        if(TextUtils.isEmpty(videoPath)){
            callback.onFail(ErrorCode.PATH_IS_NULL, "");
            return;
        }

        String albumName = params.optString("directory", "");
        // A missing or empty directory falls back to the application name from AppUtils.
        if (TextUtils.isEmpty(albumName)){
            albumName = AppUtils.getApplicationName(context);
        }

        String savePath = NativeGallery.SaveVideo(context, videoPath, albumName);
        // An empty returned path is the only failure signal read from SaveVideo.
        if(TextUtils.isEmpty(savePath)){
            callback.onFail(ErrorCode.VIDEO_SAVED_FAIL, "");
            return;
        }

        JSONObject result = new JSONObject();
        try {
            result.put("savedPath", savePath);

            callback.onSuccess(result);
        } catch (JSONException e) {
            // If adding savedPath throws, success is still reported, but with a null result.
            callback.onSuccess(null);
        }
    }

    /**
     * Params: name (required file name without extension), path (optional subfolder under DCIM),
     * type (default jpeg) and data (required base64 image). Each missing or invalid input fails
     * early with its own ErrorCode before anything is written.
     */
    protected void saveImageToPhotoAlbumSync(final JSONObject params, final ICallback callback) {
        String sdStatus = Environment.getExternalStorageState();
        if(!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            callback.onFail(ErrorCode.SDCARD_NOT_EXIST, "");
            return;
        }

        String filename = params.optString("name", "");
        if(TextUtils.isEmpty(filename)){
            callback.onFail(ErrorCode.FILE_NAME_IS_NULL, "");
            return;
        }

        String directory = params.optString("path", "");
        // Only the exact string jpeg selects JPEG compression below; every other value selects
        // PNG. The value is also used as the file extension.
        String format = params.optString("type", "jpeg");
        String data = params.optString("data", "");
        if(TextUtils.isEmpty(data)){
            callback.onFail(ErrorCode.IMAGE_DATA_IS_NULL, "");
            return;
        }

        Bitmap bmp = null;
        try {
            // Base64.decode throws on malformed input, and decodeByteArray returns null for bytes
            // it cannot decode. Both cases leave bmp null and end in IMAGE_DATA_INCORRECT.
            byte[] decodedBytes = Base64.decode(data, Base64.DEFAULT);
            bmp = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
        }catch (Exception e){
            e.printStackTrace();
        }

        if(null == bmp){
            callback.onFail(ErrorCode.IMAGE_DATA_INCORRECT, "");
            return;
        }

        // The folder is DCIM on external storage plus either the app label or the caller's path.
        // For example, path Shots gives <external>/DCIM/Shots.
        String savePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM";
        if(TextUtils.isEmpty(directory)) {
            savePath += "/" + context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
        } else {
            savePath += "/" + directory;
        }
        {
            File dir = new File(savePath);
            if (!dir.exists()) {
                // mkdir creates only the last folder level, and its result is not read; a folder
                // that could not be created surfaces as an IMAGE_SAVED_FAIL when the stream is
                // opened.
                dir.mkdir();
            }
        }
        File baseDir = new File(savePath);
        // For example, name photo and type png give <folder>/photo.png. Name and type enter the
        // path as given, so a name such as ../x would point outside the folder; the containment
        // check below rejects such paths.
        savePath = String.format("%s/%s.%s", savePath, filename, format);

        FileOutputStream fOut = null;
        File imgFile = new File(savePath);
        // A path that resolves outside the save folder is refused, and the bitmap is recycled
        // before returning.
        if (!isInsideDirectory(baseDir, imgFile)) {
            bmp.recycle();
            callback.onFail(ErrorCode.IMAGE_SAVED_FAIL, "");
            return;
        }

        try {
            fOut = new FileOutputStream(imgFile);
            // Quality 90 only affects JPEG; PNG is lossless and ignores the quality value.
            boolean saved = bmp.compress(format.equals("jpeg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 90, fOut);
            if (saved) {
                fOut.flush();
                Uri uri = Uri.fromFile(imgFile);
                // Asks the media scanner to index the new file so that gallery apps list it.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

                callback.onSuccess(null);
            } else {
                callback.onFail(ErrorCode.IMAGE_SAVED_FAIL, "");
            }
            // The stream is closed here and again in finally; a second close of a FileOutputStream
            // has no further effect.
            fOut.close();

            bmp.recycle();
        } catch (Exception e) {
            // Any exception while opening or writing the file reports IMAGE_SAVED_FAIL.
            callback.onFail(ErrorCode.IMAGE_SAVED_FAIL, "");
            e.printStackTrace();
        }finally{
            try {
                if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links. The appended
     * separator stops a sibling from matching by prefix: with base DCIM/App, the file DCIM/App2/x
     * is outside. Any IOException counts as outside.
     */
    private static boolean isInsideDirectory(File baseDir, File file) {
        try {
            String base = baseDir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * file is a filesystem path that must exist. Action 0 (the default) sends a media-scan
     * broadcast and 1 sends ACTION_MEDIA_MOUNTED for the file URI; any other value sends nothing
     * but still reports success. Failures use code 0 with a text message.
     */
    protected void refreshMedia(final JSONObject params, final ICallback callback){
        String file = params.optString("file", "");
        if(file.equals("")){
            callback.onFail(0, "empty file path");
            return;
        }

        int action = params.optInt("action", 0);

        try{
            File localFile = new File(file);
            if(!localFile.exists()){
                callback.onFail(0, "file is not exist");
            }else {
                Uri uri = Uri.fromFile(localFile);
                if (action == 0) {
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                } else if (action == 1) {
                    context.sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_MOUNTED, uri));
                }

                callback.onSuccess(null);
            }
        }catch (Exception e){
            callback.onFail(0, e.getMessage());
        }
    }

    protected void vibrateLong(final JSONObject params, final ICallback callback) {
        // Fixed 200 ms pulse; vibrateShort uses 50 ms, and vibrate takes time in milliseconds,
        // defaulting to 50.
        mVibrator.vibrate(200);

        callback.onSuccess(null);
    }

    protected void vibrateShort(final JSONObject params, final ICallback callback) {
        mVibrator.vibrate(50);

        callback.onSuccess(null);
    }

    protected void vibrate(final JSONObject params, final ICallback callback) {
        mVibrator.vibrate(params.optInt("time", 50));

        callback.onSuccess(null);
    }

    protected void checkIsEmulator(final JSONObject params, final ICallback callback) {
        // Succeeds only when YJEmulatorChecker.check returns true, and otherwise fails with code
        // 0. The checker's string callback is ignored.
        if (YJEmulatorChecker.check(context, new EmulatorCheckCallback() {
            @Override
            public void invoke(String res) {
            }
        })){
            callback.onSuccess(null);
        }else{
            callback.onFail(0,"");
        }
    }

    protected void checkCameraExists(final JSONObject params, final ICallback callback){
        // Inverts the same check. When check returns false, success is reported without touching
        // the camera. When it returns true, the camera is opened, a preview is started and
        // stopped, and the camera is released, with any exception reported as onFail code 0 with
        // its message.
        if(!YJEmulatorChecker.check(context, new EmulatorCheckCallback() {
            @Override
            public void invoke(String res) {}
        })){
            callback.onSuccess(null);
        }else {
            Camera cam = null;
            try {
                cam = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                cam.startPreview();
                cam.stopPreview();
                cam.release();
                callback.onSuccess(null);
            } catch (Exception e) {
                // cam is non-null only if open succeeded, so a throw from open itself leaves
                // nothing to release.
                if(null != cam){
                    cam.stopPreview();
                    cam.release();
                }

                callback.onFail(0, e.getMessage());
            }
        }
    }

    protected void pickPhoto(final JSONObject params, final ICallback callback){
        // The result arrives later through a headless ActivityResultFragment. Its callback turns
        // the returned content URI into a file path by querying the MediaStore DATA column. No
        // intent, no URI and a null cursor all report NOT_SELECT_PICTURE.
        ActivityResultFragment listener = new ActivityResultFragment();
        listener.setActivityResultCallback(new IActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if(null == data){
                    callback.onFail(ErrorCode.NOT_SELECT_PICTURE, "not select any picture");
                    return;
                }

                try {
                    Uri imageUri = data.getData();
                    if(null == imageUri){
                        callback.onFail(ErrorCode.NOT_SELECT_PICTURE, "not select any picture");
                        return;
                    }

                    String [] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = mActivity.getContentResolver().query(imageUri, filePathColumn, null, null, null);
                    if (null == cursor) {
                        callback.onFail(ErrorCode.NOT_SELECT_PICTURE, "not select any picture");
                        return;
                    }
                    String imageFilePath;
                    try {
                        // On an empty cursor, getString throws; the outer catch turns that into
                        // onFail code 0 with the exception message.
                        cursor.moveToFirst();
                        imageFilePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                    } finally {
                        // The cursor is closed even when reading the column throws.
                        cursor.close();
                    }

                    JSONObject result = new JSONObject();
                    result.put("path", imageFilePath);

                    callback.onSuccess(result);
                }catch (Exception e){
                    callback.onFail(0, e.getMessage());
                }
            }
        });
        listener.setArguments(new Bundle());

        FragmentManager fm = mActivity.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The fragment is added with tag activityFragment and no container view, so it has no UI.
        // commit schedules the add, which takes effect later on the main thread.
        ft.add(listener, "activityFragment");
        ft.commit();
    }
}
