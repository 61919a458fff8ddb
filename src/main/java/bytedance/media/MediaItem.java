/*
 * Mutable holder for one media entry's metadata: id, name, timestamps, MIME type, duration, size,
 * dimensions, orientation, a Uri and a relative path. Each field has a plain getter and setter, so
 * numeric fields not set read as zero and reference fields not set read as null. toString puts
 * every field on one line for logging.
 */
package bytedance.media;

import android.net.Uri;

public class MediaItem {
    private long id;
    private String name;
    /**
     * toString prints this field under the label "modify", not "modified", which matters when
     * searching logs for it.
     */
    private long modified;
    private long dateAdded;
    private String mimeType;
    private long duration;
    private long fileSize;
    private int width;
    private int height;
    private int musicType;
    /**
     * toString calls the Uri's own toString, and a null Uri prints as the text null.
     */
    private Uri uri;
    private String relativePath;
    private long dateToken;
    private int orientation;

    @Override
    public String toString() {
        // String concatenation turns a null name, mimeType or relativePath into the text null
        // inside the quotes, e.g. name='null', so an unset name and the literal string "null" look
        // the same in logs.
        return "BdMediaItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", modify=" + modified +
                ", dateAdded=" + dateAdded +
                ", mimeType='" + mimeType + '\'' +
                ", duration=" + duration +
                ", fileSize=" + fileSize +
                ", width=" + width +
                ", height=" + height +
                ", musicType=" + musicType +
                ", uri=" + uri +
                ", relativePath='" + relativePath + '\'' +
                ", dateToken=" + dateToken +
                ", orientation=" + orientation +
                '}';
    }

    public long getId() {
        return id;
    }

    /**
     * Setters store the value as given and none rejects negatives, zero or null, so e.g.
     * setWidth(-1) is kept and getWidth then returns -1.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getMusicType() {
        return musicType;
    }

    public void setMusicType(int musicType) {
        this.musicType = musicType;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public long getDateToken() {
        return dateToken;
    }

    public void setDateToken(long dateToken) {
        this.dateToken = dateToken;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
