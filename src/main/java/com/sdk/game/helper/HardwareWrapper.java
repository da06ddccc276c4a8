/*
 * Keeps one shared cache of device and app attributes as strings in a SparseArray, keyed by the
 * int constants below. Callers store values with put and read them with get; both lock on the
 * singleton, so threads can share it. Some getters only read the cache and fall back to a default.
 * Others fetch a missing value from Hardware on first use and store it. IMSI and DEVICE_ID reuse
 * the numbers of SUBSCRIBER_ID and IMEI, so either name reads and writes the same slot.
 */
package com.sdk.game.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.sdk.game.util.Hardware;
import com.sdk.game.util.MiscUtil;
import com.sdk.game.util.Numeric;

public class HardwareWrapper {
	private static final String TAG = HardwareWrapper.class.getSimpleName();

	/**
	 * Holds the values keyed by id; go through put and get so every access holds the lock on this
	 * instance.
	 */
	private SparseArray<String> ids_ = new SparseArray<>();

	public static final int ANDROID_ID = 1;
	public static final int IMEI = 2;
	public static final int SUBSCRIBER_ID = 3; // IMSI
	public static final int DEVICE_UUID = 4;

	public static final int INSTALLATION_ID = 5;
	public static final int CHANNEL_PACKAGE_ID = 6;
	public static final int CHANNEL_FILE_ID = 7;
	public static final int DEVICE_MODEL = 8;
	public static final int DEVICE_PHONE_NUMBER = 9;
	public static final int DEVICE_WIFI_MAC_ADDRESS = 10;
	public static final int DEVICE_BLUE_TOOTH_MAC_ADDRESS = 11;
	public static final int ANDROID_SDK_VERSION = 12;
	public static final int ANDROID_OS_VERSION = 13;
	public static final int VERSION_CODE = 14;

	/**
	 * These are aliases: 3 and 2 are the same keys as SUBSCRIBER_ID and IMEI, not separate
	 * entries.
	 */
	public static final int IMSI = 3;
	public static final int DEVICE_ID = 2;

	public static final int DEFAULT_CHANNEL_ID = 1;
	/**
	 * 手机屏幕宽度像素
	 */
	public static final int WIDTH_PIXELS = 90;
	/**
	 * 手机屏幕高度像素
	 */
	public static final int HEIGHT_PIXELS = 91;

	private HardwareWrapper() {
	}

	/**
	 * The holder class is loaded on the first getInstance call, and the JVM makes that first
	 * creation happen only once.
	 */
	private static class HardwareWrapperHolder {

		private static final HardwareWrapper instance_ = new HardwareWrapper();
	}

	public static HardwareWrapper getInstance() {
		return HardwareWrapperHolder.instance_;
	}

	public void put(int id, String value) {
		synchronized (this) {
			ids_.put(id, value);
		}
	}

	public String get(int id) {
		synchronized (this) {
			return ids_.get(id);
		}
	}

	/**
	 * Unlike the lazy getters, this never asks Hardware; a missing or empty entry comes back as
	 * "".
	 */
	public String getDeviceUUID() {
		String deviceUUID = get(DEVICE_UUID);
		if (!TextUtils.isEmpty(deviceUUID)) {
			return deviceUUID;
		} else {
			return "";
		}
	}

	public String getInstallationID()
	{
		return get(INSTALLATION_ID);
	}

	/**
	 * Falls back to DEFAULT_CHANNEL_ID (1) when the stored text is missing, empty or rejected by
	 * MiscUtil.isNumeric; for example "12" gives 12 and "abc" gives 1.
	 */
	public int getPackageChannel()
	{
		String sResult = get(CHANNEL_PACKAGE_ID);
		if(TextUtils.isEmpty(sResult) || MiscUtil.isNumeric(sResult) == false)
		{
			return DEFAULT_CHANNEL_ID;
		}
		else{
			return Integer.valueOf(sResult);
		}
	}

	/**
	 * Same parsing and fallback as getPackageChannel, but reads the CHANNEL_FILE_ID slot.
	 */
	private int getFileChannel()
	{
		String result  = get(CHANNEL_FILE_ID);
		if(TextUtils.isEmpty(result) || MiscUtil.isNumeric(result) == false)
		{
			return DEFAULT_CHANNEL_ID;
		}
		else
		{
			return Integer.valueOf(result);
		}
	}

	/**
	 * The value is cached only after a lookup; an empty result is stored too, but because
	 * TextUtils.isEmpty treats it as missing, the next call queries Hardware again.
	 */
	public String getDeviceModel() {
		String model = get(DEVICE_MODEL);
		if (TextUtils.isEmpty(model)) {
			model = Hardware.getDeviceModel();
			put(DEVICE_MODEL, model);
		}
		return model;
	}

	/**
	 * Stores whatever Hardware returns, null included, and turns only the returned value into ""
	 * so callers never get null here.
	 */
	public String getIMEI(Context context) {
		String imei = get(IMEI);
		if (TextUtils.isEmpty(imei)) {
			imei = Hardware.getDeviceId(context);
			put(IMEI, imei);
		}
		return imei == null ? "" : imei;
	}

	/**
	 * Reads only the cache and never queries the device, so it returns "" until getIMEI or put has
	 * filled the IMEI slot.
	 */
	public String getCacheIMEI() {
		String imei = get(IMEI);
		if (!TextUtils.isEmpty(imei)) {
			return imei;
		}
		return "";
	}

	/**
	 * Without a Context the lookup is skipped, so the result can be null or whatever was cached
	 * earlier.
	 */
	public String getDevicePhoneNumber(Context context) {
		String phoneNumber = get(DEVICE_PHONE_NUMBER);
		if (TextUtils.isEmpty(phoneNumber) && context != null) {
			phoneNumber = Hardware.getPhoneNumber(context);
			put(DEVICE_PHONE_NUMBER, phoneNumber);
		}
		return phoneNumber;
	}

	/**
	 * Same lazy pattern as the phone number: it queries only with a non-null Context and may
	 * return null.
	 */
	public String getWifiMacAddress(Context context) {
		String macAddr = get(DEVICE_WIFI_MAC_ADDRESS);
		if (TextUtils.isEmpty(macAddr) && context != null) {
			macAddr = Hardware.getWifiMacAddress(context);
			put(DEVICE_WIFI_MAC_ADDRESS, macAddr);
		}
		return macAddr;
	}

	/**
	 * 获取网络 模式
	 */
	public String getNetworkTypeName(Context context) {
		return Hardware.getNetworkTypeName(context);
	}

	/**
	 * Returns "1" when no version code has been stored.
	 */
	public String getVersionCode() {
		String ret = get(VERSION_CODE);
		if(!TextUtils.isEmpty(ret)) {
			return ret;
		}else{
			return "1";
		}
	}


	/**
	 * The SDK version is cached as a string, such as "30", and parsed back into an int on every
	 * call.
	 */
	public int getAndroidSDKVersion() {
		String ver = get(ANDROID_SDK_VERSION);
		if (TextUtils.isEmpty(ver)) {
			ver = "" + Hardware.getSDKVersion();
			put(ANDROID_SDK_VERSION, ver);
		}
		if (!TextUtils.isEmpty(ver)) {
			return Integer.valueOf(ver);
		} else
			return 0;
	}

	public String getAndroidOSVersion() {

		String ver = get(ANDROID_OS_VERSION);
		if (TextUtils.isEmpty(ver)) {
			ver = Hardware.getOSVersion();
			put(ANDROID_OS_VERSION, ver);
		}

		return ver;
	}

	/**
	 * Passes 0 as the fallback to Numeric.convertToNumber for when the stored width string cannot
	 * be used.
	 */
	public int getWidthPixels() {
		String str = this.get(WIDTH_PIXELS);
		return Numeric.convertToNumber(str, 0);
	}

	/**
	 * Same conversion as getWidthPixels, applied to the HEIGHT_PIXELS slot.
	 */
	public int getHeightPixels() {
		String str = this.get(HEIGHT_PIXELS);
		return Numeric.convertToNumber(str, 0);
	}
}
