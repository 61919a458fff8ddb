/*
 * Maps file paths to locations an app may write to under Android scoped storage. resolvePath
 * returns the path unchanged up to API 28, and on API 29 with legacy storage. Otherwise
 * mapToCachePath fills the directory fields through initDirs, normalizes the path and leaves
 * app-private paths alone. It rewrites paths under the external storage root or /sdcard into a
 * temp folder beside the app's external cache, and refuses public media folders. One shared
 * instance holds the directory fields, which are filled from the first context seen.
 */
package bytedance.storage.resolver;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import bytedance.storage.error.PathException;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.File;
import java.io.IOException;

class PathHelper {
    private static final String[] KNOWN_ROOTS = new String[]{"/data", "/sdcard", "/storage", ""};
    /**
     * Top-level folder names under external storage that mapToCachePath will not redirect; a path
     * in one of them throws instead.
     */
    private static final String[] PUBLIC_DIRECTORY_NAMES = new String[]{
            Environment.DIRECTORY_MUSIC,
            Environment.DIRECTORY_PODCASTS,
            Environment.DIRECTORY_RINGTONES,
            Environment.DIRECTORY_ALARMS,
            Environment.DIRECTORY_NOTIFICATIONS,
            Environment.DIRECTORY_PICTURES,
            Environment.DIRECTORY_MOVIES,
            Environment.DIRECTORY_DOWNLOADS,
            Environment.DIRECTORY_DCIM
    };
    private String appDataDir;
    private String dataDirPath;
    /**
     * Holds the parent of the external cache directory, not the cache directory itself; redirected
     * files go into tempDirName below it.
     */
    private String externalCacheDir;
    /**
     * Set once initDirs has run, so contexts passed on later calls never change the cached
     * directories.
     */
    private boolean initialized = false;
    private String tempDirName = "externalTemp";
    private String externalStoragePath = Environment.getExternalStorageDirectory().getPath();
    private String sdcardPath = "/sdcard";

    private static PathHelper instance;

    /**
     * Lazily creates the shared instance; synchronized so concurrent first calls get the same
     * object.
     */
    public synchronized static PathHelper getInstance() {
        if (instance == null) {
            instance = new PathHelper();
        }
        return instance;

    }

    public String resolvePath(String path, Context context) throws PathException {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.bytedance.minigame.transfer.plugin");
        if (Build.VERSION.SDK_INT <= 28) {
            return path;
        }

        if (Build.VERSION.SDK_INT == 29 && Environment.isExternalStorageLegacy()) {
            return path;
        }

        return mapToCachePath(path, context);
    }

    private void initDirs(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.bytedance.minigame.transfer.plugin");
        if (initialized) {
            return;
        }

        if (TextUtils.isEmpty(appDataDir)) {
            appDataDir = context.getFilesDir().getParent();
        }

        if (TextUtils.isEmpty(dataDirPath)) {
            // The canonical form resolves symbolic links, so paths under either the raw or the
            // canonical data directory count as internal; if it fails, the conventional
            // /data/data/<package> form is used.
            try {
                dataDirPath = context.getFilesDir().getParentFile().getCanonicalPath();
            } catch (IOException e) {
                dataDirPath = "/data/data/" + context.getPackageName();
            }
        }

        if (TextUtils.isEmpty(externalCacheDir)) {
            externalCacheDir = context.getExternalCacheDir().getParent();
        }

        if (TextUtils.isEmpty(externalStoragePath)) {
            externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        initialized = true;
    }


    // Under scoped storage, external paths are redirected into the app's external cache directory.
    private String mapToCachePath(String path, Context context) throws PathException {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.bytedance.minigame.transfer.plugin");
        initDirs(context);
        path = normalizePath(path);
        // Checked before the external test because the cache parent may itself lie under the
        // external storage root and must not be redirected again.
        if (isInternalPath(path)) {
            return path;
        }

        if (isExternalPath(path)) {
            String relativePath = stripExternalPrefix(path);
            String dirPath = relativePath;
            // Takes the first path segment as the folder to test: "/sdcard/Download/a.txt" gives
            // "Download" and throws, while "/sdcard/foo/b.txt" maps to <cache
            // parent>/externalTemp/foo/b.txt. An empty or "/" remainder is tested as is.
            if (!TextUtils.isEmpty(relativePath) && !"/".equals(relativePath)) {
                if (relativePath.startsWith("/")) {
                    relativePath = relativePath.replaceFirst("/", "");
                }

                String[] divs = relativePath.split(File.separator);
                dirPath = divs[0];
            }
            if (isPublicDirectory(dirPath)) {
                throw new PathException(path, "Please Use MediaStore Api.");
            }

            return normalizePath(externalCacheDir + File.separator + tempDirName + File.separator + relativePath);
        }

        // Paths under neither root, such as /proc/x, come back only normalized.
        return path;
    }

    private boolean isPublicDirectory(String pathFragment) {
        for (String dirName : PUBLIC_DIRECTORY_NAMES) {
            if (dirName.equals(pathFragment)) {
                return true;
            }
        }
        return false;
    }

    private boolean isInternalPath(String path) {
        return path.startsWith(appDataDir) || path.startsWith(dataDirPath) || path.startsWith(externalCacheDir);
    }

    private boolean isExternalPath(String path) {
        return path.startsWith(externalStoragePath) || path.startsWith(sdcardPath);
    }

    private String stripExternalPrefix(String path) {
        String relativePath = "";
        // The storage root is tried first, so /sdcard is stripped only when the path does not
        // start with the root.
        if (path.startsWith(externalStoragePath)) {
            relativePath = path.replaceFirst(externalStoragePath, "");
        } else if (path.startsWith(sdcardPath)) {
            relativePath = path.replaceFirst(sdcardPath, "");
        }
        return relativePath;
    }

    // Collapses repeated slashes and drops a single trailing slash.
    public String normalizePath(String str) {
        int len;
        char last;
        char[] val = str.toCharArray();
        len = val.length;
        int off = 0;
        int end = 0;
        char prev;
        last = 0;
        // Keeps a character unless it and the previous one are both slashes: "a//b/" becomes
        // "a/b/", and the trailing slash is then dropped to give "a/b". A lone "/" stays, but "//"
        // becomes empty.
        for (int i = off; i < len; i++) {
            prev = last;
            last = val[off + i];
            if ((last != '/') || (prev != '/')) val[end++] = last;
        }


        if ((last == '/') && (len > 1)) end--;

        // Returns the same string object when nothing was removed.
        return end == len ? str : new String(val, 0, end);
    }
}
