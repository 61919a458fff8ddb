/*
 * Shared constants for resolving content URIs to file paths. They cover provider authorities, the
 * media type prefixes found in document ids, the _data column and id selection used in MediaStore
 * queries, and the cache file name and buffer size for copies.
 */
package bytedance.util;

public class UriConstants {
    // URI相关常量
    public static final String DOWNLOADS_AUTHORITY = "com.android.providers.downloads.documents";
    public static final String MEDIA_AUTHORITY = "com.android.providers.media.documents";  // 媒体提供商Authority
    public static final String PUBLIC_DOWNLOADS_URI = "content://downloads/public_downloads";
    public static final String HTTP_SCHEME = "http";
    public static final String RAW_PREFIX = "raw:";

    // 媒体类型常量
    public static final String IMAGE_TYPE = "image";
    public static final String VIDEO_TYPE = "video";
    public static final String AUDIO_TYPE = "audio";
    public static final String EMPTY = "";
    /**
     * Appended to "_id" to form the "_id= ?" selection, whose placeholder is filled from
     * selectionArgs.
     */
    public static final String ID_SELECTION_SUFFIX = "= ?";

    // 数据列名称
    public static final String DATA_COLUMN = "_data";

    // 文件操作相关
    public static final String TEMP_FILE_NAME = "uri_tmp";

    // 缓冲区大小
    public static final int BUFFER_SIZE_2K = 2048;
    public static final int BUFFER_SIZE_4K = 4096;
    /**
     * Same value as BUFFER_SIZE_4K, written in hexadecimal.
     */
    public static final int BUFFER_SIZE_4K_ALT = 0x1000;
    public static final int BUFFER_SIZE_8K = 8192;

    public static final int LIMIT_100 = 100;
    public static final int LIMIT_200 = 200;
    public static final int LIMIT_300 = 300;
    public static final int LIMIT_400 = 400;
    public static final int LIMIT_500 = 500;
    public static final int LIMIT_600 = 600;

    public static final String EXTERNAL_STORAGE_AUTHORITY = "com.android.externalstorage.documents";
}
