/*
 * Resolves a picture chosen in the gallery to a file path by asking the content resolver for its
 * data column.
 */
package com.garmetro.mylibrary.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class FileUtils {

    /** File path of the picture a gallery pick (ACTION_PICK) returned; the Uri path when the provider has no file column. */
    public static String getSystemPic(Intent data, Activity activity) {
        Uri uri = data.getData();
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            // Any failure of the query, such as a provider that lacks the column, is swallowed and
            // falls through to the Uri path. The cursor is closed either way.
            cursor = activity.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
                if (path != null) {
                    return path;
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri.getPath();
    }
}
