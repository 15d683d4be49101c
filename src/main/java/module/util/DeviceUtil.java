/*
 * Gives device identity values: the device model and brand, and an ID taken from the first
 * non-empty source. The sources are tried in order: the telephony device ID, then ANDROID_ID, then
 * a value stored earlier in preferences. If all are empty, a newly generated UUID is stored under
 * the same key.
 */
package module.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceUtil {

    public static TelephonyManager getTM(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * An exception from getDeviceId, such as a missing permission, is swallowed so the next source
     * is tried. The stored "did" value is reached only when both system sources come back empty.
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        try {
            deviceId = getTM(context).getDeviceId();
        } catch (Exception e) {
            // 无权限或不支持时改用其他来源
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = SharedPreferencesUtil.get("did", null);  /*读取保存的设备id*/
        }
        if (TextUtils.isEmpty(deviceId)) {
            /* 随机生成一个设备id后保存*/
            deviceId = UUIDUtil.getUUID();
            SharedPreferencesUtil.put("did", deviceId);
        }

        return deviceId;
    }


    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
