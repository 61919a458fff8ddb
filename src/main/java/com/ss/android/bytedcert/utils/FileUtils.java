/*
 * Static file helpers for the certification flow. They copy content URIs and bundled assets into
 * app storage, save and read raw bytes and text, copy EXIF tags between images, locate model
 * files, compute MD5 hashes, delete directory trees and validate MP4 videos. The methods share no
 * state. Most catch their own exceptions and report failure through a null, empty, false or
 * error-Pair result, so callers must check what they get back. Context-taking methods wrap the
 * Context through ZeusTransformUtils before using it, and isValidMp4File is a thin front over
 * validateMp4File.
 */
package com.ss.android.bytedcert.utils;

import android.content.Context;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.ss.android.cert.manager.util.CertLogger;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;

public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * Copies an image from a content URI to a temporary file in the app's
     * cache directory.
     *
     * @param context the Android context
     * @param uri     a content:// URI pointing to the selected image
     * @return the absolute path of the temporary copy, or {@code null} on error
     */
    public static String copyUriToTempFile(Context context, Uri uri) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // The copy goes into a dedicated image_cache subfolder, which is created on demand. If the
        // folder cannot be created, the method returns null before any stream is opened.
        File cacheDir = new File(context.getCacheDir(), "image_cache");
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            return null;
        }
        // The file name is the prefix plus the current time in milliseconds, so two calls in the
        // same millisecond resolve to the same file and the second one overwrites it.
        File tempFile = new File(cacheDir, "cert-temp-" + System.currentTimeMillis());
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            // If the resolver cannot open the URI, the resulting exception (or the null-stream
            // failure on the first read) falls into the catch block and yields null.
            inputStream = context.getContentResolver().openInputStream(uri);
            fileOutputStream = new FileOutputStream(tempFile);
            byte[] buf = new byte[1024];
            int len;
            // Copies in 1 KB chunks until read reports end of stream.
            while ((len = inputStream.read(buf)) > 0) {
                fileOutputStream.write(buf, 0, len);
            }
            return tempFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Each stream is closed in its own try so a failure closing the input still lets the
            // output be closed.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ignored) {
            }
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Copies the asset at the relative path into the same relative path under the app files
     * directory, only when the target does not exist yet. An existing file counts as success, and
     * its content is not checked.
     */
    public static boolean copyAssetIfAbsent(Context context, String path) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        String outPath = getFilePathInFilesDir(context, path);
        if (outPath != null) {
            File out = new File(outPath);
            if (!out.exists()) {
                try {
                    if (out.exists()) {
                        out.delete();
                    }

                    // Creates intermediate directories for nested asset paths, e.g.
                    // "models/face.model" needs files/models to exist first.
                    File dir = new File(out.getParentFile().getAbsolutePath());
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    out.createNewFile();
                    Context appContext = (Context)ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(context.getApplicationContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin");
                    InputStream in = appContext.getAssets().open(path);
                    if (in != null) {
                        OutputStream out1;
                        out1 = new FileOutputStream(out);
                        int len;
                        byte[] buf = new byte[4 * 1024];
                        // Streams the asset in 4 KB chunks.
                        while ((len = in.read(buf)) > 0) {
                            out1.write(buf, 0, len);
                        }
                        in.close();
                        out1.close();
                        return true;
                    } else {
                        return false;
                    }
                } catch (IOException ignored) {
                    // Any I/O failure removes the partly written or empty target, so the next call
                    // sees it as absent and retries the copy instead of treating it as done.
                    out.delete();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Builds an absolute path by joining the application context's files directory with the
     * relative path. It returns null only when the files directory is unavailable.
     */
    public static String getFilePathInFilesDir(Context context, String path) {
        File dir = ((Context)ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(((Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin")).getApplicationContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin")).getFilesDir();
        return dir != null ? dir.getAbsolutePath() + File.separator + path : null;
    }

    /**
     * Writes the bytes to files/img_cert/fileName, replacing any file of that name. It returns the
     * absolute path, or "" if anything failed.
     */
    public static String saveCertImage(Context context, byte[] data, String fileName) {
        context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        String savePath = "";
        FileOutputStream fos = null;
        try {
            File file = null;
            String key_path = context.getFilesDir() + "/img_cert/";
            File dir = new File(key_path);
            if (!dir.exists()) {
                // The mkdirs result is not checked. A directory that could not be created shows up
                // as an exception when the file is opened, which yields "".
                dir.mkdirs();
            }
            file = new File(dir, fileName);
            fos = new FileOutputStream(file);
            fos.write(data);
            // savePath is set only after the write succeeds, so a failed write still returns "".
            savePath = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return savePath;
    }

    /**
     * Copies EXIF tags from the source image to the file at outputPath. Public ExifInterface
     * constants whose names start with TAG are found by reflection, and the TAG_GPS ones are
     * skipped so location data is not carried over. Any failure is printed and ignored, leaving
     * the output untouched.
     */
    public static void copyExifAttributes(ExifInterface inputExifInterface, String outputPath){
        if(TextUtils.isEmpty(outputPath))
            return;

        try {
            ExifInterface outputExifInterface = new ExifInterface(outputPath);
            Field[] fs = ExifInterface.class.getFields();
            for (int i = 0; i < fs.length; i++){
                String fieldName = fs[i].getName();
                if(TextUtils.isEmpty(fieldName) || !fieldName.startsWith("TAG") || fieldName.startsWith("TAG_GPS"))
                    continue;

                // For a static constant the object passed to get is ignored. The value read is the
                // tag name string used as the attribute key.
                String attribute = fs[i].get(ExifInterface.class).toString();
                String value = inputExifInterface.getAttribute(attribute);
                // Only tags the source actually has are written, so the output's other tags stay
                // as they were.
                if(value != null)
                    outputExifInterface.setAttribute(attribute, value);

            }
            // The collected attributes reach the output file only through this save call.
            outputExifInterface.saveAttributes();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Missing paths are a no-op, and the result of delete is ignored.
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Sizes the buffer from the file length and fills it with one read. It returns null when the
     * file cannot be opened or read.
     */
    public static byte[] readAllBytes(String path) {
        File file = new File(path);
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            inputStream.read(data);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns dirPath + "/" + the first entry whose name starts with prefix and ends with "model".
     * For example, with prefix "face", both "face_v2.model" and "facemodel" match. The order of
     * dir.list is not defined, so with several matches which one comes back is not fixed. It
     * returns "" when the directory is missing or nothing matches.
     */
    public static String findModelFile(String dirPath, final String prefix) {
        File dir = new File(dirPath);
        if (dir.exists() && dir.isDirectory()) {
            String[] files = dir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.startsWith(prefix) && name.endsWith("model");
                }
            });
            if (files != null && files.length > 0) {
                return dirPath + "/" + files[0];
            }
        }
        return "";
    }

    /**
     * Returns the lowercase 32-character hex MD5 of the file contents, or null for a non-file or
     * any read or digest error.
     */
    public static String getFileMd5(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in;
        byte[] buffer = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Feeds the digest in 1 KB chunks until end of file.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Signum 1 keeps the value positive. BigInteger drops leading zeros, so the hex string is
        // padded with zeros on the left to the full 32 characters.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return String.format("%032x", bigInt);
    }

    /**
     * Reads the file as UTF-8 line by line and appends "\n" after every line. This normalizes
     * "\r\n" to "\n" and adds a trailing newline even when the file has none. A missing path or a
     * directory yields "". After an I/O error, whatever was read so far is returned.
     */
    public static String readFileToString(File filePath) {
        StringBuilder fileContent = new StringBuilder();
        if (filePath.exists() && !filePath.isDirectory()) {
            InputStream instream = null;
            try {
                instream = new FileInputStream(filePath);
                InputStreamReader inputReader = new InputStreamReader(instream, "UTF-8");
                BufferedReader bufReader = new BufferedReader(inputReader);
                String line = "";
                while ((line = bufReader.readLine()) != null) {
                    fileContent.append(line);
                    fileContent.append("\n");
                }
            } catch (IOException e) {
                CertLogger.d("TestFile", e.getMessage());
            } finally {
                try {
                    if (instream != null) {
                        instream.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return fileContent.toString();
    }

    /**
     * 递归删除目录下的所有文件及子目录下所有文件
     *
     * @param dir 将要删除的文件目录
     */
    public static void deleteRecursively(File dir) {
        // listFiles returns null for a non-directory or on an I/O error, which ends the recursion.
        // The directory passed in is emptied but not itself deleted.
        File[] files1 = dir.listFiles();
        if (files1 == null)
            return;
        for (File file : files1) {
            if (file.isDirectory()) {
                deleteRecursively(file);
                try {
                    file.delete();
                } catch (Exception e) {
                }
            } else if (file.exists()) {
                // For a plain file this recursive call returns at once because listFiles is null,
                // so only the delete that follows acts.
                deleteRecursively(file);
                try {
                    file.delete();
                } catch (Exception e) {
                }
            }
        }
    }

    public static byte[] readFileBytesFromPath(String filePath) {
        return readFileBytes(new File(filePath));
    }

    /**
     * 使用FileInputStream读取文件
     */
    public static byte[] readFileBytes(File file) {
        if (!file.exists()) {
            CertLogger.e(TAG,"File doesn't exist!");
            return null;
        }
        byte[] buffer = null;
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(file);
            if (fin.getChannel().size() == 0) {
                CertLogger.d(TAG,"The FileInputStream has no content!");
                return null;
            }
            buffer = new byte[fin.available()];
            fin.read(buffer);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (fin != null) {
                    fin.close();
                }
            } catch (IOException e) {
            }
        }
        return buffer;
    }

    /**
     * 校验文件是否为合法的mp4文件
     *
     * @param videoPath 视频文件路径
     * @return true表示合法, false表示不合法
     */
    public static boolean isValidMp4File(String videoPath) {
        Pair<Boolean, String> result = validateMp4File(videoPath);
        return (Boolean) ZeusTransformUtils.preCheckCast(result.first, Boolean.class, "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * 校验MP4文件，返回校验结果和视频时长
     *
     * @param videoPath 视频文件路径
     * @return Pair<是否合法, 视频时长或错误信息>
     */
    public static Pair<Boolean, String> validateMp4File(String videoPath) {
        // 1. 检查路径是否为空
        if (TextUtils.isEmpty(videoPath)) {
            return new Pair<>(false, "empty video path");
        }

        File videoFile = new File(videoPath);

        // 2. 检查文件是否存在
        if (!videoFile.exists()) {
            return new Pair<>(false, "file not exists");
        }

        // 3. 检查是否为文件（非目录）
        if (!videoFile.isFile()) {
            return new Pair<>(false, "path is not a file");
        }

        // 4. 检查文件大小（大于0）
        long fileSize = videoFile.length();
        if (fileSize <= 0) {
            return new Pair<>(false, "file is empty (size: " + fileSize + " bytes)");
        }

        // 5. 检查扩展名（忽略大小写）
        // 检查视频格式
        if (!videoPath.toLowerCase().endsWith(".mp4")) {
            return new Pair<>(false, "not an MP4 file (extension mismatch)");
        }

        // 6. 使用MediaMetadataRetriever检查MIME类型和视频信息
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);

            // 检查MIME类型
            String mime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            // The MIME type must be exactly "video/mp4", and a null value also fails.
            if (!"video/mp4".equals(mime)) {
                return new Pair<>(false, "invalid MP4 MIME type: " + (mime != null ? mime : "null"));
            }

            // 检查视频分辨率
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (TextUtils.isEmpty(width) || TextUtils.isEmpty(height)) {
                return new Pair<>(false, "failed to get video resolution");
            }
            // 进一步验证分辨率是否为数字
            try {
                int videoWidth = Integer.parseInt(width);
                int videoHeight = Integer.parseInt(height);
                if (videoWidth <= 0 || videoHeight <= 0) {
                    return new Pair<>(false, "invalid video resolution: " + videoWidth + "x" + videoHeight);
                }
            } catch (NumberFormatException e) {
                return new Pair<>(false, "invalid resolution format: " + width + "x" + height);
            }

            // 检查视频时长
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (TextUtils.isEmpty(duration)) {
                return new Pair<>(false, "failed to get video duration");
            }

            // 验证时长不为0
            try {
                long durationMs = Long.parseLong(duration);
                if (durationMs <= 0) {
                    return new Pair<>(false, "invalid video duration: " + durationMs + "ms");
                }
            } catch (NumberFormatException e) {
                return new Pair<>(false, "invalid duration format: " + duration);
            }

            // 通过所有检查
            return new Pair<>(true, duration);

        } catch (Exception e) {
            e.printStackTrace();
            return new Pair<>(false, "exception:" + e.getMessage());
        } finally {
            // 确保释放资源
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
