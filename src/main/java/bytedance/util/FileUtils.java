/*
 * Static helpers for Android file access: API-level checks, event forwarding to a listener, quiet
 * stream closing, slash normalization and conversion of a Uri into a filesystem path.
 * getFilePathFromUri picks a strategy by scheme and, for document URIs, by provider authority. It
 * parses the document id and queries the _data column, either through queryDataColumn or with a
 * direct provider query. As a last resort it copies a downloads document into a cache file. The
 * result may be a real path, the Uri's own text, an empty string or null, depending on which
 * branch handles it.
 */
package bytedance.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import bytedance.access.EventDispatcher;

import com.volcengine.zeus.transform.ZeusProviderTransform;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

public class FileUtils {
    /**
     * Does nothing when no listener is registered on the EventDispatcher singleton.
     */
    public static void dispatchEvent(int event) {
        if (EventDispatcher.getInstance().eventListener != null) {
            EventDispatcher.getInstance().eventListener.onStatus(event);
        }
    }

    public static boolean isJellyBeanMr2OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isNougatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Q is API 29, where scoped storage begins; R is API 30.
     */
    public static boolean isQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isROrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * Ensure the specified object reference is not <code>null</code>.
     *
     * @param ref     Object to always be non-null.
     * @param message Message text to identify the object in a {@link NullPointerException}.
     * @param <T>     Type of the input objects.
     * @return The originally provided object.
     * @throws NullPointerException if ref is <code>null</code>.
     */
    public static <T> T checkNotNull(T ref, String message) {
        Objects.requireNonNull(ref, message);
        return ref;
    }

    /**
     * Closes the input stream silently by checking if the stream is initialized and ignoring any errors that might be thrown.
     *
     * @param c Input stream to be closed.
     */
    public static void closeQuietly(InputStream c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignore) {
            // ignore
        }
    }

    /**
     * Closes the output stream silently by checking if the stream is initialized and ignoring any errors that might be thrown.
     *
     * @param c Output stream to be closed.
     */

    public static void closeQuietly(OutputStream c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignore) {
            // ignore
        }

    }

    // Collapses repeated slashes and drops a single trailing slash.
    public static String normalizePath(String str) {
        int len;
        char last;
        char[] val = str.toCharArray();
        len = val.length;
        int off = 0;
        int end = 0;
        char prev;
        last = 0;
        // Example: "/x///y/" keeps the first slash, x, one slash, y and the final slash, giving
        // "/x/y/", and the trailing slash is then trimmed to "/x/y"; the output is never longer
        // than the input.
        for (int i = off; i < len; i++) {
            prev = last;
            last = val[off + i];
            if ((last != '/') || (prev != '/')) val[end++] = last;
        }


        // The len > 1 test keeps a lone "/" intact; an empty string passes through unchanged
        // because end and len are both zero.
        if ((last == '/') && (len > 1)) end--;

        return end == len ? str : new String(val, 0, end);
    }


    /**
     * Returns the _data value of the first row that matches the selection. It returns null when
     * the provider gives no cursor or no rows, or lacks the column, because getColumnIndexOrThrow
     * then raises IllegalArgumentException, which is swallowed. Other exceptions propagate, and
     * the cursor is closed in every case.
     */
    private static String queryDataColumn(Context context2, Uri uri, String selection, String[] selectionArgs) {
        context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context2, Context.class,
                "com.bytedance.minigame.transfer.plugin");
        Cursor cursor = null;
        String column = UriConstants.DATA_COLUMN;
        String[] projection = {column};

        try {
            cursor = ZeusProviderTransform.query(context2.getContentResolver(), uri, projection, selection, selectionArgs,
                    null, "com.bytedance.minigame.transfer.plugin");
            if (cursor != null && cursor.moveToFirst()) {

                int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } catch (IllegalArgumentException ignore) {


        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }


    public static String getFilePathFromUri(Context context, Uri uri) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.bytedance.minigame.transfer.plugin");
        Cursor cursor = null;
        // A null Uri yields null; a missing scheme or the file scheme skips the block below and
        // returns the Uri's path unchanged.
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (!TextUtils.isEmpty(scheme) && !ContentResolver.SCHEME_FILE.equals(scheme)) {
            // Only the exact scheme "http" is returned as text; other unknown schemes reach the
            // end of this block and yield null.
            if (UriConstants.HTTP_SCHEME.equals(scheme)) {
                return uri.toString();
            }
            // Document URIs from the three platform providers are decoded by authority; any other
            // document URI goes on to the generic content query below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {

                if (TextUtils.equals(UriConstants.EXTERNAL_STORAGE_AUTHORITY, uri.getAuthority())) {
                    final String docId = DocumentsContract.getDocumentId(uri);
                    // A document id such as "primary:Download/a.txt" yields the external storage
                    // directory plus "/Download/a.txt"; ids from other volumes are not mapped here
                    // and fall through to the content query.
                    final String[] split = docId.split(":");
                    final String type = split[0];

                    if ("primary".equalsIgnoreCase(type)) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }

                } else if (TextUtils.equals(UriConstants.DOWNLOADS_AUTHORITY, uri.getAuthority())) {
                    final String id = DocumentsContract.getDocumentId(uri);

                    // A "raw:" id already holds a filesystem path, so it is returned without the
                    // prefix.
                    if (id != null && id.startsWith(UriConstants.RAW_PREFIX)) {
                        return id.substring(UriConstants.RAW_PREFIX.length());
                    }

                    Uri contentUri;
                    // Before API 26 the id is treated as a numeric row in the public downloads
                    // table; from API 26 on, the document Uri itself is queried.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        contentUri = ContentUris.withAppendedId(Uri.parse(UriConstants.PUBLIC_DOWNLOADS_URI), Long.valueOf(id));
                    } else
                        contentUri = uri;
                    String path = queryDataColumn(context, contentUri, null, null);
                    if (path == null) {
                        // No _data column available: copy the document into a temporary cache file.
                        try {

                            // Every call writes the same cache file name, so a later call
                            // overwrites the copy returned by an earlier one.
                            String tempFilePath = new File(context.getCacheDir(), UriConstants.TEMP_FILE_NAME)
                                    .getAbsolutePath();

                            ParcelFileDescriptor parcelFileDescriptor =
                                    context.getContentResolver().openFileDescriptor(uri, "r");

                            if (parcelFileDescriptor == null) {
                                return null;
                            }

                            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                            FileInputStream inputStream = new FileInputStream(fileDescriptor);
                            FileOutputStream outputStream = new FileOutputStream(tempFilePath);

                            int read;
                            byte[] bytes = new byte[UriConstants.BUFFER_SIZE_4K];

                            // Copies in 4 KB chunks until read returns -1 at the end of the
                            // stream.
                            while ((read = inputStream.read(bytes)) != -1) {
                                outputStream.write(bytes, 0, read);
                            }

                            inputStream.close();
                            outputStream.close();

                            File file = new File(tempFilePath);

                            return file.getAbsolutePath();


                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached with the queried path, or with null when the copy failed.
                    return path;

                } else if (TextUtils.equals(UriConstants.MEDIA_AUTHORITY, uri.getAuthority())) {
                    final String docId = DocumentsContract.getDocumentId(uri);
                    final String[] split = docId.split(":");
                    // An id such as "image:42" selects the images table and binds 42 to the "_id=
                    // ?" selection; a type other than image, video or audio gives null.
                    final String type = split[0];

                    Uri contentUri = null;
                    if (TextUtils.equals(UriConstants.IMAGE_TYPE, type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if (TextUtils.equals(UriConstants.VIDEO_TYPE, type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if (TextUtils.equals(UriConstants.AUDIO_TYPE, type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    return contentUri == null ? null : queryDataColumn(context, contentUri, "_id" + UriConstants.ID_SELECTION_SUFFIX, new String[]{split[1]});
                }
            }


            // Generic content Uri: first ask the provider itself for _data, and if that yields
            // nothing, look up the Uri's last segment as an image id.
            if ("content".equals(scheme)) {
                String path = "";

                String[] projection = {UriConstants.DATA_COLUMN};
                try {
                    cursor = ZeusProviderTransform.query(context.getContentResolver(), uri, projection, null, null, null,
                            "com.bytedance.minigame.transfer.plugin");
                    // Any exception in the query leaves path as the empty string, which triggers
                    // the fallback below.
                    if (cursor.moveToFirst()) {
                        path = cursor.getString(0);
                    }
                    if (cursor != null)
                        cursor.close();
                } catch (Exception ignore) {


                } finally {
                    if (cursor != null)
                        try {
                            cursor.close();
                        } catch (Exception e1) {
                        }
                }
                if (TextUtils.isEmpty(path)) {
                    try {
                        // A last segment such as "image:42" is cut at the colon to "42"; a segment
                        // without a colon is used whole.
                        cursor = ZeusProviderTransform.query(context.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_id" + UriConstants.ID_SELECTION_SUFFIX,
                                new String[]{Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !TextUtils.isEmpty(uri.getLastPathSegment()) && uri.getLastPathSegment().contains(":") ? uri.getLastPathSegment().split(":")[1] : uri.getLastPathSegment()}, null, "com.bytedance.minigame.transfer.plugin");
                        if (cursor.moveToFirst()) {
                            path = cursor.getString(0);
                        }
                        if (cursor != null)
                            cursor.close();
                    } catch (Exception ignored) {


                    } finally {
                        if (cursor != null)
                            try {
                                cursor.close();
                            } catch (Exception ignored) {
                            }
                    }
                }
                // Returns the empty string, not null, when both lookups fail.
                return path;
            }
            return null;

        }

        // For file or scheme-less URIs, the path part is the filesystem path.
        return uri.getPath();
    }
}
