/*
 * Extracts a native library from the app's installed APKs into a destination file.
 * findLibraryEntry searches the base APK and, from API 21 on, any split APKs for
 * lib/<abi>/<libName>, trying the given ABIs in order, and returns the still-open ZipFile with the
 * matching entry. extractLibrary copies that entry with up to five attempts, accepts a copy only
 * when the synced file length equals the bytes written, and closes the zip in its outer finally.
 * When no APK holds the library, listLibraryNames gathers the ABI directories that do contain a
 * file of that name, and LookupFailedException reports both the requested and the found ABIs.
 */
package ms.bd.transfer;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class LibExtractor implements TransferHelper.Callback {
  /**
   * Returns the first match and leaves its ZipFile open for the caller to close. APKs without a
   * match are closed before the next one is tried, and null means no APK holds any of the
   * requested ABIs.
   */
  private static LibEntry findLibraryEntry(
      Context context, String[] abis, String libName, TransferTask logger) {
    ApplicationInfo applicationInfo =
        ((Context)
                ZeusTransformUtils.wrapperContextForParams(
                    context, Context.class, "com.bytedance.minigame.transfer.plugin"))
            .getApplicationInfo();
    // The base APK followed by any split APKs.
    String[] sourceDirs = null;
    // Split APK paths are read only from API 21 on. For example, a base APK with two splits yields
    // a three-element array with the base first, while no splits leaves only sourceDir.
    if (Build.VERSION.SDK_INT >= 21) {
      String[] splitSourceDirs = applicationInfo.splitSourceDirs;
      if (splitSourceDirs != null && splitSourceDirs.length != 0) {
        sourceDirs = new String[1 + splitSourceDirs.length];
        sourceDirs[0] = applicationInfo.sourceDir;
        System.arraycopy(
            splitSourceDirs,
            0,
            sourceDirs,
            1,
            splitSourceDirs.length);
      }
    }
    if (sourceDirs == null)
      sourceDirs = new String[] {applicationInfo.sourceDir};
    int count = sourceDirs.length;
    int i = 0;
    while (i < count) {
      String sourceDir = sourceDirs[i];
      ZipFile zipFile = null;
      // Up to five attempts at opening the APK.
      for (int attempt = 0; attempt < 5; attempt++) {
        try {
          // Mode 1 is ZipFile.OPEN_READ. If all five opens fail, zipFile stays null and this APK
          // is skipped.
          zipFile = new ZipFile(new File(sourceDir), 1);
          break;
        } catch (IOException iOException) {
        }
      }
      if (zipFile != null) {
        // Runs up to five passes over the ABI list and returns as soon as any pass finds the
        // entry. Otherwise the APK is closed after the fifth pass.
        for (int pass = 0; pass < 5; pass++) {
          for (String abi : abis) {
            // For example, abi "arm64-v8a" and libName "libx.so" give "lib/arm64-v8a/libx.so",
            // since File.separatorChar is '/' on Android, which matches zip entry paths.
            String entryName =
                "lib" + File.separatorChar + abi + File.separatorChar + libName;
            logger.getClass();
            String.format(
                Locale.US,
                "Looking for %s in APK %s...",
                new Object[] {entryName, sourceDir});
            ZipEntry zipEntry = zipFile.getEntry(entryName);
            if (zipEntry != null) return new LibEntry(zipFile, zipEntry);
          }
        }
        try {
          zipFile.close();
        } catch (IOException iOException) {
        }
      }
      i++;
    }
    return null;
  }

  /**
   * Collects the distinct ABI directory names that hold a file named libName across all APKs,
   * skipping APKs that fail to open. Because the names come from a HashSet, their order is
   * unspecified.
   */
  private static String[] listLibraryNames(Context context, String libName) {
    Context wrappedContext =
        (Context)
            ZeusTransformUtils.wrapperContextForParams(
                context, Context.class, "com.bytedance.minigame.transfer.plugin");
    // Group 1 captures the single path segment between lib/ and libName. matches() requires the
    // whole entry name to fit, so deeper nested paths are not counted.
    Pattern pattern =
        Pattern.compile(
            "lib" + File.separatorChar + "([^" + File.separatorChar + "]*)" + File.separatorChar + libName);
    HashSet<String> hashSet = new HashSet();
    ApplicationInfo applicationInfo = wrappedContext.getApplicationInfo();
    String[] sourceDirs = null;
    if (Build.VERSION.SDK_INT >= 21) {
      String[] splitSourceDirs = applicationInfo.splitSourceDirs;
      if (splitSourceDirs != null && splitSourceDirs.length != 0) {
        sourceDirs = new String[1 + splitSourceDirs.length];
        sourceDirs[0] = applicationInfo.sourceDir;
        System.arraycopy(
            splitSourceDirs,
            0,
            sourceDirs,
            1,
            splitSourceDirs.length);
      }
    }
    if (sourceDirs == null) sourceDirs = new String[] {applicationInfo.sourceDir};
    int count = sourceDirs.length;
    for (int i = 0; i < count; i++) {
      String sourceDir = sourceDirs[i];
      ZipFile zipFile;
      try {
        zipFile = new ZipFile(new File(sourceDir), 1);
      } catch (IOException iOException) {
        continue;
      }
      Enumeration<? extends ZipEntry> enumeration = zipFile.entries();
      while (enumeration.hasMoreElements()) {
        Matcher matcher =
            pattern.matcher(
                ((ZipEntry) ZeusTransformUtils.preCheckCast(enumeration.nextElement(),
                        ZipEntry.class, "com.bytedance.minigame.transfer.plugin"))
                    .getName());
        if (matcher.matches()) hashSet.add(matcher.group(1));
      }
      try {
        zipFile.close();
      } catch (IOException iOException) {
      }
    }
    return hashSet.<String>toArray(new String[hashSet.size()]);
  }

  /**
   * Returns normally after a verified copy, and also after five failed attempts without throwing.
   * It throws LookupFailedException when no APK has the library. logger must be non-null because
   * logger.getClass() is called on it.
   */
  public final void extractLibrary(
      Context context,
      String[] abis,
      String libName,
      File destination,
      TransferTask logger) {
    Context wrappedContext =
        (Context)
            ZeusTransformUtils.wrapperContextForParams(
                    context, Context.class, "com.bytedance.minigame.transfer.plugin");
    LibEntry libEntry = null;
    try {
      libEntry = findLibraryEntry(wrappedContext, abis, libName, logger);
      if (libEntry != null) {
        // Each attempt first ensures the file exists; if it cannot be created, the attempt is
        // skipped.
        for (int attempt = 0; attempt < 5; attempt++) {
          logger.getClass();
          String.format(Locale.US, "Found %s! Extracting...", new Object[] {libName});
          try {
            if (!destination.exists() && !destination.createNewFile()) continue;
          } catch (IOException iOException) {
            continue;
          }
          InputStream inputStream = null;
          FileOutputStream fileOutputStream = null;
          try {
            inputStream = libEntry.zipFile.getInputStream(libEntry.zipEntry);
            // Opening the FileOutputStream truncates the file, so a partial copy from an earlier
            // attempt is overwritten.
            fileOutputStream = new FileOutputStream(destination);
            long written = 0L;
            byte[] buffer = new byte[4096];
            while (true) {
              int read = inputStream.read(buffer);
              if (read == -1) break;
              fileOutputStream.write(buffer, 0, read);
              written += read;
            }
            fileOutputStream.flush();
            // Syncing forces the data to storage before the length check, so destination.length()
            // reflects the bytes actually written.
            fileOutputStream.getFD().sync();
            // Only accept the copy when every byte reached the disk.
            if (written == destination.length()) {
              closeQuietly(inputStream);
              closeQuietly(fileOutputStream);
              // Readable and executable by everyone, because ownerOnly is false, while the
              // one-argument setWritable grants write access to the owner only.
              destination.setReadable(true, false);
              destination.setExecutable(true, false);
              destination.setWritable(true);
              return;
            }
          } catch (IOException iOException) {
            // Try again with the next attempt.
          } finally {
            closeQuietly(inputStream);
            closeQuietly(fileOutputStream);
          }
        }
        // Reached after five failed attempts; the destination may still hold a partial copy.
        logger.getClass();
        return;
      }
      String[] foundAbis;
      try {
        foundAbis = listLibraryNames(wrappedContext, libName);
      } catch (Exception exception) {
        // If the listing itself fails, the exception text takes the place of the found-ABI list in
        // the error.
        foundAbis = new String[] {exception.toString()};
      }
      throw new LookupFailedException(libName, abis, foundAbis);
    } finally {
      try {
        if (libEntry != null && libEntry.zipFile != null) libEntry.zipFile.close();
      } catch (IOException iOException) {
      }
    }
  }

  /**
   * Streams are closed both on the success path and in finally; a second close on an already
   * closed Closeable has no effect, and null or an IOException is ignored.
   */
  private static void closeQuietly(Closeable closeable) {
    Closeable wrapped =
        (Closeable)
            ZeusTransformUtils.wrapperContextForParams(
                    closeable, Closeable.class, "com.bytedance.minigame.transfer.plugin");
    if (wrapped != null)
      try {
        wrapped.close();
      } catch (IOException iOException) {
      }
  }

  /**
   * Keeps the open ZipFile together with the matched entry, so extractLibrary can read the entry's
   * stream and later close the file.
   */
  private static final class LibEntry {
    public ZipFile zipFile;

    public ZipEntry zipEntry;

    public LibEntry(ZipFile zipFile, ZipEntry zipEntry) {
      this.zipFile = zipFile;
      this.zipEntry = zipEntry;
    }
  }
}
