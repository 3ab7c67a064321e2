/*
 * getRealPathFromURI chooses one route by scheme and document check, and the document route then
 * branches on the provider authority. Both the document route and the content route end in
 * getDataColumn, a one-row query of the DATA column, and any route that yields null or an empty
 * string becomes the one IllegalArgumentException.
 */
package io.flutter.plugins.webviewflutter.imagePicker;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

/**
 * Maps the Uri an album or camera hands back to the image's path on disk: file Uris by their path, documents of the
 * external storage, downloads and media providers by their id, other content Uris by the MediaStore data column.
 * A Uri that leads to no path throws, and the message goes to the listener's onFail.
 */
public class RealPathUtil {

    private static final String CANNOT_RESOLVE = "Cannot resolve image url";

    public static String getRealPathFromURI(Context context, Uri uri) {
        String path = null;
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        } else if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
            path = getDocumentPath(context, uri);
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            path = getDataColumn(context, uri, null, null);
        }
        // Catches null from every branch, e.g. an http Uri matches no branch, as well as an empty
        // DATA value.
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException(CANNOT_RESOLVE);
        }
        return path;
    }

    private static String getDocumentPath(Context context, Uri uri) {
        String docId = DocumentsContract.getDocumentId(uri);
        String authority = uri.getAuthority();
        if ("com.android.externalstorage.documents".equals(authority)) {
            // primary:DCIM/a.jpg
            String[] split = docId.split(":", 2);
            // Limit 2 keeps any later colon inside the path. Only the primary volume is mapped, so
            // another volume id, or a docId with no colon (length 1), falls through to null.
            if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
        } else if ("com.android.providers.downloads.documents".equals(authority)) {
            // A raw: id already carries the full path after its four-character prefix, e.g.
            // raw:/sdcard/a.jpg gives /sdcard/a.jpg.
            if (docId.startsWith("raw:")) {
                return docId.substring(4);
            }
            try {
                // Any other download id must be a numeric row id; a non-numeric one ends as null
                // and then as the caller's exception.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                return getDataColumn(context, contentUri, null, null);
            } catch (NumberFormatException e) {
                return null;
            }
        } else if ("com.android.providers.media.documents".equals(authority)) {
            // image:42
            String[] split = docId.split(":", 2);
            // The part after the last colon is the row id, e.g. image:42 queries _ID=42 among
            // external images; with no colon the whole docId is used.
            return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns._ID + "=?", new String[]{split[split.length - 1]});
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // Only the first row is read, and a cursor without the DATA column gives null
                // rather than an exception.
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (Exception e) {
            // Query failures are printed and turned into null, which the caller reports as
            // unresolved.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
