/*
 * Stores and reads typed values in the app's default SharedPreferences, which are loaded once
 * through the App context and cached in a static field. Every key passes through encodeString, and
 * string values pass through encodeString on write and decodeString on read, so all accessors
 * agree on the stored form of a key. Objects are kept as Gson JSON strings, and files are copied
 * into the internal files directory with only their path stored under the key. Writes use apply,
 * so the in-memory value is visible at once while the disk write happens in the background.
 */
package com.tortelix.statistic.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.tortelix.statistic.base.App;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Set;

public class SPUtil {

    /**
     * Defaults returned for a missing key: a stored -1 or false looks the same as no entry at all.
     */
    private static final int INVALID_INT_VALUE = -1;
    private static final float INVALID_FLOAT_VALUE = -1;
    private static final String INVALID_STRING_VALUE = null;
    private static final long INVALID_LONG_VALUE = -1L;
    private static final boolean INVALID_BOOLEAN_VALUE = false;

    /**
     * Created on the first encode or decode and kept for the life of the process.
     */
    private static Encrypt encrypt;

    private static SharedPreferences sharedPreferences;


    /**
     * Key constants are numeric strings used verbatim as preference names; changing a value leaves
     * data under the old name unreachable.
     */
    public static final String KEY_UMENG_REGISTER_ID = "1001";
    public static final String KEY_DOWNLOAD_APP_SUCCESS = "1004";
    public static final String KEY_STORE_SHOW_GUIDE = "1005";
    public static final String KEY_STORE_JOIN_CLUB = "1006";
    public static final String KEY_STORE_SHOW_TODAY_DETAIL_GUIDE = "1007";
    public static final String KEY_STORE_LAST_TIME = "1008";
    public static final String KEY_STORE_CHANNEL = "1009";
    public static final String KEY_STORE_SHOW_TODAY_GUIDE = "1010";
    public static final String KEY_STORE_LOGIN_WEIXIN = "1011";
    public static final String KEY_STORE_LOGIN_QQ = "1012";
    public static final String KEY_STORE_LOGIN_SINA = "1013";
    public static final String KEY_STORE_SHOW_EDIT_PROFILE = "1014";
    public static final String KEY_STORE_CACHE_LOCATION_FIX = "1015";
    public static final String KEY_TOURIST_RONG_CLOUD_TOKEN = "1016";
    public static final String KEY_RONG_CLOUD_TOKEN = "1017";
    public static final String KEY_SHARE_CONFIG = "1018";
    public static final String KEY_STORE_CURRENT_USER = "1019";
    public static final String KEY_STORE_CROP_TO_POSTER = "1020";
    public static final String KEY_STORE_CURRENT_USER_INFO = "1021";
    public static final String KEY_STORE_ENABLE_NOTIFICATION = "1022";
    public static final String KEY_STORE_VIDEO_PIC = "1023";
    public static final String KEY_STORE_DEVICE_INFO = "1024";
    public static final String KEY_POINT_PS = "1025";
    public static final String KEY_LONGIN_NAME = "1026";
    public static final String KEY_HOT_CHANNEL = "1027";
    public static final String KEY_STATISTICS = "1028";
    public static final String KEY_STATISTICS_PAGE = "1029";

    private SPUtil() {
        // do nothing
    }

    /**
     * The lazy setup is not synchronized; if two threads make the first call at once, each may
     * assign the field, but both use preferences for the same context.
     */
    private static SharedPreferences getSharedPreferences() {
        if (sharedPreferences == null) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance().getContext());
        }
        return sharedPreferences;
    }

    public static void putString(String key, String content) {
        key = encodeString(key);
        content = encodeString(content);

            getSharedPreferences().edit().putString(key, content).apply();
    }

    /**
     * A missing key and a stored empty string both return null; only non-empty values go through
     * decodeString.
     */
    public static String getString(String key) {
        key = encodeString(key);
        String content;
        content = getSharedPreferences().getString(key, INVALID_STRING_VALUE);
        return TextUtils.isEmpty(content) ? null : decodeString(content);
    }

    public static void putInt(String key, int content) {
        key = encodeString(key);
        getSharedPreferences().edit().putInt(key, content).apply();
    }

    public static int getInt(String key) {
        key = encodeString(key);
        return getSharedPreferences().getInt(key, INVALID_INT_VALUE);
    }

    public static void putBoolean(String key, boolean content) {
        key = encodeString(key);
        getSharedPreferences().edit().putBoolean(key, content).apply();
    }

    public static boolean getBoolean(String key) {
        key = encodeString(key);
        return getSharedPreferences().getBoolean(key, INVALID_BOOLEAN_VALUE);
    }

    public static void putFloat(String key, float content) {
        key = encodeString(key);
        getSharedPreferences().edit().putFloat(key, content).apply();
    }

    public static float getFloat(String key) {
        key = encodeString(key);
        return getSharedPreferences().getFloat(key, INVALID_FLOAT_VALUE);
    }

    public static void putLong(String key, long content) {
        key = encodeString(key);
        getSharedPreferences().edit().putLong(key, content).apply();
    }

    public static long getLong(String key) {
        key = encodeString(key);
        return getSharedPreferences().getLong(key, INVALID_LONG_VALUE);
    }

    public static void putSet(String key, Set<String> content) {
        key = encodeString(key);
        getSharedPreferences().edit().putStringSet(key, content).apply();
    }

    public static Set<String> getSet(String key) {
        key = encodeString(key);
        return getSharedPreferences().getStringSet(key, null);
    }

    /**
     * Returns null when nothing non-empty is stored; otherwise Gson maps the JSON onto classOfT,
     * and fields absent from the JSON stay unset.
     */
    public static <T> T getObject(String key, Class<T> classOfT) {
        String json = getString(key);
        if (!TextUtils.isEmpty(json)) {
            return new Gson().fromJson(json, classOfT);
        } else {
            return null;
        }
    }

    /**
     * A null object is ignored, which leaves any earlier value under key in place instead of
     * clearing it.
     */
    public static void putObject(String key, Object object) {
        if (object != null) {
            String json = new Gson().toJson(object);
            putString(key, json);
        }
    }

    /**
     * Replaces the stored file: it removes the old path's record and file, copies file into
     * getFileDir under its own name, then stores the new absolute path. If the copy fails, the
     * exception is only printed, so the key stays absent and the old file is already gone.
     */
    public static void putFile(String key, File file) {
        if (contains(key)) {
            String oldFile = getFile(key);
            remove(key);
            if (!TextUtils.isEmpty(oldFile)) {
                new File(oldFile).delete();
            }
        }

        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            String dirPath = SDUtil.getFileDir().toString();
            // Files with the same name stored under different keys share one target, so the later
            // copy overwrites the earlier one.
            File newFile = new File(dirPath, file.getName());
            fis = new FileInputStream(file);
            fos = new FileOutputStream(newFile);

            // 64-byte buffer: a 200-byte file is read as 64, 64, 64 and 8 bytes before -1 ends the
            // loop.
            byte[] b = new byte[64];
            int len;
            while ((len = fis.read(b)) != -1) {
                fos.write(b, 0, len);
            }

            // The path is recorded only after the whole copy has succeeded.
            putString(key, newFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CloseUtil.closeQuietly(fis);
            CloseUtil.closeQuietly(fos);
        }
    }

    public static String getFile(String key) {
        String filepath = getString(key);
        if(TextUtils.isEmpty(filepath)){
            filepath = null;
        }
        return filepath;
    }

    public static void remove(String key) {
        // contains encodes the key itself, so the raw key is checked first and encoded only for
        // the removal.
        if (contains(key)) {
            key = encodeString(key);
            getSharedPreferences().edit().remove(key).apply();
        }
    }

    public static boolean contains(String key) {
        key = encodeString(key);
        return getSharedPreferences().contains(key);
    }

    // The encryptor is only created; keys and values are stored as plain text.
    private static String encodeString(String str) {
        if (encrypt == null) {
            encrypt = new EncryptByBase64();
        }
        return str;
    }

    /**
     * Mirrors encodeString and must stay its inverse, because getString applies it to every stored
     * value.
     */
    private static String decodeString(String str) {
        if (encrypt == null) {
            encrypt = new EncryptByBase64();
        }
        return  str;
    }
}
