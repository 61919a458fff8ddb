/*
 * Wraps java.io.File so that each path it is built from first passes through the shared
 * EventDispatcher policy, whose check methods can reject it with a PathException. The parent,
 * absolute-file and listing methods of File are overridden to return SafeFile objects built the
 * same way, so derived paths are checked too. Where such a derived check fails, the failure is
 * logged through Logger2 and the path is returned as null or dropped rather than thrown.
 */
package bytedance.media;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import bytedance.access.EventDispatcher;
import bytedance.storage.error.PathException;
import bytedance.util.Logger2;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.net.URI;
import java.util.ArrayList;

public class SafeFile extends File {

    /**
     * These overrides send callers that hold a plain File reference to the checked variants, so
     * parents, absolute forms and children are always SafeFile objects or null.
     */
    @Override
    public File getAbsoluteFile() {
        return getSafeAbsoluteFile();
    }

    @Override
    public File getParentFile() {
        return getSafeParent();
    }

    @Override
    public File[] listFiles() {
        return getSafeFiles();
    }

    @Override
    public File[] listFiles(FileFilter filter) {
        return listSafeFilesByFilter((FileFilter) ZeusTransformUtils.wrapperContextForParams(filter, FileFilter.class, "com.bytedance.minigame.transfer.plugin"));
    }

    @Override
    public File[] listFiles(FilenameFilter filter) {
        return listSafeFilesByName((FilenameFilter) ZeusTransformUtils.wrapperContextForParams(filter, FilenameFilter.class, "com.bytedance.minigame.transfer.plugin"));
    }

    /**
     * One policy instance is shared by every SafeFile; each constructor hands its arguments to one
     * of its check methods and passes the returned value on as the only argument to the File
     * constructor.
     */
    private static final EventDispatcher pathPolicy = EventDispatcher.getInstance();

    /**
     * A PathException from the check propagates, so no SafeFile ever exists for a rejected path.
     */
    public SafeFile(String path) throws PathException {
        super(pathPolicy.checkPath(path));
    }

    public SafeFile(String parent, String child) throws PathException {
        super(pathPolicy.checkParentChild(parent, child));
    }

    public SafeFile(File parent, String child) throws PathException {
        super(pathPolicy.checkFileChild(parent, child));
    }

    public SafeFile(URI uri) throws PathException {
        super(pathPolicy.checkUri(uri));
    }

    @Override
    public String getParent() {
        // The parent is run through the check again; a rejected parent is logged and reported as
        // null, the same value returned when there is no parent at all, as for new SafeFile("a").
        String parent = super.getParent();
        if (parent == null) {
            return null;
        }
        try {
            return new SafeFile(parent).getPath();
        } catch (PathException e) {
            Logger2.e(e.toString());
        }
        return null;
    }

    public SafeFile getSafeParent() {
        // Same as getParent, but it hands back the checked SafeFile instead of its path string.
        String parent = super.getParent();
        if (parent == null) {
            return null;
        }
        try {
            return new SafeFile(parent);
        } catch (PathException e) {
            Logger2.e(e.toString());
        }
        return null;
    }

    public SafeFile getSafeAbsoluteFile() {
        // The absolute form is a different path string from the one the constructor checked, so it
        // goes through the check separately.
        String path = getAbsolutePath();
        try {
            return new SafeFile(path);
        } catch (PathException e) {
            Logger2.e(e.toString());
        }
        return null;
    }

    public SafeFile[] getSafeFiles() {
        // Returns null when list() does, for example when this is not a directory. Otherwise there
        // is one slot per name, and a name rejected by the check leaves its slot null, so callers
        // must skip nulls, as addToZip and deleteRecursively do.
        String[] flats = list();
        if (flats == null) {
            return null;
        }
        int flatSize = flats.length;
        SafeFile[] files = new SafeFile[flatSize];
        for (int i = 0; i < flatSize; ++i) {
            try {
                // For directory "/d" with names ["a", "b"], the slots hold SafeFile("/d", "a") and
                // SafeFile("/d", "b").
                files[i] = new SafeFile(getPath(), flats[i]);
            } catch (PathException e) {
                Logger2.e(e.toString());
            }
        }
        return files;
    }

    public SafeFile[] listSafeFilesByName(FilenameFilter filter) {
        filter = (FilenameFilter) ZeusTransformUtils.wrapperContextForParams(filter, FilenameFilter.class, "com.bytedance.minigame.transfer.plugin");
        // Unlike getSafeFiles, rejected names are dropped instead of left as null, so the result
        // can be shorter than list(). The filter sees the raw name before the path check, and a
        // null filter accepts every name.
        String[] flats = list();
        if (flats == null) {
            return null;
        }
        ArrayList<SafeFile> files = new ArrayList<>();
        for (String flat : flats) {
            if (filter == null || filter.accept(this, flat)) {
                try {
                    files.add(new SafeFile(getPath(), flat));
                } catch (PathException e) {
                    Logger2.e(e.toString());
                }
            }
        }
        return files.toArray(new SafeFile[files.size()]);

    }

    public SafeFile[] listSafeFilesByFilter(FileFilter filter) {
        filter = (FileFilter) ZeusTransformUtils.wrapperContextForParams(filter, FileFilter.class, "com.bytedance.minigame.transfer.plugin");
        String[] flats = list();
        if (flats == null) {
            return null;
        }
        ArrayList<SafeFile> files = new ArrayList<>();
        for (String flat : flats) {
            // The SafeFile is built before the filter runs, so the filter only ever receives
            // checked files; a name that fails the check is skipped without consulting the filter.
            SafeFile file = null;
            try {
                file = new SafeFile(getPath(), flat);
            } catch (PathException e) {
                Logger2.e(e.toString());
                continue;
            }
            if (filter == null || filter.accept(file)) {
                files.add(file);
            }
        }
        return files.toArray(new SafeFile[files.size()]);
    }

}
