package com.l30.api.gallery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class NativeGallery {
    /**
     * Copies the video into the public DCIM/albumName folder under its own file name and asks the
     * media scanner to add it. Returns the new path, or "" when the copy fails.
     */
    public static String SaveVideo(Context context, String videoPath, String albumName) {
        File source = new File(videoPath);
        File album = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/" + albumName);
        if (!source.canRead() || (!album.isDirectory() && !album.mkdirs())) {
            return "";
        }

        File target = new File(album, source.getName());
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            target.delete();
            return "";
        }

        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
        return target.getAbsolutePath();
    }
}
