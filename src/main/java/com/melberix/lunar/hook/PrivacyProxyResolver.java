/*
 * Routes ContentResolver insert and query through static pass-throughs that return exactly what
 * the resolver returns, including null.
 */
package com.melberix.lunar.hook;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.Keep;

/**
 * ContentResolver 读写的统一入口（媒体库插入、跨应用 Provider 查询）。
 */
@Keep
public class PrivacyProxyResolver {

    public static class Proxy {

        public static Uri insert(ContentResolver resolver, Uri uri, ContentValues values) {
            return resolver.insert(uri, values);
        }

        public static Cursor query(ContentResolver resolver, Uri uri, String[] projection, String selection,
                                   String[] selectionArgs, String sortOrder) {
            // The returned cursor belongs to the caller, who must close it.
            return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        }
    }
}
