/*
 * Collects device, app, carrier, network and install details once in the constructor and turns
 * them into a flat JSONObject of string values. Each field is public and starts as an empty
 * string, or "false" for fromStore, until the constructor overwrites it.
 */
package ru.dravorio.game.utils.info;

import android.content.Context;

import org.json.JSONObject;

public class DeviceInfo {
    public String deviceModel = "";
    public String deviceManufacturer = "";
    public String deviceOsVersion = "";
    public String appVersionName = "";
    public String appVersionCode = "";
    public String networkOperator = "";
    public String networkName = "";
    public String deviceCountry = "";
    public String firstInstallBuildNo = "";
    public String activeNetworkDevice = "";
    public String fromStore = "false";

    public DeviceInfo(Context context) {
        deviceModel = Utility.getDeviceModel();
        deviceManufacturer = Utility.getDeviceManufacturer();
        deviceOsVersion = Utility.getAndroidVersion();
        appVersionName = Utility.getVersionName(context);
        // The version code is stored as a string, so every value in toJson is a string.
        appVersionCode = String.valueOf(Utility.getVersionCode(context));
        networkOperator = Utility.getNetworkOperator(context);
        networkName = Utility.getCarrierName(context);
        deviceCountry = Utility.getCountryCode(context);
        // If no value was ever saved under "firstInstallBuildNo", the value defaults to "1".
        firstInstallBuildNo = SettingManager.init(context).getString("firstInstallBuildNo", "1");
        activeNetworkDevice = Utility.getNetworkType(context);
        fromStore = String.valueOf(Utility.isFromPlayStore(context));
    }

    /**
     * Keys are capitalised forms of the field names, and fromStore is written under "isFromStore".
     * If any put throws, the exception is logged and null is returned, so callers must handle
     * null.
     */
    public JSONObject toJson() {
        JSONObject data = new JSONObject();
        try {
            data.put("DeviceModel", deviceModel);
            data.put("DeviceManufacturer", deviceManufacturer);
            data.put("DeviceOsVersion", deviceOsVersion);
            data.put("AppVersionName", appVersionName);
            data.put("AppVersionCode", appVersionCode);
            data.put("NetworkOperator", networkOperator);
            data.put("NetworkName", networkName);
            data.put("DeviceCountry", deviceCountry);
            data.put("FirstInstallBuildNo", firstInstallBuildNo);
            data.put("ActiveNetworkDevice", activeNetworkDevice);
            data.put("isFromStore", fromStore);
            return data;
        } catch (Exception e) {
            Utility.debugExeption(e);
            return null;
        }
    }

    /**
     * Getters exist only for some fields. appVersionCode, networkName, firstInstallBuildNo and
     * fromStore are read through the public fields.
     */
    public String getDeviceOsVersion() {
        return deviceOsVersion;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getNetworkOperator() {
        return networkOperator;
    }

    public String getDeviceCountry() {
        return deviceCountry;
    }

    public String getActiveNetworkDevice() {
        return activeNetworkDevice;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public String getDeviceModel() {
        return deviceModel;
    }
}
