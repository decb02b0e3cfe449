package com.fenvabex.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's meta-data from the manifest.
 */
public class MetaDataUtils {

    private static Bundle getMetaData() {
        try {
            ApplicationInfo info = AppInfoUtils.getContext().getPackageManager()
                    .getApplicationInfo(AppInfoUtils.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? new Bundle() : info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    /**
     * Any value as text, so a number such as qqAppId reads too. Null when absent.
     */
    public static String getValueCaseToString(String key) {
        Object value = getMetaData().get(key);
        return value == null ? null : value.toString();
    }

    /**
     * A text value, or null when absent or not text.
     */
    public static String getStringValue(String key) {
        return getMetaData().getString(key);
    }
}
