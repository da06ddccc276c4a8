/*
 * Sends JSON-over-HTTP requests to the SDK server through OkHttp and delivers parsed results to a
 * ResultCallback on the Android main thread. req builds the URL from Api, attaches device and app
 * headers from addGeneralParameters, and either posts the params as a JSON body or appends them as
 * query parameters. Responses are parsed with the callback's mType into a CommonResultBaseBean,
 * and a code of 0 counts as success. The singleton instance supplies the shared Gson and
 * main-thread Handler used by the delivery helpers, while sign and the MD5 helpers build hex
 * digests of request data.
 */
package com.sdk.game.network;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.sdk.game.sdk.config.ConfigWrapper;
import com.sdk.game.sdk.manager.ModuleManager;
import com.sdk.game.util.ContextUtils;
import com.sdk.game.util.DynamicResource;
import com.sdk.game.util.NetworkUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpHelper {
    private static HttpHelper mInstance;
    /**
     * Bound to the main looper, so callbacks posted through it run on the UI thread whichever
     * OkHttp thread produced the result.
     */
    private Handler mDelivery = new Handler(Looper.getMainLooper());
    private Gson mGson = new Gson();

    private HttpHelper() {
    }


    public static HttpHelper getInstance() {
        if (mInstance == null) {
            synchronized (HttpHelper.class) {
                // The second check inside the lock stops a thread that waited for the lock from
                // replacing an instance another thread already created.
                if (mInstance == null) {
                    mInstance = new HttpHelper();
                }
            }
        }
        return mInstance;
    }


    private static OkHttpClient getOkHttpClient() {
        // A new client with 15-second connect, read and write timeouts is built for every request.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15 * 1000, TimeUnit.MILLISECONDS);
        builder.readTimeout(15 * 1000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(15 * 1000, TimeUnit.MILLISECONDS);
        return builder.build();
    }


    public static void cancelReq(Call tag) {
        // A null call is ignored, and any exception thrown by cancel is swallowed.
        if (tag == null) {
            return;
        }
        try {
            tag.cancel();
        } catch (Exception e) {

        }
    }


    public static Headers addGeneralParameters(Context context) {
        // time is Unix seconds cast to int, and device-uid is the MD5 hex of the device id rather
        // than the raw id.
        return new Headers.Builder()
                .set("time", String.valueOf((int) (System.currentTimeMillis() / 1000)))
                .set("channel-id", "2")
                .set("device-uid", HttpHelper.getMD5(ContextUtils.getDeviceId(context)))
                .set("platform", ContextUtils.getDeviceName())
                .set("app-version-code", ContextUtils.getVersionName(context))
                .set("sdk-version-code", "1.0.0")
                .set("build-version-code", ContextUtils.getVersionCode(context))
                .set("brand", String.valueOf(Build.MANUFACTURER))
                .set("model", Build.MODEL)
                .set("os-version", String.valueOf(Build.VERSION.RELEASE))
                .set("os-flag", String.valueOf(Build.DISPLAY))
                .set("resolution", ContextUtils.getResolutionAsString(context))
                .set("network", NetworkUtil.getNetworkType(context))
                .set("imei", ContextUtils.getIMEI(context))
                .set("is-app", "1")
                .set("language", ContextUtils.getLanguage(context))
                .build();
    }


    public static Call get(final String url, HashMap<String, Object> params, final ResultCallback resCallback) {
        return req(false, url, params, resCallback);
    }

    public static Call post(final String url, HashMap<String, Object> params, final ResultCallback resCallback) {
        return req(true, url, params, resCallback);
    }


    public static Call req(boolean isPost, final String api, HashMap<String, Object> params, final ResultCallback resCallback) {
        final Activity context = ModuleManager.getParentActivity();
        // A null parent activity counts as no network, and then no callback is made at all;
        // otherwise onError(-1) runs synchronously on the caller's thread. Either way null is
        // returned instead of a Call, so callers must handle a null return.
        if (!isNetworkConnected(context)) {
            if (context != null && (context == null || !context.isFinishing())) {
                resCallback.onError(-1, "network error");
            }
            return null;
        }
        String versionUrl = Api.getBaseUrl() + Api.getBaseVersion();
        final String url = versionUrl + api;

        // The tag is the full URL plus a random number below 10000; it is attached to the request
        // but nothing here reads it back.
        String tag = url + new Random().nextInt(10000);
        if (params == null) {
            params = new HashMap<>();
        }

        if (context != null) {
            context.getApplicationContext();
        }

        Request request;
        // Raw-typed final alias, so the anonymous callback can log the params in debug mode.
        final HashMap finalParams = params;
        if (isPost) {
            Headers headers = addGeneralParameters(context);
            request = new Request.Builder().url(url)
                    .tag(tag)
                    .headers(headers)
                    .cacheControl(CacheControl.FORCE_NETWORK)
                    .post(RequestBody.create(MediaType.parse("application/json;"), getInstance().mGson.toJson(params)))
                    .build();
        } else {
            Headers headers = addGeneralParameters(context);
            // HttpUrl.get throws IllegalArgumentException if the combined string is not a valid
            // http or https URL.
            HttpUrl.Builder getUrl = HttpUrl.get(url).newBuilder();
            // Each value is turned into text with String.valueOf, so a null value is sent as the
            // text null.
            for (String key : params.keySet()) {
                getUrl.addQueryParameter(key, String.valueOf(params.get(key)));
            }
            request = new Request.Builder()
                    .headers(headers)
                    .cacheControl(CacheControl.FORCE_NETWORK)
                    .url(getUrl.build())
                    .tag(tag)
                    .get()
                    .build();
        }
        final Call call = getOkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures report code -1 with a localized message, but only while the
                // activity is still alive.
                if (context != null && (context == null || !context.isFinishing())) {

                    if (ConfigWrapper.getInstance().debugging()) {
                        try {
                            Log.e("hxl_data", "");
                            Log.e("hxl_data", "---------------start------------");
                            Log.e("hxl_data", "Api:" + url);
                            Log.e("hxl_data", "param:" + finalParams.toString());
                            Log.e("hxl_data", e.getMessage());
                            Log.e("hxl_data", "---------------end------------");
                            Log.e("hxl_data", "");
                        } catch (Exception exception) {
                        }
                    }

                    getInstance().sendFailResultCallback(-1, DynamicResource.getString(context, "xmsdk_network_error"), resCallback);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // HTTP error statuses close the body and report the status code and reason, even
                // if the activity is finishing.
                if (!response.isSuccessful()) {
                    response.close();
                    getInstance().sendFailResultCallback(response.code(), response.message(), resCallback);
                    return;
                }
                if (context != null && (context == null || !context.isFinishing())) {
                    // string() reads the whole body and closes it.
                    String str = response.body().string();

                    if (ConfigWrapper.getInstance().debugging()) {
                        try {
                            Log.e("hxl_data", "");
                            Log.e("hxl_data", "---------------start------------");
                            Log.e("hxl_data", "Api:" + url);
                            Log.e("hxl_data", "param:" + finalParams.toString());
                            Log.e("hxl_data", str);
                            Log.e("hxl_data", "---------------end------------");
                            Log.e("hxl_data", "");
                        } catch (Exception exception) {
                        }
                    }

                    try {
                        // mType decides which concrete bean Gson builds; a body that fails to
                        // parse, or a null bean, ends up in the catch and is reported as code 500.
                        CommonResultBaseBean baseBean = getInstance().mGson.fromJson(str, resCallback.mType);
                        int code = baseBean.getCode();
                        // E.g. a body with code 0 goes to onSuccess with the bean, while code 1001
                        // and msg x goes to onError(1001, "x").
                        if (code == 0) {
                            getInstance().sendSuccessResultCallback(baseBean, resCallback);
                        } else {
                            getInstance().sendFailResultCallback(code, baseBean.getMsg(), resCallback);
                        }
                    } catch (Exception e) {
                        getInstance().sendFailResultCallback(500, e.getMessage(), resCallback);
                    }
                } else {
                    // When the activity is finishing, the response is closed and the callback is
                    // never invoked.
                    response.close();
                }
            }
        });
        return call;
    }


    private void sendSuccessResultCallback(final Object object, final ResultCallback callback) {
        // Posting to the handler instead of calling directly moves delivery onto the main thread.
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(object);
            }
        });
    }


    private void sendFailResultCallback(final int code, final String msg, final ResultCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, msg);
            }
        });
    }



    public static boolean isNetworkConnected(Context context) {
        // A null context always gives false; otherwise any active network counts as connected.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return true;
            }
        }
        return false;
    }


    public static String sign(HashMap<String, Object> params) {
        // Keys are sorted as Objects, so they must be mutually Comparable; with String keys the
        // order is lexicographic.
        Object[] keys = params.keySet().toArray();
        Arrays.sort(keys); // 将参数名排序
        StringBuffer buff = new StringBuffer();
        for (Object key : keys) { // 串连所有参数
            buff.append(key);
            buff.append("=");
            buff.append(params.get(key));
            buff.append("&");
        }
        String str = "";

        // Drops the trailing '&'; e.g. {b=2, a=1} becomes a=1&b=2, and an empty map gives an empty
        // string.
        if (buff.length() == 0) {
            str = buff.toString();
        } else {
            str = buff.substring(0, buff.length() - 1);
        }
        // The joined string plus a fixed suffix is hashed and upper-cased, giving 32 hex
        // characters.
        String md5 =getMD5(str + "YOUR_SIGN_SECRET").toUpperCase();
        if(ConfigWrapper.getInstance().debugging()){
            Log.e("sign",str+"====>"+md5);
        }
        return md5;
    }

    public static String getMD5(String str) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // digest yields 16 bytes, which toHexString turns into 32 lowercase hex characters.
        byte[] byteArray = messageDigest.digest();

        return toHexString(byteArray);
    }


    private static String toHexString(byte[] bytes) {
        Formatter formatter = new Formatter();
        for (byte b : bytes) {
            // %02x pads each byte to exactly two characters; e.g. the byte 0x0A gives 0a.
            formatter.format("%02x", b);
        }
        String result = formatter.toString();
        formatter.close();
        return result;
    }


    /**
     * MD5加密字符串
     */
    public static String md5(String message) {
        byte[] digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(message.getBytes("UTF-8"));
            digest = md.digest();
        } catch (NoSuchAlgorithmException ex) {
            // A missing algorithm is rethrown as an unchecked exception instead of being printed.
            throw new RuntimeException("没有md5这个算法！");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return hex(digest, false);
    }

    public static String hex(byte[] input, boolean zeroTerminated) {
        int j = 0;
        char[] o = new char[input.length * 2];
        // Lookup tables map every unsigned byte value to its high and low hex digit; e.g. 171 maps
        // to 'a' and 'b'.
        char[] h = new char[256];
        char[] l = new char[256];
        for (int i = 0; i < 256; i++) {
            h[i] = Character.forDigit(i >> 4, 16);
            l[i] = Character.forDigit(i & 0xF, 16);
        }
        for (int i = 0; i < input.length; i++) {
            // Masking to 0..255 lets a negative byte index the tables.
            int in = input[i] & 0xFF;
            // With zeroTerminated set, output stops at the first zero byte; md5 passes false, so
            // all 16 digest bytes are kept.
            if (in == 0 && zeroTerminated) {
                break;
            }
            o[j++] = h[in];
            o[j++] = l[in];
        }
        // Only the j characters actually written are used, so an early stop returns a shorter
        // string.
        return new String(o, 0, j);
    }
}
