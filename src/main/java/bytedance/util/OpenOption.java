/*
 * Ten file-open modes, ranging from read and write to create, delete-on-close and sync variants.
 */
package bytedance.util;

public enum OpenOption {
    READ,
    WRITE,
    APPEND,
    TRUNCATE_EXISTING,
    CREATE,
    CREATE_NEW,
    DELETE_ON_CLOSE,
    SPARSE,
    SYNC,
    DSYNC

}
