/*
 * Serves string entries of one SharedPreferences file to other processes through content URIs.
 * onCreate looks up the authority that the manifest declares for this class, using
 * SharedPreferencesUtils.getProviderAuthority, and registers a two-segment path pattern. query and
 * insert both reject URIs that do not match that pattern. query returns key, value and type
 * columns for the key named in the first path segment; insert stores one string value and notifies
 * observers of the URI. The preferences are opened lazily on the first query or insert, and
 * delete, update and getType do nothing.
 */
package com.bytedance.frameworks.baselib.cls.config;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.frameworks.baselib.cls.utils.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Map;

public class MultiProcessSharedProvider extends ContentProvider {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = MultiProcessSharedProvider.class.getSimpleName();

    /**
     * Name of the preferences file this provider reads and writes. It is separate from
     * MAIN_PROCESS_SP_NAME, which SharedPreferencesUtils uses for the main process's own copy.
     */
    private static final String MULTI_PROCESS_CONFIG_NAME = "bd_cls_multiprocess_config";

    //相关字段
    private static final String KEY_COLUMN = "key_column";
    private static final String VALUE_COLUMN = "value_column";
    private static final String TYPE_COLUMN = "type_column";

    private static final int MATCH_DATA = 1;
    private static final String STRING_TYPE = "string";

    private UriMatcher mUriMatcher;

    private SharedPreferences mSharedPreferences;

    @Override
    public boolean onCreate() {
        // Each method first passes its arguments to PatchProxy.proxy; a non-null result is
        // returned instead of running the rest of the method, and the same preamble recurs through
        // these files.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "aa8a186f98996fafe2d99da4c9d26c25");
        if (patchProxyResult != null) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        // The authority is found by matching this class's fully qualified name against the
        // package's declared providers, so the manifest entry must name this class.
        String authority = SharedPreferencesUtils.getProviderAuthority(getContext(), MultiProcessSharedProvider.class.getName());
        if (TextUtils.isEmpty(authority)) {
            Logger.d("Must Set MultiProcessSharedProvider Authority");
            return false;
        }
        Logger.d(TAG, authority);
        this.mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        this.mUriMatcher.addURI(authority, "*/*", MATCH_DATA);
        return true;
    }

    /**
     * 读取
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{uri, projection, selection, selectionArgs, sortOrder}, this, changeQuickRedirect, false, "17976396400fce68a54d895399bb40c9");
        if (patchProxyResult != null) {
            return (Cursor) patchProxyResult.result;
        }
        Logger.d(TAG, "other process query " + uri);
        // A non-matching URI yields null rather than an empty cursor; getDataWthUri turns a null
        // cursor into "".
        if (MATCH_DATA != this.mUriMatcher.match(uri)) {
            return null;
        }
        // The whole map is scanned for the key equal to the first path segment. Map keys are
        // unique, so the cursor gets at most one row.
        Map<String, ?> allConfig = getMultiProcessSharedPreferences().getAll();
        // Column order matters: getDataWthUri reads the value by position 1, so value_column must
        // stay second.
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{KEY_COLUMN, VALUE_COLUMN, TYPE_COLUMN});
        for (Map.Entry<String, ?> entry : allConfig.entrySet()) {
            String key = entry.getKey();
            // Index 0 always exists here because the matcher has already required two segments.
            if (uri.getPathSegments().get(0).equals(key)) {
                Object value = entry.getValue();
                MatrixCursor.RowBuilder newRow = matrixCursor.newRow();
                // Only String values are written into the row, tagged with type "string".
                if ((value instanceof String)) {
                    newRow.add(key);
                    newRow.add(value);
                    newRow.add(STRING_TYPE);
                } else {
                    Logger.e("unsupported type: " + value);
                }
            }
        }
        return matrixCursor;
    }

    /**
     * 写入
     */
    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{uri, contentValues}, this, changeQuickRedirect, false, "8681cdbf53a0d3d3547e7ea346605c59");
        if (patchProxyResult != null) {
            return (Uri) patchProxyResult.result;
        }
        Logger.d(TAG, "insert multiprocess config to sp " + uri);
        if (MATCH_DATA != this.mUriMatcher.match(uri)) {
            return null;
        }
        String key;
        Object value;
        // Exactly one entry is required; saveData puts only cls_config, so it passes. Empty or
        // multi-entry values return null without writing anything.
        if (contentValues.valueSet().size() != 1) {
            Logger.d(TAG, "ContentValues size not equal 1");
            return null;
        }
        // The stored key comes from the ContentValues entry, not from the URI; saveData keeps the
        // two equal (cls_config), which lets query find it again.
        for (Map.Entry<String, Object> entry : contentValues.valueSet()) {
            key = entry.getKey();
            value = entry.getValue();
            if (value instanceof String) {
                SharedPreferences.Editor editor = getMultiProcessSharedPreferences().edit();
                editor.putString(key, (String) value);
                // apply updates the in-memory map at once and writes to disk in the background, so
                // a later query on this instance sees the value immediately.
                editor.apply();
            } else {
                Logger.d(TAG, "ContentValues type is not string");
                return null;
            }
        }
        Context context = getContext();
        // Observers of this URI are notified after the write. insert returns null in every case,
        // so callers cannot detect success from the return value.
        context.getContentResolver().notifyChange(uri, null);
        return null;
    }

    /**
     * Synchronized so that concurrent calls into the provider create the preferences instance only
     * once, from the application context.
     */
    private synchronized SharedPreferences getMultiProcessSharedPreferences() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "d973f4f124e2ee7148b0a31e4503601b");
        if (patchProxyResult != null) {
            return (SharedPreferences) patchProxyResult.result;
        }
        if (this.mSharedPreferences == null) {
            this.mSharedPreferences = getContext().getApplicationContext().getSharedPreferences(MULTI_PROCESS_CONFIG_NAME, Context.MODE_PRIVATE);
        }
        return this.mSharedPreferences;
    }

    /**
     * No MIME type is reported, and delete and update below are not supported and report 0
     * affected rows.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        return 0;
    }
}
