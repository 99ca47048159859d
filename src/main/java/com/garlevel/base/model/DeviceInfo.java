/*
 * Reads device, app, network and location values from Android services through one singleton,
 * using the application context held by ContextUtil. Each getter passes a lambda to read. read
 * turns a missing context, a null value or any thrown exception, such as a missing permission or
 * absent service, into an empty string, so callers get text instead of an exception. The
 * Build-based getters skip read because they only return static fields.
 */
package com.garlevel.base.model;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.telephony.TelephonyManager;

import com.garlevel.base.util.ContextUtil;

/**
 * 设备基本数据。设备不提供的值（无权限、无服务）为空串
 *
 */
public class DeviceInfo {

    private static final DeviceInfo INSTANCE = new DeviceInfo();

    /**
     * Declaring throws Exception lets each lambda call APIs with checked exceptions, such as
     * getPackageInfo, without its own try block.
     */
    private interface Source {
        Object get(Context context) throws Exception;
    }

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    /**
     * With no context set, the source is never called and the result is an empty string. A
     * latitude of 31.2 becomes the text "31.2" through toString.
     */
    private static String read(Source source) {
        Context context = ContextUtil.getInstance().getContext();
        try {
            Object value = context == null ? null : source.get(context);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Prefers the last GPS fix and falls back to the network provider. If both are null, the
     * caller's dereference throws and read yields an empty string.
     */
    private static Location location(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return gps != null ? gps : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    public String getImei() {
        return read(c -> telephony(c).getDeviceId());
    }

    public String getImsi() {
        return read(c -> telephony(c).getSubscriberId());
    }

    public String getMac() {
        return read(c -> ((WifiManager) c.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress());
    }

    public String getAppVersion() {
        return read(c -> c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName);
    }

    public String getLatitude() {
        return read(c -> location(c).getLatitude());
    }

    public String getLongitude() {
        return read(c -> location(c).getLongitude());
    }

    public String getStationInfo() {
        return read(c -> telephony(c).getCellLocation());
    }

    public String getAppId() {
        return read(c -> c.getPackageName());
    }

    public String getAppName() {
        return read(c -> c.getApplicationInfo().loadLabel(c.getPackageManager()));
    }

    public String getScreen() {
        return read(c -> {
            DisplayMetrics dm = c.getResources().getDisplayMetrics();
            return dm.widthPixels + "*" + dm.heightPixels;
        });
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getOsModel() {
        return Build.MODEL;
    }

    public int getOsSdk() {
        return Build.VERSION.SDK_INT;
    }

    public String getOsRelease() {
        return Build.VERSION.RELEASE;
    }

    public String getNetWork() {
        return read(c -> telephony(c).getNetworkOperatorName());
    }

    /**
     * @return ConnectivityManager的网络类型，无网络时为-1
     */
    public int getNetType() {
        // The type travels through read as text. With no active network, getActiveNetworkInfo
        // returns null, the call throws, read returns an empty string and this method returns -1.
        // A Wi-Fi network gives "1" and so 1.
        String type = read(c -> ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo().getType());
        return type.isEmpty() ? -1 : Integer.parseInt(type);
    }

    public String getMachineId() {
        return read(c -> Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID));
    }
}
