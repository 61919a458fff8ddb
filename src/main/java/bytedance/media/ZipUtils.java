/*
 * Compresses files and directory trees into a zip, and extracts zips either from a file or from a
 * stream into a destination directory. Compression walks each listed path with the recursive
 * addToZip, which names entries relative to the listed directory. Both extractors resolve each
 * entry against the destination and use isInsideDir, a canonical-path prefix test, to refuse
 * entries that would land outside it. unzip aborts and deletes the destination on such an entry,
 * while extractStream skips it.
 */
package bytedance.media;

import android.text.TextUtils;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import bytedance.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * 对ZIP文件的操作接口类
 */
public class ZipUtils {

    /**
     * zip压缩
     *
     * @param zipPath  zip压缩路径
     * @param zipName  zip压缩名
     * @param fileList 需要压缩的文件列表
     * @return 压缩后的zip文件, 文件列表为空时返回null
     * @throws IOException IOException
     */
    public static SafeFile compress(String zipPath, String zipName, List<String> fileList) throws IOException {
        fileList = (List<String>) ZeusTransformUtils.wrapperContextForParams(fileList, List.class, "com.bytedance.minigame.transfer.plugin");
        // An empty list yields null and creates nothing on disk.
        if (fileList.isEmpty()) {
            return null;
        }
        SafeFile zipFile = new SafeFile(zipPath + File.separator + zipName);
        // The parent directories of zipPath + separator + zipName are created first so that the
        // output stream can open the file.
        if (zipFile.getSafeParent() != null) {
            zipFile.getSafeParent().mkdirs();
        }

        ZipOutputStream zipOutputStream = null;
        try {
            zipOutputStream = new ZipOutputStream(new BufferedOutputStream(new SafeFileOutputStream(zipFile)));
            // Missing sources are skipped silently. A directory's entries are prefixed with its
            // own name, so listing "/x/res" that holds "a.png" gives the entry "res/a.png" (with
            // the platform separator), while a plain file "/x/b.txt" gives "b.txt".
            for (Object o : fileList) {
                String each = (String) ZeusTransformUtils.preCheckCast(o, String.class, "com.bytedance.minigame.transfer.plugin");
                SafeFile safeFile = new SafeFile(each);
                if (!safeFile.exists()) {
                    continue;
                }
                if (safeFile.isDirectory()) {
                    addToZip(zipOutputStream, safeFile, safeFile.getName() + File.separator);
                } else {
                    addToZip(zipOutputStream, safeFile, "");
                }
            }
            zipOutputStream.flush();
        } finally {
            // Errors while closing are swallowed so that they do not replace an exception thrown
            // from the loop.
            try {
                if (zipOutputStream != null) {
                    zipOutputStream.closeEntry();
                    zipOutputStream.close();
                }
            } catch (IOException ignored) {

            }
        }
        // Returns a fresh SafeFile for the absolute path, which therefore passes the check once
        // more.
        return new SafeFile(zipFile.getAbsolutePath());
    }

    /**
     * zip解压
     *
     * @param zipSource: zip源文件
     * @param destDir:   解压路径
     * @return 解压目录
     */
    public static SafeFile unzip(SafeFile zipSource, SafeFile destDir) throws IOException {
        ZipFile zipFile = null;
        try {
            destDir.mkdirs();
            zipFile = new ZipFile(zipSource);
            byte[] buffer = new byte[2048];
            BufferedInputStream bis = null;
            BufferedOutputStream bos = null;

            Enumeration<?> entriesEnum = zipFile.entries();
            while (entriesEnum.hasMoreElements()) {

                ZipEntry entry = (ZipEntry) ZeusTransformUtils.preCheckCast(entriesEnum.nextElement(), ZipEntry.class, "com.bytedance.minigame.transfer.plugin");
                // Each entry is resolved under destDir; a name such as "../x" canonicalizes
                // outside it and makes the whole extraction fail.
                File dest = new SafeFile(destDir.getPath() + File.separator + entry.getName());
                if (!isInsideDir(destDir, dest)) {
                    throw new IOException("Zip entry is outside of the target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    dest.mkdirs();
                } else {
                    File dir = dest.getParentFile();
                    if (!dir.exists()) {
                        dir.mkdirs();
                    } else {
                        dest.createNewFile();
                    }
                    int count = 0;
                    try {
                        // The 2048-byte buffer also sets the output buffer size; each entry is
                        // copied until read returns -1.
                        bis = new BufferedInputStream(zipFile.getInputStream(entry));

                        FileOutputStream fos = new FileOutputStream(dest);
                        bos = new BufferedOutputStream(fos, buffer.length);
                        while ((count = bis.read(buffer, 0, buffer.length)) != -1) {
                            bos.write(buffer, 0, count);
                        }
                        bos.flush();
                    } finally {
                        if (bos != null) {
                            bos.close();
                        }
                        if (bis != null) {
                            bis.close();
                        }

                    }
                }
            }

            zipFile.close();
            return new SafeFile(destDir.getPath());
        } catch (Exception e) {
            FileUtils.dispatchEvent(400);
            if (ZeusTransformUtils.instanceOf(e, IOException.class)) {
                deleteRecursively(destDir);
                throw e;
            } else {
                deleteRecursively(destDir);
                throw new IOException("Error when decompressing zip file.", e);
            }
        } finally {
            if (zipFile != null) {
                zipFile.close();
            }
        }
    }

    /**
     * Entries are handled in stream order; unlike unzip, a bad entry is skipped instead of
     * aborting, and nothing is deleted when a step throws.
     */
    public static void extractStream(InputStream fileInputStream, SafeFile destDirFile) throws IOException {
        ZipInputStream zipInputStream = new ZipInputStream(fileInputStream);
        ZipEntry zipEntry;
        while ((zipEntry = zipInputStream.getNextEntry()) != null) {
            String entryName = zipEntry.getName();
            // Empty names and names containing "../" are skipped before resolution; isInsideDir
            // below is a second check on the resolved path.
            if (TextUtils.isEmpty(entryName) || entryName.contains("../")) {
                continue;
            }
            if (zipEntry.isDirectory()) {
                // Directory entry names end in a slash, so dropping the last character turns
                // "img/" into "img" before it is joined to the destination.
                entryName = entryName.substring(0, entryName.length() - 1);
                SafeFile directory = new SafeFile(destDirFile.getAbsolutePath() + File.separator + entryName);
                if (!isInsideDir(destDirFile, directory)) {
                    continue;
                }
                directory.mkdirs();
            } else {
                SafeFile file = new SafeFile(destDirFile.getAbsolutePath() + File.separator + entryName);
                if (!isInsideDir(destDirFile, file)) {
                    continue;
                }
                // Parents are created on demand because a file entry can come before its directory
                // entry or have none at all.
                if (!file.getSafeParent().exists()) {
                    file.getSafeParent().mkdirs();
                }
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                byte[] buf = new byte[1024];
                int readNum = 0;
                // read returns -1 at the end of the current entry, not of the whole archive, so
                // this loop copies exactly one entry.
                while ((readNum = zipInputStream.read(buf)) != -1) {
                    fos.write(buf, 0, readNum);
                    fos.flush();
                }

                fos.close();

            }
        }
        zipInputStream.close();
    }

    /**
     * 递归压缩方法
     *
     * @param sourceFile       源文件
     * @param zipOutputSteam   zip压缩输出流
     * @param zipRelationPath: 归档路径
     **/
    private static void addToZip(ZipOutputStream zipOutputSteam, SafeFile sourceFile, String zipRelationPath) throws IOException {
        // A file becomes one entry named zipRelationPath + its name; a directory recurses with the
        // child's name and a separator appended, so nesting is kept in entry names. An empty
        // directory produces no entry.
        if (!sourceFile.isDirectory()) {
            byte[] bufs = new byte[1024 * 2];
            InputStream input = new BufferedInputStream(new FileInputStream(sourceFile));
            ZipEntry zipEntry = new ZipEntry(zipRelationPath + sourceFile.getName());
            zipOutputSteam.putNextEntry(zipEntry);
            int read = 0;
            while ((read = input.read(bufs)) != -1) {
                zipOutputSteam.write(bufs, 0, read);
            }
            input.close();
        } else {
            SafeFile[] files = sourceFile.getSafeFiles();
            for (SafeFile file : files) {
                // getSafeFiles leaves null slots for children that the path check rejects.
                if (file == null) {
                    continue;
                }
                if (file.isDirectory()) {
                    addToZip(zipOutputSteam, file, zipRelationPath + file.getName() + File.separator);
                } else {
                    addToZip(zipOutputSteam, file, zipRelationPath);
                }
            }
        }
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        // Canonical paths resolve ".." segments and symbolic links before the comparison. The
        // separator is appended so that with base "/data/out" the path "/data/outside/x" is
        // rejected, while "/data/out/a" and "/data/out" itself are accepted.
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    /**
     * recursively delete a folder
     *
     * @param toBeDeleted file
     * @return true: delete success, false: delete failed
     */
    private static boolean deleteRecursively(SafeFile toBeDeleted) {
        if (toBeDeleted == null) {
            return false;
        }
        // A missing target counts as already deleted.
        if (!toBeDeleted.exists()) {
            return true;
        }

        // Only directories are handled; a regular file passed in returns false without being
        // deleted.
        if (toBeDeleted.isDirectory()) {
            SafeFile[] files = toBeDeleted.getSafeFiles();
            if (null != files && files.length > 0) {
                for (SafeFile file : files) {
                    if (file == null) {
                        continue;
                    }
                    if (file.isFile()) {
                        // Stops at the first failed deletion, leaving the remaining children and
                        // the directory itself in place.
                        if (!file.delete()) {
                            return false;
                        }
                    } else if (file.isDirectory()) {
                        if (!deleteRecursively(file)) {
                            return false;
                        }
                    }
                }
            }
        } else {
            return false;
        }
        return toBeDeleted.delete();
    }

}
