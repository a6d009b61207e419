/*
 * Static helpers called from the Unity side that query the device through
 * UnityPlayer.currentActivity: connectivity as integer codes, battery level, radio and push
 * identifiers, installed apps and addresses, plus image saving and downscaling. Battery level and
 * the compression size keep static state between calls, and GetDetailNetworkInfo builds on
 * GetNetworkInfo's result.
 */
package com.netease.tools;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import com.netease.pushclient.PushManagerImpl;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class Utility {
	/**
	 * Sticky intent returned by the first battery receiver registration; once it is non-null, no
	 * further receivers are registered.
	 */
	public static Intent batteryIntent;
	/**
	 * Codes returned to the caller: 0 none, 1 Wi-Fi, 2 mobile, and 3 to 5 for 2G, 3G and 4G from
	 * GetDetailNetworkInfo.
	 */
	public static final int NETWORK_TYPE_NONE=0;
	public static final int NETWORK_TYPE_WIFI=1;
	public static final int NETWOKR_TYPE_MOBILE=2;
	public static final int NETWOKR_TYPE_MOBILE_EDGE=3;
	public static final int NETWOKR_TYPE_MOBILE_3G=4;
	public static final int NETWOKR_TYPE_MOBILE_4G=5;

	/**
	 * Wi-Fi wins when both are connected; only a connected mobile network without Wi-Fi yields the
	 * mobile code.
	 */
	public static int  GetNetworkInfo(){
		Activity mainActivity=UnityPlayer.currentActivity;

		ConnectivityManager cm =
				(ConnectivityManager)mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo wInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		NetworkInfo mInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		if (wInfo != null && wInfo.getState()== NetworkInfo.State.CONNECTED) {
			return NETWORK_TYPE_WIFI;
		}else if(mInfo != null && mInfo.getState() == NetworkInfo.State.CONNECTED){
			return NETWOKR_TYPE_MOBILE;
		}else{
			return NETWORK_TYPE_NONE;
		}

	}

	public static int GetDetailNetworkInfo(){
		Context context = UnityPlayer.currentActivity.getApplicationContext();
		// Wi-Fi and none are returned unchanged; only a mobile result goes on to the radio-type
		// lookup.
		int type=GetNetworkInfo();
		if(type==NETWORK_TYPE_WIFI||type==NETWORK_TYPE_NONE)
			return type;
		TelephonyManager mTelephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		int networkType = mTelephonyManager.getNetworkType();
		switch (networkType) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE://2g
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN://sim卡网络：GPRS/EDGE/CDMA/1xRTT/IDEN （2G网络）C网
				return NETWOKR_TYPE_MOBILE_EDGE;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_HSDPA://sim卡网络:UMTS/EVDO_0/EVDO_A/HSDPA/HSUPA/HSPA/EHRPD/EVDO_B (3G网络)网络
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return NETWOKR_TYPE_MOBILE_3G;
			case TelephonyManager.NETWORK_TYPE_LTE://sim卡网络：LTE(4G网络)
				return NETWOKR_TYPE_MOBILE_4G;
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			// Any radio type not listed above, including UNKNOWN, gives NETWORK_TYPE_NONE even
			// though a mobile connection was reported.
			default:
				return NETWORK_TYPE_NONE;
		}
	}

	/**
	 * Registers the battery receiver only on the first call and then reads batteryPercent. That
	 * field starts at 1.0 and changes only when the receiver runs on the main thread, so an early
	 * call can still return 1.0.
	 */
	public static float GetBatteryLevel(){

		Activity mainActivity=UnityPlayer.currentActivity;
		if(batteryIntent==null)
			batteryIntent=mainActivity.registerReceiver(new
							BroadcastReceiver() {
														@Override
														public void onReceive(Context context,
																			  Intent intent){
															if
																	(Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction()))
															{int batteryLevel = intent.getIntExtra("level", -1);
																int batteryScale = intent.getIntExtra("scale", -1);
																if (-1 != batteryLevel && -1 != batteryScale) {
																	// Level over scale gives a fraction, for example 45
																	// / 100 = 0.45.
																	Utility.batteryPercent = batteryLevel / (float) batteryScale;}
																else
																	Utility.batteryPercent=0.05f;
															}
														} },
					new
							IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		return batteryPercent;

	}

	/**
	 * Last battery fraction written by the receiver, read by GetBatteryLevel.
	 */
	private static float batteryPercent =1.0f;

	public static String GetMacAddress(){
		Context context = UnityPlayer.currentActivity.getApplicationContext();
		WifiManager wifiManager =
				(WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		String macAdr=null;
		try {
			WifiInfo info = wifiManager.getConnectionInfo();
			macAdr = info.getMacAddress();
		}catch(Exception e){}
		return macAdr;
	}

	public static String GetCarrierName(){
		Context context = UnityPlayer.currentActivity.getApplicationContext();
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns the name of the registered network operator.
		return telephonyManager.getNetworkOperatorName();
	}

	public static String GetPushToken(){
		return PushManagerImpl.getDevId();
	}

	/**
	 * Returns the app label for the package, or null when the name is null or empty, the package
	 * is not found, or any other exception occurs.
	 */
	public static String getCallingApplicationName(String packageName){
		String applicationName = null;

		try {
			if(null!=packageName && packageName != ""){
				PackageManager manager = UnityPlayer.currentActivity.getBaseContext().getPackageManager();
				ApplicationInfo info = manager.getApplicationInfo(packageName, 0);
				applicationName = (String)manager.getApplicationLabel(info);
			}
		} catch (NameNotFoundException e) {
			System.out.println(e.getMessage());
		}catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return applicationName;
	}

	public static boolean isAppInstall(String app_packagename){
		boolean isInstalled = false;
		try{
			// Only a NameNotFoundException gives false; finding the package info gives true.
			UnityPlayer.currentActivity.getBaseContext().getPackageManager().getPackageInfo(app_packagename, 0);
			isInstalled = true;
		}catch(NameNotFoundException e){
			isInstalled = false;
			e.printStackTrace();
		}

		return isInstalled;
	}


	/** 保存方法 */
	public static boolean saveImageToGallery(Context context, Bitmap bmp) {
		// 首先保存图片
		String storePath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "lx";
		File appDir = new File(storePath);
		if (!appDir.exists()) {

			appDir.mkdir();
		}

		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			//通过io流的方式来压缩保存图片
			boolean isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG,60, fos);
			fos.flush();
			fos.close();

			//保存图片后发送广播通知更新数据库
			if (isSuccess) {

				// The saved file is also inserted into MediaStore, and a scan broadcast is sent
				// for its URI.
				MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
				Uri uri = Uri.fromFile(file);
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when an exception was thrown during writing or publishing.
		return false;
	}

	/**
	 * Side-length threshold in pixels used by ImageCompressL; SetImageCompressTargetSize changes
	 * it for every later call.
	 */
	private static float targetwidth=128;
	public static void SetImageCompressTargetSize(float newValue){
		targetwidth=newValue;
	}

	public static Bitmap ImageCompressL(Bitmap image) {

            if(image.getWidth()>targetwidth||image.getHeight()>targetwidth){
                Matrix matrix = new Matrix();
                // The larger ratio is used, so the shorter side lands on targetwidth and the
                // longer one stays above it. Example with 128: 512x256 gives max(0.25, 0.5) = 0.5,
                // so 256x128. A shorter side already below targetwidth is kept, never enlarged.
                // Smaller images are returned as the same object.
                float scale=Math.min(1, Math.max(targetwidth / image.getWidth(),targetwidth / image.getHeight()));
                matrix.postScale(scale, scale); //长和宽放大缩小的比例
                // Filtering is enabled for smoother scaling; the result is a new bitmap and the
                // input is left as it is.
                return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
            }
            else{
                return image;
            }

	}

	/**
	 * Returns the first non-loopback IPv4 address in interface enumeration order, or "" when there
	 * is none or the enumeration throws.
	 */
	public static String getPrivateIpAddressString() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return "";
	}
}
