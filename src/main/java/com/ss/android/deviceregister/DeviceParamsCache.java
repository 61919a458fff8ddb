/*
 * Builds the chain of file stores for device parameters and caches identifiers read from the
 * device. initStorages appends up to three FileParamsStorage links after the storage it is given,
 * all using one file name and one private key. The getCached methods first check a static field
 * shared by every instance, and otherwise read from DeviceInfoProvider, add mSuffix and store the
 * result. A value that is empty, or a read that throws, is not kept, so the next call reads again.
 */
package com.ss.android.deviceregister;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.deviceregister.config.cache.storage.ParamsStorage;
import com.ss.android.deviceregister.config.cache.storage.StorageUtils;
import com.ss.android.deviceregister.config.cache.storage.FileParamsStorage;
import com.ss.android.deviceregister.device.DeviceInfoProvider;
import com.ss.android.deviceregister.service.DeviceRegisterSettings;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONArray;

public class DeviceParamsCache extends BaseDeviceRegister {
    /**
     * Static, so every instance shares these values once any instance has filled them.
     */
    private static String mCachedDeviceId;
    private static String[] mCachedSerialNumbers;
    private static String mCachedUdid;
    private static JSONArray mCachedJsonArray;
    private static final String PARAMS_NAME_PREFIX = "device_parameters";

    DeviceParamsCache(Context context, boolean i18n) {
        // The context is wrapped through ZeusTransformUtils under the plugin name before the base
        // class receives it.
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.bytedance.minigame.transfer.plugin"), i18n);
    }

    @Override
    public void initStorages(RegisterContext registerInfo, ParamsStorage paramsStorage) {
        // Example: with i18n and mLocal both set the name becomes
        // device_parameters_i18n_local.dat, and with neither it is device_parameters.dat.
        String PARAMS_NAME = "device_parameters";
        if (RegionUtils.isI18n()) {
            PARAMS_NAME = PARAMS_NAME + "_i18n";
        }
        if (mLocal) {
            PARAMS_NAME = PARAMS_NAME + "_local";
        }
        PARAMS_NAME = PARAMS_NAME + ".dat";

        // All three links are built with this same key.
        String privateKey = getPrivateKey(mContext);

        try {
            // Restricted storage uses the fixed folder name device_id, and otherwise the folder
            // name comes from StorageUtils.
            String parentPath = DeviceRegisterSettings.isStorageRestricted() ? "device_id" : StorageUtils.getCacheDirName();
            // The parent of the external cache dir is the app's own external folder; if
            // getExternalCacheDir returns null, the exception is caught and this link is left out.
            String sharedCacheDirPath = mContext.getExternalCacheDir().getParent() + "/" + parentPath;

            ParamsStorage fileParamsStorage = new FileParamsStorage(mContext,
                    true, sharedCacheDirPath, PARAMS_NAME, privateKey);
            paramsStorage.setNext(fileParamsStorage);
            // Moving the tail forward makes the next link attach after this one; if this block
            // fails, the next link attaches to the earlier tail instead.
            paramsStorage = fileParamsStorage;

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The first link always gets true for this flag, but the two links below get false when
        // storage is restricted.
        boolean writeTta = !DeviceRegisterSettings.isStorageRestricted();

        try {
            String filePath;
            // The folder under the external storage root is built by StorageUtils from this
            // encoded value.
            filePath = Environment.getExternalStorageDirectory().getPath() + StorageUtils.resolveSubPath("L0FuZHJvaWQvZGF0YS9jb20uc25zc2RrLmFwaS9ieXRlZGFuY2U=");

            ParamsStorage fileParamsStorage = new FileParamsStorage(mContext,
                    writeTta, filePath, PARAMS_NAME, privateKey);
            paramsStorage.setNext(fileParamsStorage);
            paramsStorage = fileParamsStorage;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String filePath = Environment.getExternalStorageDirectory().getPath() + "/" + StorageUtils.getCacheDirName();

            ParamsStorage fileParamsStorage = new FileParamsStorage(mContext,
                    writeTta, filePath, PARAMS_NAME, privateKey);
            // This is the last link, so the tail is not moved forward.
            paramsStorage.setNext(fileParamsStorage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getCachedDeviceId() {
        String result = mCachedDeviceId;
        // Only a non-empty cached id is returned; null or empty leads to a new read.
        if (!StringUtils.isEmpty(result)) {
            return result;
        }
        try {
            String deviceId = DeviceInfoProvider.getDeviceId(mContext);
            if (!StringUtils.isEmpty(deviceId)) {
                // The suffix is added only to a non-empty id; a null or empty id is still stored,
                // so the next call reads the device again.
                deviceId = deviceId + mSuffix;
            }
            mCachedDeviceId = deviceId;
            return deviceId;
        } catch (Exception e) {
            e.printStackTrace();
            // When the read fails, null is returned and nothing is cached.
            return null;
        }
    }

    @Override
    public String[] getCachedSerialNumbers() {
        String[] result =mCachedSerialNumbers;
        // An empty array counts as not cached, so a device with no serial numbers is read again on
        // each call.
        if (result != null && result.length > 0) {
            return result;
        }
        try {
            String[] serialNumbers = DeviceInfoProvider.getSerialNumbers(mContext);
            if (serialNumbers == null) {
                serialNumbers = new String[0];
            }
            for (int i = 0; i < serialNumbers.length; i++) {
                // The suffix is added to each element in place, so the array that was read is the
                // one cached.
                serialNumbers[i] = serialNumbers[i] + mSuffix;
            }
            result = serialNumbers;
            mCachedSerialNumbers = result;
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getCachedUdid() {
        String result = mCachedUdid;
        if (!StringUtils.isEmpty(result)) {
            return result;
        }
        try {
            String udid = DeviceInfoProvider.getUdid(mContext);
            if (!StringUtils.isEmpty(udid)) {
                udid = udid + mSuffix;
            }
            mCachedUdid = udid;
            return udid;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONArray getCachedJsonArray() {
        JSONArray result = mCachedJsonArray;
        // Any non-null array, even an empty one, is treated as cached.
        if (result != null) {
            return result;
        }
        try {
            result = DeviceInfoProvider.getJsonArray(mContext);
            // The suffix is added only when it is not empty.
            if (!TextUtils.isEmpty(mSuffix)) {
                appendSuffix(result, mSuffix);
            }
            mCachedJsonArray = result;
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
