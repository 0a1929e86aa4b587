package com.norvivex.huamuoa.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /**
     * The extension of a URL, such as "pdf"; also for names MimeTypeMap's URL parsing refuses (e.g. Chinese).
     */
    public static String getExtension(String url) {
        return getExtensionWithoutDot(url).toLowerCase();
    }

    /**
     * The text after the last dot; "" when there is none.
     */
    public static String getExtensionWithoutDot(String url) {
        int i = url.lastIndexOf('.');
        return i < 0 ? "" : url.substring(i + 1);
    }

    /**
     * The local path of a picked file. A content URI is copied into the cache folder under its
     * display name; null when it can't be read.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        String name = "upload";
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int i = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (i >= 0 && cursor.getString(i) != null) name = cursor.getString(i);
            }
        }
        File file = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (Exception e) {
            return null;
        }
        return file.getPath();
    }
}
