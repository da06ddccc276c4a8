/*
 * Gathers device and network identifiers: a persisted install UUID, a cached Google advertising
 * ID, telephony values, the Wi-Fi MAC address and the network type. getUUID and getGoogleAdid each
 * read their own SharedPreferences file first. When that holds nothing, getUUID builds an ID from
 * the Android ID, or from a random seed, plus build fields and saves it. getGoogleAdid in that
 * case fetches the ID on a new thread, saves it and reports it through AdidLister. The telephony,
 * Wi-Fi and network getters catch exceptions and return null, false or a fixed fallback string
 * instead of throwing.
 */
package com.sdk.game.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.sdk.game.sdk.manager.ModuleManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Pattern;

public class Hardware {
    private static final String TAG = "Hardware";

    //手机唯一标识存储文件
    private static final String UUID_FILE = "config";
    /**
     * Key for the generated install UUID in the "config" preferences file.
     */
    private static final String UUID_KEY = "uuid";

    /**
     * The advertising ID is cached in its own preferences file, apart from the install UUID.
     */
    private static final String ADID_FILE = "googleadidconfig";
    private static final String ADID_KEY = "googleadid";

    /**
     * Package name of Google Play services, which getAdvertisingId checks for before asking for
     * the advertising ID.
     */
    public static final String PAK_GOOGLE_PLAY_SERVICE = "com.google.android.gms";


    //获得设备的UUID
    public static String getUUID(Context context) {
        // readUUID returns "" when nothing is stored, so the first call, or any call after app
        // data is cleared, creates and saves a new ID. Later calls return the saved one even if
        // the Android ID or build fields have changed since.
        String uuid = readUUID(context);
        if (uuid == null || uuid.length() == 0) {
            uuid = createUUID(context);
            saveUUID(context, uuid);
        }
        return uuid;
    }

    //googleadid
    public static void getGoogleAdid(final Context context, final AdidLister lister) {
        // A cached non-empty ID goes to lister at once on the caller's thread; otherwise a new
        // thread fetches it and calls lister there, so callers that touch UI must switch threads
        // themselves.
        try {
            String googleadid = readGoogleAdid(context);
            Log.e("aaa", googleadid);
            if (googleadid == null || googleadid.length() == 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String google_adid_str = AdvertisingIdClient.getGoogleAdId(context);
                            if (null == google_adid_str) {
                                google_adid_str = "";
                            }
                            // The all-zero value is mapped to empty, the same as null.
                            if (google_adid_str.equals("00000000-0000-0000-0000-000000000000")) {
                                google_adid_str = "";
                            }

                            // An empty result is saved too, but because readGoogleAdid returns ""
                            // either way, the next call fetches again rather than using the cache.
                            saveGoogleAdid(context, google_adid_str);
                            Log.e("aaa", google_adid_str);
                            if (lister != null) {
                                lister.onResult(google_adid_str);
                            }
                        } catch (Exception e) {
                            // A failure during the fetch reports "" to lister rather than leaving
                            // it uncalled.
                            if (lister != null) {
                                lister.onResult("");
                            }
                        }
                    }
                }).start();
            } else {
                if (lister != null) {
                    if (null == googleadid) {
                        googleadid = "";
                    }
                    lister.onResult(googleadid);
                }
            }
        } catch (Exception e) {
            if (lister != null) {
                lister.onResult("");
            }
        }

    }

    //读取存储的GoogleAdid
    private static String readGoogleAdid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(ADID_FILE, Context.MODE_PRIVATE);
        return sp.getString(ADID_KEY, "");
    }

    //保存手机 GoogleAdid 到本地
    private static void saveGoogleAdid(Context context, String uuid) {
        SharedPreferences sp = context.getSharedPreferences(ADID_FILE, Context.MODE_PRIVATE);
        // commit() writes before returning, so the value is stored by the time lister receives it.
        sp.edit().putString(ADID_KEY, uuid).commit();
    }

    //保存手机唯一id到本地（本地文件）
    private static void saveUUID(Context context, String uuid) {
        SharedPreferences sp = context.getSharedPreferences(UUID_FILE, Context.MODE_PRIVATE);
        // The synchronous commit() lets the next getUUID call read the ID just created.
        sp.edit().putString(UUID_KEY, uuid).commit();
    }

    //创建唯一id
    private static String createUUID(Context context) {
        //用于生成标识的种子
        String serialno = "";

        //无效的AndroidID
        String invalidAndroidId = "9774d56d682e549c";

        //获取安卓ID
        String androidID = "";
        androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        //AndroidID无效时用随机数代替
        if ((androidID == null) || (androidID.length() == 0) || (androidID.equals(invalidAndroidId)) || (Pattern.matches("0{11,}", androidID))) {

            //获取随机数，用于填充种子
            Random random = new Random();
            // Three random ints in hex without leading zeros, so the seed is up to 24 hex
            // characters and differs each time an ID is created.
            serialno = Integer.toHexString(random.nextInt()) + Integer.toHexString(random.nextInt()) + Integer.toHexString(random.nextInt());
        } else {
            serialno = androidID;
        }

        //android id和设备信息生成唯一标识
        UUID u = new UUID(serialno.hashCode(), getPhoneInfo(context).hashCode());
        //获得唯一标识的字符串
        return u.toString();
    }

    //获得设备信息
    private static String getPhoneInfo(Context context) {
        // Gives e.g. "brand/product/device/id/inc/"; a system update that changes a field changes
        // this hash, but not a UUID already saved.
        StringBuffer sbDeviceInfo = new StringBuffer();
        sbDeviceInfo.append(Build.BRAND + "/");
        sbDeviceInfo.append(Build.PRODUCT + "/");
        sbDeviceInfo.append(Build.DEVICE + "/");
        sbDeviceInfo.append(Build.ID + "/");
        sbDeviceInfo.append(Build.VERSION.INCREMENTAL + "/");

        return sbDeviceInfo.toString();
    }

    //读取存储的UUID
    private static String readUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(UUID_FILE, Context.MODE_PRIVATE);
        return sp.getString(UUID_KEY, "");
    }


    /**
     * 获得设备硬件标识
     *
     * @param context 上下文
     * @return 设备硬件标识
     */
    public static String getDeviceId(Context context) {
        // Tries the telephony device ID first and uses the Android ID if that returns null or
        // throws. When no TelephonyManager is available, no fallback runs and null is returned.
        String deviceId = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                try {
                    deviceId = tm.getDeviceId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (deviceId == null) {
                    deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * 获取SIM卡的IMSI码
     */
    public static String getSubscriberId(Context context) {
        // Null when the service is missing or the call throws, for example when the app lacks
        // permission to read phone state.
        String subscriberId = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    subscriberId = telephonyManager.getSubscriberId();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subscriberId;
    }


    /**
     * 判断SIM卡可用性
     */
    public static boolean hasSIMCard(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // Only SIM_STATE_READY counts; absent, locked or any other state returns false.
                int simState = tm.getSimState();
                switch (simState) {
                    case TelephonyManager.SIM_STATE_READY:
                        return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * SIM卡的运营商代码
     */
    public static String getSimOperator(Context context) {
        // Returns null unless the SIM is ready; otherwise the platform gives the operator's MCC
        // and MNC digits.
        if (hasSIMCard(context)){
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    return telephonyManager.getSimOperator();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取设备型号
     */
    public static String getDeviceModel() {
        // Never returns null: a null or empty model becomes "".
        String deviceModel = Build.MODEL;
        if (!TextUtils.isEmpty(deviceModel)) {
            return deviceModel;
        }
        return "";
    }

    /**
     * 取设备的SDK版本号
     */
    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 取设备的版本名
     */
    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取手机号码
     */
    public static String getPhoneNumber(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // Null when the service is missing or the call throws; the number itself may also
                // come back null or empty.
                return telephonyManager.getLine1Number();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 获取wifi的mac地址
     */
    public static String getWifiMacAddress(Context context) {
        try {
            WifiManager wifiMng = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = (wifiMng == null) ? null : wifiMng.getConnectionInfo();
            if (info != null) {
                return info.getMacAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 获取网络类型
     */
    public static String getNetworkTypeName(Context context) {
        // Starts with the fallback so that an exception, such as a missing network-state
        // permission, still yields "0-UNKNOWN".
        String ret = "0-UNKNOWN";
        try {
            ret = _getNetworkTypeName(context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }


    /**
     * 获取网络类型
     */
    private static String _getNetworkTypeName(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null) {
                    int mNetType = info.getType();
                    if (mNetType == ConnectivityManager.TYPE_MOBILE) {
                        // Mobile results have three parts, such as "0-13-LTE" with the subtype
                        // number and name. The leading 0 is shared with "0-UNKNOWN", so callers
                        // must read the parts rather than the first digit alone.
                        return "0" + "-" + info.getSubtype() + "-" + info.getSubtypeName();
                    }
                    if (mNetType == ConnectivityManager.TYPE_WIFI) {
                        return ("1-WIFI");
                    }
                }
            }
        }
        // Reached with a null context, no connectivity service, no active network, or a type other
        // than mobile or Wi-Fi, such as Ethernet.
        return ("0-UNKNOWN");
    }


    /**
     * 获取设备的唯一ID
     */
    private static UUID factory(Context context) {
        try {
            //-- 特定的安装编号
            String sID = "";

            if (!TextUtils.isEmpty(sID)) {
                return UUID.nameUUIDFromBytes(sID.getBytes("utf8"));
            }

            final String deviceID = getDeviceId(context);
            // nameUUIDFromBytes makes an MD5-based version 3 UUID, so the same device ID always
            // maps to the same UUID; a null device ID gives a random UUID that differs on every
            // call.
            return (deviceID != null ? UUID.nameUUIDFromBytes(deviceID.getBytes("utf8")) : UUID.randomUUID());

        } catch (UnsupportedEncodingException ignored) {
            throw new RuntimeException(ignored);
        }
    }


    /**
     * 获取设备唯一标识
     *
     * @param context 上下文
     * @return 设备唯一标识
     */
    public static String getDeviceUUID(Context context) {
        String str = null;
        try {
            // A failure while building the UUID is printed, and null is returned.
            str = factory(context).toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return str;
    }


    /**
     * 获取googleServer ADId
     */
    public static String getAdvertisingId(Activity activity) throws Exception {
        // Returns "" when Google Play services is not installed; otherwise any exception from the
        // ID lookup reaches the caller.
        boolean isPackage = checkPackageApp(PAK_GOOGLE_PLAY_SERVICE);
        if (isPackage) {
            return AdvertisingIdClient.getGoogleAdId(activity);
        } else {
            return "";
        }
    }

    /**
     * 检测设备是否安装指定包名的APP
     *
     * @param packageName 包名
     * @return 设备安装指定包名的APP
     */
    public static boolean checkPackageApp(String packageName) {
        List<String> pName = new ArrayList<>();
        // Uses the application context held by ModuleManager rather than a context passed in by
        // the caller.
        PackageManager pManager = ModuleManager.getApplicationContext().getPackageManager();
        // Copies every installed package name the platform lets this app see, then checks
        // membership with a linear contains. On newer Android versions, packages the app hasn't
        // declared it queries may be left out.
        List<PackageInfo> paklist = pManager.getInstalledPackages(0);
        if (paklist != null)
            for (int i = 0; i < paklist.size(); i++) {
                String pak = (paklist.get(i)).packageName;
                pName.add(pak);
            }

        return pName.contains(packageName);
    }


    /**
     * Callback for getGoogleAdid; it receives the ID, or "" when none is available or a step
     * fails, and may run on a background thread.
     */
    public interface AdidLister {
        void onResult(String adid);
    }
}
