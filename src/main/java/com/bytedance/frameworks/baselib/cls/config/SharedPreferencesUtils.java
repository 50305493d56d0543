package com.bytedance.frameworks.baselib.cls.config;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.frameworks.baselib.cls.utils.Logger;
import com.bytedance.frameworks.baselib.cls.utils.ProcessUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class SharedPreferencesUtils {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String MAIN_PROCESS_SP_NAME = "bd_cls_main_process_config";
    public static final String CLS_SP_KEY = "cls_config";
    public static final String STRING_TYPE = "string";
    private static final String TAG = SharedPreferencesUtils.class.getSimpleName();
    /**
     * Set the first time getContentUri resolves an authority and never cleared, so the package
     * scan happens at most once per process after that first success.
     */
    private static Uri mBaseUri;

    /**
     * Writes the text to two stores: the local main-process file, and the provider's file through
     * insert. The second write happens only when getContentUri returns a URI.
     */
    public static void saveData(Context context, String text) {
        if (PatchProxy.proxy(new Object[]{context, text}, null, changeQuickRedirect, true, "f7d0fc90dfc1b915aca531b54d2951ac") != null) {
            return;
        }
        Logger.d(TAG, "data changed, save to sp or sync to other process: " + text);
        SharedPreferences.Editor edit = context.getSharedPreferences(MAIN_PROCESS_SP_NAME, Context.MODE_PRIVATE).edit();
        edit.putString(CLS_SP_KEY, text);
        edit.apply();
        ContentValues contentValues = new ContentValues();
        contentValues.put(CLS_SP_KEY, text);
        // The provider stores under the ContentValues key and looks up by the first path segment;
        // both are cls_config here, so a later query finds the value.
        Uri contentUri = getContentUri(context, CLS_SP_KEY, STRING_TYPE);
        if (contentUri != null) {
            context.getContentResolver().insert(contentUri, contentValues);
        }
    }

    public static String loadLocalConfig(Context context) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "2cf830762d01d95efe673345ee1f751c");
        if (patchProxyResult != null) {
            return (String) patchProxyResult.result;
        }
        // The fallback is "" when the key is absent or no provider URI can be built.
        String str = "";
        // The main process reads MAIN_PROCESS_SP_NAME directly, the same file saveData writes,
        // while other processes go through the provider's own file.
        if (ProcessUtils.isMainProcess(context)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(MAIN_PROCESS_SP_NAME, Context.MODE_PRIVATE);
            return sharedPreferences.getString(CLS_SP_KEY, str);
        }
        Uri contentUri = getContentUri(context, CLS_SP_KEY, STRING_TYPE);
        if (contentUri == null) {
            return str;
        }
        return getDataWthUri(context, contentUri);
    }

    /**
     * Returns the value column of the first row, or "" when the cursor is null or empty or reading
     * it throws. The cursor is always closed in finally.
     */
    public static String getDataWthUri(Context context, Uri uri) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context, uri}, null, changeQuickRedirect, true, "4def2c38c984a1f2b442cae4e16fe213");
        if (patchProxyResult != null) {
            return (String) patchProxyResult.result;
        }
        Logger.d(TAG, "getDataWthUri " + uri);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return "";
        }
        String value = "";
        try {
            if (cursor.moveToFirst()) {
                // Index 1 is value_column, because of the key, value, type order in which
                // MultiProcessSharedProvider.query builds its cursor.
                value = cursor.getString(1);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            try {
                cursor.close();
            } catch (Exception unused) {
            }
        }
        return value;
    }

    public static Uri getContentUri(Context context, String key, String type) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context, key, type}, null, changeQuickRedirect, true, "a720d346c23997e8ed7ea641a41bb7a7");
        if (patchProxyResult != null) {
            return (Uri) patchProxyResult.result;
        }
        if (mBaseUri == null) {
            try {
                String providerAuthority = getProviderAuthority(context, MultiProcessSharedProvider.class.getName());
                if (TextUtils.isEmpty(providerAuthority)) {
                    Logger.d(TAG, "Must Set MultiProcessSharedProvider Authority if called in multi process");
                    return null;
                }
                StringBuilder sb = new StringBuilder();
                sb.append(ContentResolver.SCHEME_CONTENT);
                sb.append("://");
                sb.append(providerAuthority);
                mBaseUri = Uri.parse(sb.toString());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return mBaseUri.buildUpon().appendPath(key).appendPath(type).build();
    }

    /**
     * Returns null for a null context or an empty class name, when no provider matches, or when
     * the package lookup throws.
     */
    public static String getProviderAuthority(Context context, String providerClassName) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context, providerClassName}, null, changeQuickRedirect, true, "273bb3938fc03ccfc1299a366bcda31e");
        if (patchProxyResult != null) {
            return (String) patchProxyResult.result;
        }
        if (context == null || TextUtils.isEmpty(providerClassName)) {
            return null;
        }
        try {
            // GET_PROVIDERS (flag 8) fills the providers array. If the
            // package declares no providers the array is null, and the catch returns null.
            for (ProviderInfo providerInfo : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                // The comparison is an exact match on the fully qualified class name, as stored in
                // ProviderInfo.name.
                if (providerClassName.equals(providerInfo.name)) {
                    return providerInfo.authority;
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }
}
