/*
 * Robolectric tests of Utility's static device queries and image helpers, run against the shadowed
 * services of a fresh activity: connectivity and telephony for the network type, a sticky battery
 * broadcast, Wi-Fi info, the carrier name, the package manager, external storage and the media
 * store. net() installs a NetworkInfo for one transport, either connected or disconnected, so each
 * test sets exactly the network state it needs.
 */
package com.netease.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import com.l30.nativebridge.NativeBridgeTestUnityActivity;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {
    Activity act;

    @Before
    public void start() {
        act = Robolectric.buildActivity(NativeBridgeTestUnityActivity.class).setup().get();
    }

    void net(int type, boolean up) {
        // The arguments are the state, the type, subtype 0, available, and connected when up.
        shadowOf(act.getSystemService(ConnectivityManager.class)).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                up ? DetailedState.CONNECTED : DetailedState.DISCONNECTED, type, 0, true, up));
    }

    @Test
    public void networkTypeAndMobileDetail() {
        ShadowTelephonyManager tm = shadowOf(act.getSystemService(TelephonyManager.class));
        net(ConnectivityManager.TYPE_WIFI, false);
        net(ConnectivityManager.TYPE_MOBILE, false);
        // With Wi-Fi and mobile both down the detail is 0.
        assertEquals(0, Utility.GetDetailNetworkInfo());
        net(ConnectivityManager.TYPE_MOBILE, true);
        assertEquals(2, Utility.GetNetworkInfo());
        // Expected mapping of telephony types to detail codes: EDGE 3, UMTS 4, LTE 5.
        int[][] detail = {{TelephonyManager.NETWORK_TYPE_EDGE, 3}, {TelephonyManager.NETWORK_TYPE_UMTS, 4},
                {TelephonyManager.NETWORK_TYPE_LTE, 5}};
        for (int[] d : detail) {
            tm.setNetworkType(d[0]);
            assertEquals(d[1], Utility.GetDetailNetworkInfo());
        }
        // With Wi-Fi up as well the detail must be 1 while mobile is still up, so Wi-Fi wins.
        net(ConnectivityManager.TYPE_WIFI, true);
        assertEquals(1, Utility.GetDetailNetworkInfo());
    }

    @Test
    public void batteryLevelFromTheBroadcast() {
        // Cleared so the level must come from the broadcast sent below.
        Utility.batteryIntent = null; // as at app start
        act.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 100));
        // The first call's result is not checked; after the main looper idles, the second returns
        // level over scale, 45 / 100 = 0.45.
        Utility.GetBatteryLevel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.45f, Utility.GetBatteryLevel(), 1e-6);
    }

    @Test
    public void macCarrierAndPrivateIp() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("02:11:22:33:44:55");
        shadowOf(act.getSystemService(WifiManager.class)).setConnectionInfo(info);
        shadowOf(act.getSystemService(TelephonyManager.class)).setNetworkOperatorName("Carrier");
        assertEquals("02:11:22:33:44:55", Utility.GetMacAddress());
        assertEquals("Carrier", Utility.GetCarrierName());
        String ip = Utility.getPrivateIpAddressString();
        // The host's interfaces vary, so any non-loopback dotted IPv4 address or an empty string
        // passes.
        assertTrue(ip, ip.isEmpty() || ip.matches("\\d+\\.\\d+\\.\\d+\\.\\d+") && !ip.startsWith("127."));
    }

    @Test
    public void otherAppsLabelAndInstalled() {
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.other.app";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        pi.applicationInfo.nonLocalizedLabel = "Other";
        shadowOf(act.getPackageManager()).installPackage(pi);
        assertEquals("Other", Utility.getCallingApplicationName("com.other.app"));
        assertTrue(Utility.isAppInstall("com.other.app"));
        // A package that is not installed gives a null label and false.
        assertNull(Utility.getCallingApplicationName("com.missing"));
        assertFalse(Utility.isAppInstall("com.missing"));
    }

    @Test
    public void saveToGalleryAndCompress() {
        // Created so the save can write into its "lx" folder.
        Environment.getExternalStorageDirectory().mkdirs(); // a phone has it
        Bitmap big = Bitmap.createBitmap(512, 256, Bitmap.Config.ARGB_8888);
        assertTrue(Utility.saveImageToGallery(act, big));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "lx").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
        // Saving must also insert into the external images table and end with a media-scan
        // broadcast.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(act.getContentResolver()).getInsertStatements().get(0).getUri());
        List<Intent> sent = shadowOf(act.getApplication()).getBroadcastIntents();
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.get(sent.size() - 1).getAction());

        Bitmap scaled = Utility.ImageCompressL(big);
        // 512 by 256 scales to 256 by 128, a height of 128 with the 2 to 1 ratio kept.
        assertEquals(256, scaled.getWidth());
        assertEquals(128, scaled.getHeight());
        Bitmap small = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        // A 50-pixel height is already under the target, so the same Bitmap object comes back.
        assertSame(small, Utility.ImageCompressL(small));
        Utility.SetImageCompressTargetSize(64);
        try {
            assertEquals(64, Utility.ImageCompressL(big).getHeight());
        } finally {
            // Restored to 128, the value the default case above expects, since the setting is
            // static.
            Utility.SetImageCompressTargetSize(128);
        }
    }
}
