/*
 * Reads connectivity state through ConnectivityManager, TelephonyManager and WifiManager and
 * reduces it to the class constants below. getCurrentNetworkType goes through getNetworkClass,
 * which collects either a class constant or a raw telephony code, then getNetworkClassByType sorts
 * it. getNetworkType turns the class into a label, but only when READ_PHONE_STATE is granted. The
 * static service fields are shared by all calls and refetched by every getter, so they are
 * overwritten rather than reused.
 */
package com.sdk.game.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * Information about the current network. The methods in this class require the
 * {@code ACCESS_NETWORK_STATE} permission.
 * 
 */
public class NetworkUtil {

	/**
	 * Class values start at 257, above every telephony code listed below (1 to 15), so
	 * getNetworkClassByType can take both kinds in one int without a clash.
	 */
	public static final int NETWORK_2G = 257;
	public static final int NETWORK_3G = 258;
	public static final int NETWORK_4G = 259;
	public static final int NETWORK_WIFI = 260;
	public static final int NETWORK_UNKNOWN = 261;
	public static final int NETWORK_UNAVAILABLE = 262;

	/**
	 * Hold the service objects from the latest lookup. getNetworkClass reads connectivity and
	 * telephonyManager directly, right after the getter that set them.
	 */
	private static TelephonyManager telephonyManager;
	private static ConnectivityManager connectivity;
	private static WifiInfo wifiInfo;

	/**
	 * Judge if the network is available.
	 * 
	 * @param context
	 *            Context object
	 * 
	 * @return boolean - True means the network is available.
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Any exception, such as a null service result, is printed and reported as no network.
		try {
			NetworkInfo networkInfo = ((ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			if ((networkInfo != null)
					&& (networkInfo.isAvailable() == true))
				return true;
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Raw codes as returned by TelephonyManager.getNetworkType, matched as plain ints in
	 * getNetworkClassByType.
	 */
	private static final int NETWORK_TYPE_UMTS = 3; // 3G
	private static final int NETWORK_TYPE_HSPA = 10; // 3G
	private static final int NETWORK_TYPE_HSUPA = 9; // 3G
	private static final int NETWORK_TYPE_HSDPA = 8; // 3G
	private static final int NETWORK_TYPE_EVDO_A = 6; // 3G
	private static final int NETWORK_TYPE_EVDO_0 = 5; // 3G
	private static final int NETWORK_TYPE_EVDO_B = 12; // 3G
	private static final int NETWORK_TYPE_EHRPD = 14; // 3G
	private static final int NETWORK_TYPE_HSPAP = 15; // 3G
	private static final int NETWORK_TYPE_LTE = 13; // 4G

	private static final int NETWORK_TYPE_1xRTT = 7; // 2G
	private static final int NETWORK_TYPE_CDMA = 4; // 2G
	private static final int NETWORK_TYPE_EDGE = 2; // 2G
	private static final int NETWORK_TYPE_GPRS = 1; // 2G
	private static final int NETWORK_TYPE_IDEN = 11; // 2G

	/**
	 * Looks the service up again on every call and stores it in the static field, so a caller may
	 * read connectivity once this returns non-null.
	 */
	private static ConnectivityManager getConnectivityService(Context context) {
		if (connectivity != null)
			connectivity = null;
		connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connectivity;
	}

	private static TelephonyManager getTelephonyManager(Context context) {
		if (telephonyManager != null)
			telephonyManager = null;
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager;
	}

	public static boolean isWifi(Context context) {
		NetworkInfo networkInfo = NetworkUtil.getNetworkInfo(context);
		if (networkInfo != null
				&& networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

	public static boolean isMobile(Context context) {
		NetworkInfo networkInfo = NetworkUtil.getNetworkInfo(context);
		if (networkInfo != null
				&& networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			return true;
		}
		return false;
	}

	/**
	 * Calls getConnectivityService twice, so the service is fetched twice. Null means either no
	 * service or no active network.
	 */
	private static NetworkInfo getNetworkInfo(Context context) {
		if (NetworkUtil.getConnectivityService(context) != null) {
			return NetworkUtil.getConnectivityService(
					context).getActiveNetworkInfo();
		}
		return null;
	}

	/**
	 * Uses the application context for the WifiManager lookup. The info is fetched anew on every
	 * call and also left in the static field.
	 */
	private static WifiInfo getWifiInfo(Context context) {
		if (wifiInfo != null)
			wifiInfo = null;
		WifiManager wifiManager = (WifiManager) context
				.getApplicationContext().getSystemService(
						Context.WIFI_SERVICE);
		wifiInfo = wifiManager.getConnectionInfo();
		return wifiInfo;
	}

	/**
	 * Returns 0 when no connection info is available.
	 */
	public static int getWifiLinkSpeed(Context context) {
		WifiInfo info = getWifiInfo(context);
		if (info != null)
			return info.getLinkSpeed();
		return 0;
	}

	public static int getWifiRssi(Context context) {
		WifiInfo info = getWifiInfo(context);
		if (info != null)
			return info.getRssi();
		return 0;
	}

	/**
	 * Return the current network class of a connection.
	 * 
	 * @param context
	 *            Context object
	 * 
	 * @return int - Network class of a connection. <br/>
	 *         {@code NETWORK_UNKNOWN, NETWORK_UNAVAILABLE} means there is no
	 *         usable network. <br/>
	 *         {@code NETWORK_2G, NETWORK_3G, NETWORK_4G} means the connection is a
	 *         mobile data connection.<br/>
	 *         {@code NETWORK_WIFI} means the connection is a WIFI connection.
	 */
	public static int getCurrentNetworkType(Context context) {
		return getNetworkClass(context);
	}

	/**
	 * Example: a connected mobile link with telephony code 13 leaves 13 here, which maps to
	 * NETWORK_4G. A missing, unavailable or unconnected link gives NETWORK_UNAVAILABLE. A
	 * connected link that is neither Wi-Fi nor mobile keeps NETWORK_UNKNOWN.
	 */
	private static int getNetworkClass(Context context) {

		int networkType = NETWORK_UNKNOWN;
		try {

			if (NetworkUtil.getConnectivityService(context) == null) {
				return NETWORK_UNKNOWN;
			}

			// Reads the static field that the getConnectivityService call just above has set.
			NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();

			// Both checks must pass; a network that is available but not connected counts as
			// unavailable.
			if (networkInfo != null && networkInfo.isAvailable()
					&& networkInfo.isConnected()) {
				int nType = networkInfo.getType();
				if (nType == ConnectivityManager.TYPE_WIFI) {
					networkType = NETWORK_WIFI;
				} else if (nType == ConnectivityManager.TYPE_MOBILE) {
					if (NetworkUtil.getTelephonyManager(context) == null) {
						return NETWORK_UNKNOWN;
					}
					// The raw telephony code is kept here and classed only at the end.
					networkType = telephonyManager.getNetworkType();
				}

			} else {
				networkType = NETWORK_UNAVAILABLE;
			}

		} catch (Exception ex) {
			// After an exception, whatever networkType already held is still passed on to be
			// classed.
			ex.printStackTrace();
		}

		return getNetworkClassByType(networkType);
	}

	public static String getNetworkType(Context context) {
		// The permission check runs before any network lookup, so without READ_PHONE_STATE the
		// label is UNKNOWN even on Wi-Fi.
		if (!checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
			return "UNKNOWN";
		}
		switch (NetworkUtil.getCurrentNetworkType(context)) {
		case NetworkUtil.NETWORK_2G:
			return "2G";
		case NetworkUtil.NETWORK_3G:
			return "3G";
		case NetworkUtil.NETWORK_4G:
			return "4G";
		case NetworkUtil.NETWORK_WIFI:
			return "WIFI";
		case NetworkUtil.NETWORK_UNAVAILABLE:
			return "UNAVAILABLE";
		case NetworkUtil.NETWORK_UNKNOWN:
		default:
			return "UNKNOWN";
		}
	}

	private static boolean checkPermission(Context context, String permission) {
		return context.getPackageManager().checkPermission(permission,
				context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Any code not listed, and NETWORK_UNKNOWN itself, falls to the default and gives
	 * NETWORK_UNKNOWN.
	 */
	private static int getNetworkClassByType(int networkType) {
		switch (networkType) {
		case NETWORK_UNAVAILABLE:
			return NETWORK_UNAVAILABLE;
		case NETWORK_WIFI:
			return NETWORK_WIFI;
		case NetworkUtil.NETWORK_TYPE_GPRS:
		case NetworkUtil.NETWORK_TYPE_EDGE:
		case NetworkUtil.NETWORK_TYPE_CDMA:
		case NetworkUtil.NETWORK_TYPE_1xRTT:
		case NetworkUtil.NETWORK_TYPE_IDEN:
			return NETWORK_2G;
		case NetworkUtil.NETWORK_TYPE_UMTS:
		case NetworkUtil.NETWORK_TYPE_EVDO_0:
		case NetworkUtil.NETWORK_TYPE_EVDO_A:
		case NetworkUtil.NETWORK_TYPE_HSDPA:
		case NetworkUtil.NETWORK_TYPE_HSUPA:
		case NetworkUtil.NETWORK_TYPE_HSPA:
		case NetworkUtil.NETWORK_TYPE_EVDO_B:
		case NetworkUtil.NETWORK_TYPE_EHRPD:
		case NetworkUtil.NETWORK_TYPE_HSPAP:
			return NETWORK_3G;
		case NetworkUtil.NETWORK_TYPE_LTE:
			return NETWORK_4G;
		default:
			return NETWORK_UNKNOWN;
		}
	}
}
