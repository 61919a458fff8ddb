/*
 * Wraps Android's MediaStore for images, videos and audio: it creates new entries, reads pages of
 * existing entries into MediaItem lists, and turns a file name into a content Uri by finding its
 * row or inserting one. Every public method first passes its Context through
 * ZeusTransformUtils.wrapperContextForParams with the same plugin identifier, and most provider
 * queries and inserts go through ZeusProviderTransform with that identifier. Each call chooses its
 * layout from FileUtils.isQOrLater and isROrLater. From Q on, rows are addressed by RELATIVE_PATH
 * and DISPLAY_NAME on the primary external volume; before Q, they are addressed by the absolute
 * DATA path under external storage. The find-or-insert methods fall back to the insert methods
 * when no row matches but the file exists on disk.
 */
package bytedance.media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.Files.FileColumns;
import android.text.TextUtils;
import android.util.Size;

import com.volcengine.zeus.transform.ZeusProviderTransform;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import bytedance.util.FileUtils;
import bytedance.util.Logger2;
import bytedance.util.SelectionBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * All members are static and the class keeps no mutable state, so calls from any caller are
 * independent of each other.
 */
public class MediaStoreHelper {

  /**
   * Selection with two placeholders for media_type values, such as the pair in mediaTypeArgs; it
   * also excludes rows whose size or width is zero.
   */
  private static final String imageVideoSelection =
      "(media_type=? OR media_type=?) AND _size>0 AND width>0";

  /**
   * Image projection for Q and later, which uses RELATIVE_PATH in place of DATA. queryImages looks
   * up every one of these columns with getColumnIndexOrThrow, so removing a column here makes that
   * query throw.
   */
  private static final String[] imageQueryColumnsRelative =
      new String[] {
          MediaStore.Images.ImageColumns._ID,
          MediaStore.Images.ImageColumns.DISPLAY_NAME,
          MediaStore.Images.ImageColumns.DATE_MODIFIED,
          MediaStore.Images.ImageColumns.DATE_ADDED,
          MediaStore.Images.ImageColumns.MIME_TYPE,
          MediaStore.Images.ImageColumns.SIZE,
          MediaStore.Images.ImageColumns.WIDTH,
          MediaStore.Images.ImageColumns.HEIGHT,
          MediaStore.Images.ImageColumns.RELATIVE_PATH,
          MediaStore.Images.ImageColumns.DATE_TAKEN,
          MediaStore.Images.ImageColumns.ORIENTATION
      };

  /**
   * Image projection for releases before Q. It carries the absolute DATA path, from which
   * queryImages derives the relative folder.
   */
  private static final String[] imageQueryColumnsData =
      new String[] {
          MediaStore.Images.ImageColumns._ID,
          MediaStore.Images.ImageColumns.DISPLAY_NAME,
          MediaStore.Images.ImageColumns.DATE_MODIFIED,
          MediaStore.Images.ImageColumns.DATE_ADDED,
          MediaStore.Images.ImageColumns.MIME_TYPE,
          MediaStore.Images.ImageColumns.SIZE,
          MediaStore.Images.ImageColumns.WIDTH,
          MediaStore.Images.ImageColumns.HEIGHT,
          MediaStore.Images.ImageColumns.DATA,
          MediaStore.Images.ImageColumns.DATE_TAKEN,
          MediaStore.Images.ImageColumns.ORIENTATION
      };

  /**
   * Video projection for Q and later. It adds DURATION to the image-style columns, and queryVideos
   * reads RELATIVE_PATH from it.
   */
  private static final String[] videoQueryColumnsRelative =
      new String[] {
          MediaStore.Video.VideoColumns._ID,
          MediaStore.Video.VideoColumns.DISPLAY_NAME,
          MediaStore.Video.VideoColumns.DATE_MODIFIED,
          MediaStore.Video.VideoColumns.DATE_ADDED,
          MediaStore.Video.VideoColumns.MIME_TYPE,
          MediaStore.Video.VideoColumns.DURATION,
          MediaStore.Video.VideoColumns.SIZE,
          MediaStore.Video.VideoColumns.WIDTH,
          MediaStore.Video.VideoColumns.HEIGHT,
          MediaStore.Video.VideoColumns.RELATIVE_PATH,
          MediaStore.Video.VideoColumns.DATE_TAKEN
      };

  /**
   * Video projection for releases before Q, with DATA in place of RELATIVE_PATH. queryVideos
   * strips the storage root and the file name from DATA.
   */
  private static final String[] videoQueryColumnsData =
      new String[] {
          MediaStore.Video.VideoColumns._ID,
          MediaStore.Video.VideoColumns.DISPLAY_NAME,
          MediaStore.Video.VideoColumns.DATE_MODIFIED,
          MediaStore.Video.VideoColumns.DATE_ADDED,
          MediaStore.Video.VideoColumns.MIME_TYPE,
          MediaStore.Video.VideoColumns.DURATION,
          MediaStore.Video.VideoColumns.SIZE,
          MediaStore.Video.VideoColumns.WIDTH,
          MediaStore.Video.VideoColumns.HEIGHT,
          MediaStore.Video.VideoColumns.DATA,
          MediaStore.Video.VideoColumns.DATE_TAKEN
      };

  /**
   * Audio projection for Q and later. It includes DATE_TAKEN because queryAudios only looks up
   * that column on this path.
   */
  private static final String[] audioQueryColumnsRelative =
      new String[] {
          AudioColumns._ID,
          AudioColumns.DISPLAY_NAME,
          AudioColumns.DATE_MODIFIED,
          AudioColumns.DATE_ADDED,
          AudioColumns.MIME_TYPE,
          AudioColumns.DURATION,
          AudioColumns.SIZE,
          AudioColumns.IS_MUSIC,
          AudioColumns.RELATIVE_PATH,
          AudioColumns.DATE_TAKEN
      };

  /**
   * Audio projection for releases before Q. It has no DATE_TAKEN, which matches queryAudios
   * skipping that column before Q, so audio items from this path keep their default date value.
   */
  private static final String[] audioQueryColumnsData =
      new String[] {
          AudioColumns._ID,
          AudioColumns.DISPLAY_NAME,
          AudioColumns.DATE_MODIFIED,
          AudioColumns.DATE_ADDED,
          AudioColumns.MIME_TYPE,
          AudioColumns.DURATION,
          AudioColumns.SIZE,
          AudioColumns.IS_MUSIC,
          AudioColumns.DATA
      };

  /**
   * The media type constants are turned into strings because ContentResolver selection arguments
   * are string arrays.
   */
  private static final String[] mediaTypeArgs =
      new String[] {String.valueOf(FileColumns.MEDIA_TYPE_IMAGE),
          String.valueOf(FileColumns.MEDIA_TYPE_VIDEO)};

  private static final String[] imageMimeTypes =
      new String[] {"image/jpeg", "image/png", "image/gif", "image/webp", "image/bmp"};

  private static final String[] videoMimeTypes = new String[] {"video/webm", "video/mp4", "video/ogg",
      "video/flv", "video/avi", "video/wmv", "video/rmvb"};

  private static final String[] audioMimeTypes =
      new String[] {
          "audio/mp3", "audio/midi", "audio/wav", "audio/m3u", "audio/m4a", "audio/ogg", "audio/ra"
      };

  /**
   * Returns the byte size behind a file: or content: Uri. Any other scheme, including a null
   * scheme, yields 0.
   */
  public static long getContentSize(Context context, Uri uri) {
    // The wrapped context replaces the caller's one for all later resolver access in this method.
    context = (Context) ZeusTransformUtils
        .wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
    if ("file".equals(uri.getScheme())) {
      // File.length gives 0 for a missing file, so a stale file Uri reports zero rather than
      // failing.
      return new File(uri.getPath()).length();
    } else if ("content".equals(uri.getScheme())) {
      try {
        // getStatSize can return -1 when the provider does not know the size. A null descriptor or
        // any open failure ends up in the catch block below.
        return context.getContentResolver().openFileDescriptor(uri, "r").getStatSize();
      } catch (Exception e) {
        // All failures to open or stat the content collapse to 0, the same value as an empty file.
        return 0L;
      }
    }
    return 0;
  }

  /**
   * Shortcut that fixes the MIME type to image/jpeg and the folder to DCIM/Camera/.
   */
  public static Uri createJpegUri(Context context, String filename) {
    context = (Context) ZeusTransformUtils
        .wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
    return createImageUri(context, filename, "image/jpeg");
  }

  /**
   * Inserts into DCIM/Camera/ with the caller's MIME type. The trailing slash already satisfies
   * the rule that insertImage enforces.
   */
  public static Uri createImageUri(Context context, String filename, String mimeType) {
    context = (Context) ZeusTransformUtils
        .wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
    return insertImage(
        context,
        filename,
        mimeType,
        Environment.DIRECTORY_DCIM + "/Camera/");
  }

  /**
   * 插入图片
   *
   * @param relativePath "DCIM/Camera/"
   */
  public static Uri insertImage(Context context, String filename, String mimeType,
      String relativePath) {
    // Context is wrapped before the null check, so the guard below tests the wrapped value.
    context = (Context) ZeusTransformUtils
        .wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
    // A null context, an empty name or an empty folder returns null before any provider call is
    // made.
    if (context == null || TextUtils.isEmpty(filename) || TextUtils.isEmpty(relativePath)) {
      return null;
    }

    // Forces directory form, so "Pictures/App" becomes "Pictures/App/". The find-or-insert lookups
    // compare RELATIVE_PATH in both forms.
    if (!relativePath.endsWith("/")) {
      relativePath += "/";
    }

    ContentValues values = new ContentValues();
    values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
    // For images, DATE_TAKEN is only written on Q and later; insertVideo and insertAudio write it
    // on every release.
    if (FileUtils.isQOrLater()) {
      values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
    }
    values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);

    Uri collection;
    // From Q on, the row lives on the primary external volume and its location is given as a
    // relative folder.
    if (FileUtils.isQOrLater()) {
      collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
      values.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath);
    } else {
      // Before Q the full path is stored. For a root "/storage/emulated/0", a folder
      // "DCIM/Camera/" and "a.jpg", the joined string is "/storage/emulated/0/DCIM/Camera//a.jpg"
      // before it goes to FileUtils.normalizePath.
      collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
      values.put(MediaStore.Images.Media.DATA,
          FileUtils
              .normalizePath(Environment.getExternalStorageDirectory().getPath() + "/" + relativePath
                  + "/" + filename));
    }
    // The Uri returned by the provider insert is passed straight back to the caller.
    return ZeusProviderTransform
        .insert(context.getContentResolver(), collection, values,
            "com.bytedance.minigame.transfer.plugin");
  }

  /**
   * Shortcut that fixes the MIME type to video/mp4 and the folder to DCIM/Camera/.
   */
  public static Uri createMp4Uri(Context context, String filename) {
    context = (Context) ZeusTransformUtils
        .wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
    // Delegates to createVideoUri, which adds the DCIM/Camera/ folder.
    return createVideoUri(context, filename, "video/mp4");
  }

  /**
   * Inserts into DCIM/Camera/ with the caller's MIME type, through insertVideo.
   */
  public static Uri createVideoUri(Context context, String filename, String mimeType) {
    context = (Context) ZeusTransformUtils
        .wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
    return insertVideo(
        context,
        filename,
        mimeType,
        Environment.DIRECTORY_DCIM + "/Camera/");
  }

  /**
   * 插入视频
   *
   * @param relativePath "DCIM/Camera/"
   */
  public static Uri insertVideo(Context context, String filename, String mimeType,
      String relativePath) {
    // Same guard, slash rule and per-release branching as insertImage, applied to the video
    // collection.
    context = (Context) ZeusTransformUtils
        .wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
    // A null context, an empty name or an empty folder returns null before the provider is
    // touched.
    if (context == null || TextUtils.isEmpty(filename) || TextUtils.isEmpty(relativePath)) {
      return null;
    }

    // Ensures the folder ends with a slash, so it matches the form used by findOrInsertVideoUri.
    if (!relativePath.endsWith("/")) {
      relativePath += "/";
    }

    ContentValues values = new ContentValues();
    values.put(MediaStore.Video.Media.DISPLAY_NAME, filename);
    // Unlike images, DATE_TAKEN is written on every release and is set to the insert time in
    // milliseconds.
    values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
    values.put(MediaStore.Video.Media.MIME_TYPE, mimeType);

    Uri collection;
    // From Q on, the row is placed by RELATIVE_PATH on the primary external volume; before Q it
    // gets an absolute DATA path built like the one in insertImage.
    if (FileUtils.isQOrLater()) {
      collection = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
      values.put(MediaStore.Video.Media.RELATIVE_PATH, relativePath);
    } else {
      collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
      values.put(MediaStore.Video.Media.DATA,
          FileUtils
              .normalizePath(Environment.getExternalStorageDirectory().getPath() + "/" + relativePath
                  + "/" + filename));
    }
    // Returns the new row's Uri from the provider insert.
    return ZeusProviderTransform
        .insert(context.getContentResolver(), collection, values,
            "com.bytedance.minigame.transfer.plugin");
  }

  /**
   * Shortcut that fixes the MIME type to audio/mp3 and the folder to the Music directory.
   */
  public static Uri createMp3Uri(Context context, String filename) {
    context = (Context) ZeusTransformUtils
        .wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
    return createAudioUri(context, filename, "audio/mp3");
  }

  public static Uri createAudioUri(Context context, String filename, String mimeType) {
    context = (Context) ZeusTransformUtils
        .wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
    // The Music directory constant has no trailing slash, so one is appended here to keep the
    // directory form.
    return insertAudio(
        context,
        filename,
        mimeType,
        Environment.DIRECTORY_MUSIC + "/");
  }

  /**
   * 插入音频
   */
  public static Uri insertAudio(Context context, String filename, String mimeType,
      String relativePath) {
    // Mirrors insertImage for the audio collection: same guard, slash rule and per-release
    // branching.
    context = (Context) ZeusTransformUtils
        .wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
    // A null context, an empty name or an empty folder returns null before any provider call.
    if (context == null || TextUtils.isEmpty(filename) || TextUtils.isEmpty(relativePath)) {
      return null;
    }

    // Ensures the folder ends with a slash; findOrInsertAudioUri applies the same rule before it
    // calls this method.
    if (!relativePath.endsWith("/")) {
      relativePath += "/";
    }

    ContentValues values = new ContentValues();
    values.put(MediaStore.Audio.Media.DISPLAY_NAME, filename);
    // DATE_TAKEN is set to the insert time in milliseconds on every release.
    values.put(MediaStore.Audio.Media.DATE_TAKEN, System.currentTimeMillis());
    values.put(MediaStore.Audio.Media.MIME_TYPE, mimeType);

    Uri collection;
    // From Q on, the row is placed by RELATIVE_PATH; before Q it gets an absolute DATA path under
    // external storage.
    if (FileUtils.isQOrLater()) {
      collection = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
      values.put(MediaStore.Audio.Media.RELATIVE_PATH, relativePath);
    } else {
      collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
      values.put(MediaStore.Audio.Media.DATA,
          FileUtils
              .normalizePath(Environment.getExternalStorageDirectory().getPath() + "/" + relativePath
                  + "/" + filename));
    }

    // Returns the Uri of the inserted audio row.
    return ZeusProviderTransform
        .insert(context.getContentResolver(), collection, values,
            "com.bytedance.minigame.transfer.plugin");
  }

  /**
   * Reads one page of video rows into MediaItems. selection, selectionArgs and sortOrder are
   * handed to the provider as given, and a limit of zero or less disables paging on the releases
   * before R. The result is never null: it is empty when the cursor is null or has no rows.
   */
  public static List<MediaItem> queryVideos(Context context, String selection,
      String[] selectionArgs, String sortOrder, int limit, int offset) {
    context = (Context) ZeusTransformUtils
        .wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
    List<MediaItem> mediaItems = new ArrayList<>();

    // The same collection is used for the query and for building each item's Uri, so the ids and
    // Uris always refer to the same volume.
    Uri collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    if (FileUtils.isQOrLater()) {
      collection = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
    }

    Cursor cursor = null;
    try {
      // From R on, the selection and paging go into a query Bundle built by SelectionBuilder, and
      // the sort order is stored under QUERY_ARG_SQL_SORT_ORDER.
      if (FileUtils.isROrLater()) {
        Bundle selectBundle = SelectionBuilder.build(selection, selectionArgs, limit, offset);
        selectBundle.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, sortOrder);
        cursor = ZeusProviderTransform
            .query(context.getContentResolver(), collection, videoQueryColumnsRelative, selectBundle, null,
                    "com.bytedance.minigame.transfer.plugin");
      } else if (FileUtils.isQOrLater()) {
        // Paging is appended to the sort order
        if (limit > 0) {
          // Paging is appended as raw SQL. With a sort order of "date_added DESC", a limit of 20
          // and an offset of 40, this gives "date_added DESC LIMIT 20 OFFSET 40".
          sortOrder += " LIMIT " + limit + " OFFSET " + offset;
        }
        // The Q path keeps the RELATIVE_PATH projection but uses the string-argument query form.
        cursor = ZeusProviderTransform
            .query(context.getContentResolver(), collection, videoQueryColumnsRelative, selection, selectionArgs,
                    sortOrder, "com.bytedance.minigame.transfer.plugin");
      } else {
        // Paging is appended to the sort order
        if (limit > 0) {
          // Same paging rule as the Q branch. The offset is only appended when the limit is
          // positive.
          sortOrder += " LIMIT " + limit + " OFFSET " + offset;
        }
        // Before Q, the projection with DATA is used, because RELATIVE_PATH is not read on these
        // releases.
        cursor = ZeusProviderTransform
            .query(context.getContentResolver(), collection, videoQueryColumnsData, selection, selectionArgs,
                    sortOrder, "com.bytedance.minigame.transfer.plugin");
      }

      // A null cursor gives an empty list; the finally block still runs but has nothing to close.
      if (cursor == null) {
        return mediaItems;
      }

      // To avoid redundant column index computation
      int idColIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID);
      int nameColIndex = cursor
          .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME);
      int dateModifiedColIndex = cursor
          .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_MODIFIED);
      int dateAddedColIndex = cursor
          .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_ADDED);
      int mimeTypeColIndex = cursor
          .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.MIME_TYPE);
      int sizeColIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE);
      int widthColIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.WIDTH);
      int heightColIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.HEIGHT);
      int durationColIndex = cursor
          .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION);
      int dateTakenColIndex = cursor
          .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_TAKEN);
      // Of the two indexes below, only the one matching the release is set. The -1 values are
      // never read, because the loop checks the same release test.
      int relativePathColIndex = -1;
      int dataColIndex = -1;
      if (FileUtils.isQOrLater()) {
        relativePathColIndex = cursor
            .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.RELATIVE_PATH);
      } else {
        dataColIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA);
      }

      while (cursor.moveToNext()) {
        MediaItem item = new MediaItem();
        long id = cursor.getLong(idColIndex);
        item.setId(id);
        item.setName(cursor.getString(nameColIndex));
        item.setModified(cursor.getLong(dateModifiedColIndex));
        item.setDateAdded(cursor.getLong(dateAddedColIndex));
        item.setMimeType(cursor.getString(mimeTypeColIndex));
        item.setFileSize(cursor.getLong(sizeColIndex));
        item.setWidth(cursor.getInt(widthColIndex));
        item.setHeight(cursor.getInt(heightColIndex));
        item.setDuration(cursor.getLong(durationColIndex));
        item.setDateToken(cursor.getLong(dateTakenColIndex));
        if (FileUtils.isQOrLater()) {
          item.setRelativePath(cursor.getString(relativePathColIndex));
        } else {
          // Turns DATA into a folder. "/storage/emulated/0/DCIM/Camera/v.mp4" loses the root and
          // its slash, and then the name "v.mp4", leaving "DCIM/Camera/", the same form as
          // RELATIVE_PATH.
          item.setRelativePath(
              cursor.getString(dataColIndex).replace(
                  Environment.getExternalStorageDirectory().getPath() + "/", "")
                  .replace(item.getName(), ""));
        }
        // The item Uri is the collection Uri with the row id appended, which makes it usable with
        // the other resolver methods in this class.
        item.setUri(ContentUris.withAppendedId(collection, id));
        mediaItems.add(item);
      }
    } finally {
      // The cursor is closed on every exit, including the early return and exceptions thrown by
      // getColumnIndexOrThrow.
      if (cursor != null) {
        cursor.close();
      }
    }

    return mediaItems;
  }

  /**
   * Image counterpart of queryVideos. It uses the same three query paths and paging rules, reads
   * ORIENTATION instead of DURATION, and returns an empty list when nothing is found.
   */
  public static List<MediaItem> queryImages(Context context, String selection,
      String[] selectionArgs, String sortOrder, int limit, int offset) {
    context = (Context) ZeusTransformUtils
        .wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
    List<MediaItem> mediaItems = new ArrayList<>();

    // The collection is chosen per release and reused for each item's Uri.
    Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    if (FileUtils.isQOrLater()) {
      collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
    }

    Cursor cursor = null;
    try {
      if (FileUtils.isROrLater()) {

        // From R on, SelectionBuilder receives the paging, and the sort order travels in the
        // Bundle.
        Bundle selectBundle = SelectionBuilder.build(selection, selectionArgs, limit, offset);
        selectBundle.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, sortOrder);
        cursor = ZeusProviderTransform
            .query(context.getContentResolver(), collection, imageQueryColumnsRelative, selectBundle, null,
                    "com.bytedance.minigame.transfer.plugin");
      } else if (FileUtils.isQOrLater()) {
        // Paging is appended to the sort order
        if (limit > 0) {
          // Paging is appended to the sort order as "LIMIT n OFFSET m" only when the limit is
          // positive.
          sortOrder += " LIMIT " + limit + " OFFSET " + offset;
        }
        cursor = ZeusProviderTransform
            .query(context.getContentResolver(), collection, imageQueryColumnsRelative, selection, selectionArgs,
                    sortOrder, "com.bytedance.minigame.transfer.plugin");
      } else {
        // Paging is appended to the sort order
        if (limit > 0) {
          sortOrder += " LIMIT " + limit + " OFFSET " + offset;
        }
        // Before Q, the projection with DATA is queried so the folder can be derived below.
        cursor = ZeusProviderTransform
            .query(context.getContentResolver(), collection, imageQueryColumnsData, selection, selectionArgs,
                    sortOrder, "com.bytedance.minigame.transfer.plugin");
      }

      // A null cursor yields the empty list rather than null.
      if (cursor == null) {
        return mediaItems;
      }

      // To avoid redundant column index computation
      int idColIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);
      int nameColIndex = cursor
          .getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME);
      int dateModifiedColIndex = cursor
          .getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_MODIFIED);
      int dateAddedColIndex = cursor
          .getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_ADDED);
      int mimeTypeColIndex = cursor
          .getColumnIndexOrThrow(MediaStore.Images.ImageColumns.MIME_TYPE);
      int sizeColIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE);
      int widthColIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.WIDTH);
      int heightColIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.HEIGHT);
      int dateTakenColIndex = cursor
          .getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_TAKEN);
      int orientationColIndex = cursor
          .getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION);
      // Only the index for the current release is filled; the other stays -1 and is never used.
      int relativePathColIndex = -1;
      int dataColIndex = -1;
      if (FileUtils.isQOrLater()) {
        relativePathColIndex = cursor
            .getColumnIndexOrThrow(MediaStore.Images.ImageColumns.RELATIVE_PATH);
      } else {
        dataColIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
      }
      while (cursor.moveToNext()) {
        MediaItem item = new MediaItem();
        long id = cursor.getLong(idColIndex);
        item.setId(id);
        item.setName(cursor.getString(nameColIndex));
        item.setModified(cursor.getLong(dateModifiedColIndex));
        item.setDateAdded(cursor.getLong(dateAddedColIndex));
        item.setMimeType(cursor.getString(mimeTypeColIndex));
        item.setFileSize(cursor.getLong(sizeColIndex));
        item.setWidth(cursor.getInt(widthColIndex));
        item.setHeight(cursor.getInt(heightColIndex));
        item.setDateToken(cursor.getLong(dateTakenColIndex));
        // Orientation is read as an int exactly as the provider stores it.
        item.setOrientation(cursor.getInt(orientationColIndex));
        if (FileUtils.isQOrLater()) {
          item.setRelativePath(cursor.getString(relativePathColIndex));
        } else {
          // Derives the folder from DATA by removing the storage root plus slash and then the
          // display name, as in queryVideos.
          item.setRelativePath(
              cursor.getString(dataColIndex).replace(
                  Environment.getExternalStorageDirectory().getPath() + "/", "")
                  .replace(item.getName(), ""));
        }
        item.setUri(ContentUris.withAppendedId(collection, id));
        mediaItems.add(item);
      }
    } finally {
      if (cursor != null) {
        // Closing happens in finally, so any exit path releases the cursor.
        cursor.close();
      }
    }

    return mediaItems;
  }

  /**
   * Audio counterpart of queryVideos. It reads IS_MUSIC and DURATION and reads DATE_TAKEN only
   * from Q on; the list is empty when nothing matches.
   */
  public static List<MediaItem> queryAudios(Context context, String selection,
      String[] selectionArgs, String sortOrder, int limit, int offset) {
    context = (Context) ZeusTransformUtils
        .wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
    List<MediaItem> mediaItems = new ArrayList<>();

    // The collection is chosen per release and shared by the query and the Uri construction.
    Uri collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    if (FileUtils.isQOrLater()) {
      collection = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
    }

    Cursor cursor = null;
    try {
      if (FileUtils.isROrLater()) {
        // From R on, paging and selection go through SelectionBuilder, and the sort order goes
        // into the Bundle.
        Bundle selectBundle = SelectionBuilder.build(selection, selectionArgs, limit, offset);
        selectBundle.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, sortOrder);
        cursor = ZeusProviderTransform
            .query(context.getContentResolver(), collection, audioQueryColumnsRelative, selectBundle, null,
                    "com.bytedance.minigame.transfer.plugin");
      } else if (FileUtils.isQOrLater()) {
        // Paging is appended to the sort order
        if (limit > 0) {
          // Paging is appended as SQL text only when the limit is positive.
          sortOrder += " LIMIT " + limit + " OFFSET " + offset;
        }
        cursor = ZeusProviderTransform
            .query(context.getContentResolver(), collection, audioQueryColumnsRelative, selection, selectionArgs,
                    sortOrder, "com.bytedance.minigame.transfer.plugin");
      } else {
        // Paging is appended to the sort order
        if (limit > 0) {
          sortOrder += " LIMIT " + limit + " OFFSET " + offset;
        }
        // Before Q, the DATA projection is used; it has no DATE_TAKEN column.
        cursor = ZeusProviderTransform
            .query(context.getContentResolver(), collection, audioQueryColumnsData, selection, selectionArgs,
                    sortOrder, "com.bytedance.minigame.transfer.plugin");
      }

      if (cursor == null) {
        return mediaItems;
      }

      // To avoid redundant column index computation
      int idColIndex = cursor.getColumnIndexOrThrow(AudioColumns._ID);
      int nameColIndex = cursor.getColumnIndexOrThrow(AudioColumns.DISPLAY_NAME);
      int dateModifiedColIndex = cursor.getColumnIndexOrThrow(AudioColumns.DATE_MODIFIED);
      int dateAddedColIndex = cursor.getColumnIndexOrThrow(AudioColumns.DATE_ADDED);
      int mimeTypeColIndex = cursor.getColumnIndexOrThrow(AudioColumns.MIME_TYPE);
      int sizeColIndex = cursor.getColumnIndexOrThrow(AudioColumns.SIZE);
      int isMusicColIndex = cursor.getColumnIndexOrThrow(AudioColumns.IS_MUSIC);
      int durationColIndex = cursor.getColumnIndexOrThrow(AudioColumns.DURATION);
      int relativePathColIndex = -1;
      int dataColIndex = -1;
      // DATE_TAKEN is only looked up from Q on, because the projection for earlier releases does
      // not contain it and getColumnIndexOrThrow would throw.
      int dateTakenColIndex = -1;
      if (FileUtils.isQOrLater()) {
        relativePathColIndex = cursor.getColumnIndexOrThrow(AudioColumns.RELATIVE_PATH);
        dateTakenColIndex = cursor.getColumnIndexOrThrow(AudioColumns.DATE_TAKEN);
      } else {
        dataColIndex = cursor.getColumnIndexOrThrow(AudioColumns.DATA);
      }
      while (cursor.moveToNext()) {
        MediaItem item = new MediaItem();
        long id = cursor.getLong(idColIndex);
        item.setId(id);
        item.setName(cursor.getString(nameColIndex));
        item.setModified(cursor.getLong(dateModifiedColIndex));
        item.setDateAdded(cursor.getLong(dateAddedColIndex));
        item.setMimeType(cursor.getString(mimeTypeColIndex));
        item.setFileSize(cursor.getLong(sizeColIndex));
        // IS_MUSIC is read as an int and stored as the item's music type.
        item.setMusicType(cursor.getInt(isMusicColIndex));
        item.setDuration(cursor.getLong(durationColIndex));
        if (FileUtils.isQOrLater()) {
          item.setRelativePath(cursor.getString(relativePathColIndex));
          item.setDateToken(cursor.getLong(dateTakenColIndex));
        } else {
          // Derives the folder from DATA the same way as the video and image queries. On this
          // path, the date taken is left unset.
          item.setRelativePath(
              cursor.getString(dataColIndex).replace(
                  Environment.getExternalStorageDirectory().getPath() + "/", "")
                  .replace(item.getName(), ""));
        }
        item.setUri(ContentUris.withAppendedId(collection, id));
        mediaItems.add(item);
      }
    } finally {
      if (cursor != null) {
        // The cursor is released on every path out of the loop.
        cursor.close();
      }
    }

    return mediaItems;
  }

  /**
   * 扫描文件并返回其在媒体库中的 uri
   */
  public static Uri scanFile(Context context, File insertedUri) throws IOException {
    // Wraps the context before it is handed to the scanner.
    context = (Context) ZeusTransformUtils
        .wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
    // Builds a MediaScanner for the file and blocks in takeUri for its result.
    try {
      MediaScanner scanner = new MediaScanner(context, insertedUri);
      return scanner.takeUri();
    } catch (InterruptedException e) {
      // An interrupted wait is rethrown as IOException, so callers only handle one checked
      // exception type.
      throw new IOException("File failed to scan as a uri", e);
    }
  }


  /**
   * Asks the provider, through ZeusProviderTransform.getType, for the MIME type of the Uri.
   */
  public static String getMimeType(Context context, Uri uri) {
    context = (Context) ZeusTransformUtils
        .wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
    return ZeusProviderTransform.getType(context.getContentResolver(), uri, "com.bytedance.minigame.transfer.plugin");
  }

  /**
   * 用于获取视频和图片的缩略图
   */
  public static Bitmap loadThumbnail2(Context context, Uri uri, int prefWidth, int prefHeight)
      throws IOException {
    // The context is wrapped before its resolver is used.
    context = (Context) ZeusTransformUtils
        .wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
    // ContentResolver.loadThumbnail exists from API 29. The Size is a preferred size, and no
    // cancellation signal is passed.
    return context.getContentResolver().loadThumbnail(uri, new Size(prefWidth, prefHeight), null);
  }

  /**
   * Checks whether a Uri can be opened for reading. A null context or a null Uri returns false.
   */
  public static boolean uriExists(Context context, Uri uri) {
    context = (Context) ZeusTransformUtils
        .wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
    if (context == null || uri == null) {
      return false;
    }

    ContentResolver resolver = context.getContentResolver();
    AssetFileDescriptor fd = null;
    try {
      // Opening the descriptor is the existence test; nothing is read from it.
      fd = resolver.openAssetFileDescriptor(uri, "r");
      // A provider that returns null instead of throwing is treated as missing.
      if (fd == null) {
        return false;
      }
      try {
        // A failure while closing is ignored, because opening has already shown that the Uri
        // exists.
        fd.close();
      } catch (IOException e) {
      }
      return true;
    } catch (FileNotFoundException e) {
      return false;
    }
  }

  /**
   * Delegates with a null MIME type, which the lookup treats as accepting any type.
   */
  public static Uri getVideoUri(Context context, String filePath) {
    context = (Context) ZeusTransformUtils
        .wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
    return getVideoUriWithMime(context, filePath, null);
  }

  /**
   * Looks up or inserts the file in DCIM/Camera/ with an optional expected MIME type.
   */
  public static Uri getVideoUriWithMime(Context context, String filePath, String mimeType) {
    context = (Context) ZeusTransformUtils
        .wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
    return findOrInsertVideoUri(context, filePath, mimeType,
        Environment.DIRECTORY_DCIM + "/Camera/");
  }

  /**
   * 查找或者插入视频
   *
   * @param relativePath "DCIM/Camera/"
   */
  public static Uri findOrInsertVideoUri(Context context, String filename,
      String mimeType, String relativePath) {
    // Wraps the context. The guard below then rejects a null context and an empty name or folder.
    context = (Context) ZeusTransformUtils
        .wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
    // Empty input returns null without querying.
    if (context == null || TextUtils.isEmpty(filename) || TextUtils.isEmpty(relativePath)) {
      return null;
    }

    // The collection is chosen per release, and the Uris built from row ids use it.
    Uri collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    if (FileUtils.isQOrLater()) {
      collection = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
    }

    Cursor cursor = null;
    try {
      // The absolute path is built up front because it serves both the query before Q and the file
      // existence check when no row is found.
      String dataPath = FileUtils
          .normalizePath(Environment.getExternalStorageDirectory().getPath() + "/" + relativePath
              + "/" + filename);
      if (FileUtils.isQOrLater()) {
        // From Q on, rows match by folder and name. The folder is compared with and without its
        // last character, so "DCIM/Camera/" matches rows stored as "DCIM/Camera/" or
        // "DCIM/Camera". A limit of -1 is passed to SelectionBuilder with offset 0.
        cursor = ZeusProviderTransform.query(context.getContentResolver(), collection,
            new String[]{MediaStore.Video.VideoColumns._ID,
                MediaStore.Video.VideoColumns.MIME_TYPE},
            SelectionBuilder.build(
                "(" + MediaStore.Video.VideoColumns.RELATIVE_PATH
                    + "=? OR " + MediaStore.Video.VideoColumns.RELATIVE_PATH + "=?) AND "
                    + MediaStore.Video.VideoColumns.DISPLAY_NAME + "=?",
                new String[]{relativePath, relativePath.substring(0, relativePath.length() - 1),
                    filename}, -1, 0),
            null, "com.bytedance.minigame.transfer.plugin");
      } else {
        // Before Q, the row must have a DATA value equal to the full path built above.
        cursor = ZeusProviderTransform.query(
            context.getContentResolver(),
            collection,
            new String[]{MediaStore.Video.VideoColumns._ID,
                MediaStore.Video.VideoColumns.MIME_TYPE},
            MediaStore.Video.VideoColumns.DATA + "=?", new String[]{dataPath}, null, "com.bytedance.minigame.transfer.plugin");
      }

      // moveToFirst is false for an empty result, which sends control to the insert fallback.
      if (cursor != null && cursor.moveToFirst()) {
        // Every matching row is collected as a MIME type and Uri pair before one is chosen.
        List<MediaItem> mediaItems = new ArrayList<>();
        MediaItem item = new MediaItem();
        item.setMimeType(
            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.MIME_TYPE)));
        item.setUri(ContentUris.withAppendedId(collection, cursor
            .getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID))));
        mediaItems.add(item);

        while (cursor.moveToNext()) {
          MediaItem i = new MediaItem();
          i.setMimeType(cursor
              .getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.MIME_TYPE)));
          i.setUri(ContentUris.withAppendedId(collection,
              cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID))));
          mediaItems.add(i);
        }

        if (mediaItems.size() == 1) {
          if (!TextUtils.isEmpty(mimeType) && !"video/*".equals(mimeType) && !mimeType.equals(((MediaItem) ZeusTransformUtils
              .preCheckCast(mediaItems.get(0), MediaItem.class, "com.bytedance.minigame.transfer.plugin")).getMimeType())) {
            throw new IllegalArgumentException(
                "Except mimetype is " + mimeType + ", actual mimetype is " + ((MediaItem) ZeusTransformUtils
                    .preCheckCast(mediaItems.get(0), MediaItem.class, "com.bytedance.minigame.transfer.plugin")).getMimeType());
          }
          return ((MediaItem) ZeusTransformUtils
              .preCheckCast(mediaItems.get(0), MediaItem.class, "com.bytedance.minigame.transfer.plugin"))
              .getUri();
        } else {
          Uri uri = null;
          for (MediaItem mi : mediaItems) {
            mi = (MediaItem) ZeusTransformUtils
                .preCheckCast(mi, MediaItem.class, "com.bytedance.minigame.transfer.plugin");
            if (TextUtils.isEmpty(mimeType) || mimeType.equals(mi.getMimeType())
                || "video/*".equals(mimeType)) {
              uri = mi.getUri();
              break;
            }
          }

          if (uri != null) {
            return uri;
          } else {
            // No row has the expected type; the message reports the first row's type.
            throw new IllegalArgumentException(
                "Except mimetype is " + mimeType + ", actual mimetype is " + ((MediaItem) ZeusTransformUtils
                    .preCheckCast(mediaItems.get(0), MediaItem.class, "com.bytedance.minigame.transfer.plugin")).getMimeType());
          }
        }
      } else {
        // When no row matches, the file on disk decides: an existing file gets a new row from
        // insertVideo, and a missing file gives null.
        File file = new File(dataPath);
        if (file.exists()) {
          Logger2.e("create uri:" + filename);
          // The insert reuses the caller's folder and MIME type, so a null MIME type is stored as
          // given.
          return insertVideo(
              context,
              filename,
              mimeType,
              relativePath);
        } else {
          return null;
        }
      }
    } finally {
      if (cursor != null) {
        // The cursor is closed even when an IllegalArgumentException above ends the method.
        cursor.close();
      }
    }
  }

  /**
   * Delegates with a null MIME type, which accepts any image type.
   */
  public static Uri getImageUri(Context context, String filePath) {
    context = (Context) ZeusTransformUtils
        .wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
    return getImageUriWithMime(context, filePath, null);
  }

  /**
   * Looks up or inserts the image in DCIM/Camera/.
   */
  public static Uri getImageUriWithMime(Context context, String filePath, String mimeType) {
    context = (Context) ZeusTransformUtils
        .wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
    return findOrInsertImageUri(context, filePath, mimeType,
        Environment.DIRECTORY_DCIM + "/Camera/");
  }

  /**
   * 查找或者插入图片
   *
   * @param relativePath "DCIM/Camera/"
   */
  public static Uri findOrInsertImageUri(Context context, String filename,
      String mimeType, String relativePath) {
    // Wraps the context before the guard below checks it.
    context = (Context) ZeusTransformUtils
        .wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
    // Empty input returns null before any query or file check.
    if (context == null || TextUtils.isEmpty(filename) || TextUtils.isEmpty(relativePath)) {
      return null;
    }

    // Directory form is enforced before the lookup, so the substring below only removes the slash.
    // "Pictures" becomes "Pictures/" and the query tries "Pictures/" and "Pictures".
    if (!relativePath.endsWith("/")) {
      relativePath += "/";
    }

    // The collection is chosen per release; row ids are appended to it to form the returned Uri.
    Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    if (FileUtils.isQOrLater()) {
      collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
    }

    Cursor cursor = null;
    try {
      // This full path is the match key before Q and is the file checked on disk when nothing is
      // found.
      String dataPath = FileUtils
          .normalizePath(Environment.getExternalStorageDirectory().getPath() + "/" + relativePath
              + "/" + filename);
      if (FileUtils.isQOrLater()) {
        // The query selects _ID and MIME_TYPE and filters by folder in both slash forms and by
        // display name. The column constants come from VideoColumns but are queried against the
        // image collection.
        cursor = ZeusProviderTransform.query(context.getContentResolver(), collection,
            new String[]{MediaStore.Video.VideoColumns._ID,
                MediaStore.Video.VideoColumns.MIME_TYPE},
            SelectionBuilder.build(
                "(" + MediaStore.Video.VideoColumns.RELATIVE_PATH
                    + "=? OR " + MediaStore.Video.VideoColumns.RELATIVE_PATH + "=?) AND "
                    + MediaStore.Video.VideoColumns.DISPLAY_NAME + "=?",
                new String[]{relativePath, relativePath.substring(0, relativePath.length() - 1),
                    filename}, -1, 0),
            null, "com.bytedance.minigame.transfer.plugin");
      } else {
        // Before Q, the match is an exact DATA path.
        cursor = ZeusProviderTransform.query(
            context.getContentResolver(),
            collection,
            new String[]{MediaStore.Video.VideoColumns._ID,
                MediaStore.Video.VideoColumns.MIME_TYPE},
            MediaStore.Video.VideoColumns.DATA + "=?", new String[]{dataPath}, null, "com.bytedance.minigame.transfer.plugin");
      }

      // An empty result goes to the insert fallback.
      if (cursor != null && cursor.moveToFirst()) {
        List<MediaItem> mediaItems = new ArrayList<>();
        MediaItem item = new MediaItem();
        item.setMimeType(
            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.MIME_TYPE)));
        item.setUri(ContentUris.withAppendedId(collection, cursor
            .getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID))));
        mediaItems.add(item);

        while (cursor.moveToNext()) {
          MediaItem i = new MediaItem();
          i.setMimeType(
              cursor.getString(
                  cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.MIME_TYPE)));
          i.setUri(ContentUris.withAppendedId(collection,
              cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID))));
          mediaItems.add(i);
        }

        if (mediaItems.size() == 1) {
          if (!TextUtils.isEmpty(mimeType) && !"image/*".equals(mimeType) && !mimeType.equals(((MediaItem) ZeusTransformUtils
              .preCheckCast(mediaItems.get(0), MediaItem.class, "com.bytedance.minigame.transfer.plugin")).getMimeType())) {
            throw new IllegalArgumentException(
                "Except mimetype is " + mimeType + ", actual mimetype is " + ((MediaItem) ZeusTransformUtils
                    .preCheckCast(mediaItems.get(0), MediaItem.class, "com.bytedance.minigame.transfer.plugin")).getMimeType());
          }
          return ((MediaItem) ZeusTransformUtils
              .preCheckCast(mediaItems.get(0), MediaItem.class, "com.bytedance.minigame.transfer.plugin"))
              .getUri();
        } else {
          Uri uri = null;
          for (MediaItem mi : mediaItems) {
            mi = (MediaItem) ZeusTransformUtils
                .preCheckCast(mi, MediaItem.class, "com.bytedance.minigame.transfer.plugin");
            if (TextUtils.isEmpty(mimeType) || "image/*".equals(mimeType) || mimeType.equals(mi.getMimeType())) {
              uri = mi.getUri();
              break;
            }
          }
          if (uri != null) {
            return uri;
          } else {
            // Thrown when no candidate has the expected type; the message names the first row's
            // type.
            throw new IllegalArgumentException(
                "Except mimetype is " + mimeType + ", actual mimetype is " + ((MediaItem) ZeusTransformUtils
                    .preCheckCast(mediaItems.get(0), MediaItem.class, "com.bytedance.minigame.transfer.plugin")).getMimeType());
          }
        }

      } else {
        // When no row exists, a file present at the full path gets a new row from insertImage;
        // otherwise the result is null.
        File file = new File(dataPath);
        if (file.exists()) {
          Logger2.e("create uri:" + filename);
          return insertImage(
              context,
              filename,
              mimeType,
              relativePath);
        } else {
          return null;
        }
      }
    } finally {
      if (cursor != null) {
        // The cursor is closed on every exit, including the thrown exceptions.
        cursor.close();
      }
    }
  }

  /**
   * Delegates with a null MIME type, which accepts any audio type.
   */
  public static Uri getAudioUri(Context context, String filePath) {
    context = (Context) ZeusTransformUtils
        .wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
    return getAudioUriWithMime(context, filePath, null);
  }

  /**
   * Uses the Music folder. findOrInsertAudioUri appends the missing trailing slash.
   */
  public static Uri getAudioUriWithMime(Context context, String filePath, String mimeType) {
    context = (Context) ZeusTransformUtils
        .wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
    // DIRECTORY_MUSIC has no trailing slash here, unlike createAudioUri; the slash rule below
    // makes both forms equivalent.
    return findOrInsertAudioUri(context, filePath, mimeType,
        Environment.DIRECTORY_MUSIC);
  }

  /**
   * 查找或者插入音频
   */
  public static Uri findOrInsertAudioUri(Context context, String filename,
      String mimeType, String relativePath) {
    // Wraps the context before the guard below checks it.
    context = (Context) ZeusTransformUtils
        .wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
    // Empty input returns null before any provider call.
    if (context == null || TextUtils.isEmpty(filename) || TextUtils.isEmpty(relativePath)) {
      return null;
    }

    // With "Music" as input, the folder becomes "Music/", and the query tries "Music/" and
    // "Music".
    if (!relativePath.endsWith("/")) {
      relativePath += "/";
    }

    // The collection is chosen per release and used to build the returned Uri.
    Uri collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    if (FileUtils.isQOrLater()) {
      collection = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
    }

    Cursor cursor = null;
    try {
      // The full path is the match key before Q and is the file checked on disk in the fallback.
      String dataPath = FileUtils
          .normalizePath(Environment.getExternalStorageDirectory().getPath() + "/" + relativePath
              + "/" + filename);
      if (FileUtils.isQOrLater()) {
        // From Q on, the match is by folder in both slash forms plus the display name, through a
        // SelectionBuilder Bundle with no limit.
        cursor = ZeusProviderTransform.query(context.getContentResolver(), collection,
            new String[]{MediaStore.Audio.AudioColumns._ID,
                MediaStore.Audio.AudioColumns.MIME_TYPE},
            SelectionBuilder.build(
                "(" + AudioColumns.RELATIVE_PATH
                    + "=? OR " + AudioColumns.RELATIVE_PATH + "=?) AND "
                    + AudioColumns.DISPLAY_NAME + "=?",
                new String[]{relativePath, relativePath.substring(0, relativePath.length() - 1),
                    filename}, -1, 0),
            null, "com.bytedance.minigame.transfer.plugin");
      } else {
        // Before Q, the match is an exact DATA path.
        cursor = ZeusProviderTransform.query(
            context.getContentResolver(),
            collection,
            new String[]{AudioColumns._ID, AudioColumns.MIME_TYPE},
            AudioColumns.DATA + "=?", new String[]{dataPath}, null, "com.bytedance.minigame.transfer.plugin");
      }

      // An empty result falls through to the existence check and insert.
      if (cursor != null && cursor.moveToFirst()) {
        List<MediaItem> mediaItems = new ArrayList<>();
        MediaItem item = new MediaItem();
        item.setMimeType(
            cursor.getString(cursor.getColumnIndexOrThrow(AudioColumns.MIME_TYPE)));
        item.setUri(ContentUris.withAppendedId(collection, cursor
            .getLong(cursor.getColumnIndexOrThrow(AudioColumns._ID))));
        mediaItems.add(item);

        while (cursor.moveToNext()) {
          MediaItem i = new MediaItem();
          i.setMimeType(cursor
              .getString(cursor.getColumnIndexOrThrow(AudioColumns.MIME_TYPE)));
          i.setUri(ContentUris.withAppendedId(collection,
              cursor.getLong(cursor.getColumnIndexOrThrow(AudioColumns._ID))));
          mediaItems.add(i);
        }

        if (mediaItems.size() == 1) {
          if (!TextUtils.isEmpty(mimeType) && !"audio/*".equals(mimeType) && !mimeType.equals(((MediaItem) ZeusTransformUtils
              .preCheckCast(mediaItems.get(0), MediaItem.class, "com.bytedance.minigame.transfer.plugin")).getMimeType())) {
            throw new IllegalArgumentException(
                "Except mimetype is " + mimeType + ", actual mimetype is " + ((MediaItem) ZeusTransformUtils
                    .preCheckCast(mediaItems.get(0), MediaItem.class, "com.bytedance.minigame.transfer.plugin")).getMimeType());
          }
          return ((MediaItem) ZeusTransformUtils
              .preCheckCast(mediaItems.get(0), MediaItem.class, "com.bytedance.minigame.transfer.plugin"))
              .getUri();
        } else {
          Uri uri = null;
          for (MediaItem mi : mediaItems) {
            mi = (MediaItem) ZeusTransformUtils
                .preCheckCast(mi, MediaItem.class, "com.bytedance.minigame.transfer.plugin");
            if (TextUtils.isEmpty(mimeType) || "audio/*".equals(mimeType) || mimeType.equals(mi.getMimeType())) {
              uri = mi.getUri();
              break;
            }
          }

          if (uri != null) {
            return uri;
          } else {
            // No candidate has the expected type; the message reports the first row's type.
            throw new IllegalArgumentException(
                "Except mimetype is " + mimeType + ", actual mimetype is " + ((MediaItem) ZeusTransformUtils
                    .preCheckCast(mediaItems.get(0), MediaItem.class, "com.bytedance.minigame.transfer.plugin")).getMimeType());
          }
        }

      } else {

        // With no row, an existing file is registered through insertAudio; a missing file yields
        // null.
        File file = new File(dataPath);
        if (file.exists()) {
          Logger2.e("create uri:" + filename);
          return insertAudio(
              context,
              filename,
              mimeType,
              relativePath);
        } else {
          return null;
        }
      }
    } finally {
      if (cursor != null) {
        // The cursor is released whether the method returns or throws.
        cursor.close();
      }
    }
  }
}
