/*
 * Builds small APK-like zip files and checks the two readers that take distributor data from them.
 * ExtraLoader returns the zip comment of whatever file its registered fetcher names. ChannelReader
 * reads a channel name from a marked block appended after the end of the zip. Both return an empty
 * or null result when the data is absent.
 */
package com.bytedance.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bytedance.apk.channel.ChannelReader;
import com.bytedance.apk.extra.ExtraLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The channel and the extra data that a distributor writes into the host APK. */
@RunWith(RobolectricTestRunner.class)
public class ApkReadersTest {

    /**
     * Writes a one-entry zip into a temp file. A non-null comment goes into the zip's end record;
     * a non-null trailer is then appended after the end of the archive.
     */
    static File apk(String comment, byte[] trailer) throws Exception {
        File file = File.createTempFile("host", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[]{1, 2, 3});
            zip.closeEntry();
            if (comment != null) {
                zip.setComment(comment);
            }
        }
        if (trailer != null) {
            // Append mode, so the trailer follows the finished zip byte for byte.
            try (FileOutputStream out = new FileOutputStream(file, true)) {
                out.write(trailer);
            }
        }
        return file;
    }

    @Test
    public void extraIsReadFromTheFetchedApk() throws Exception {
        File file = apk("{\"from_app_id\":\"42\"}", null);
        ExtraLoader.registerFetcher(context -> file.getAbsolutePath());
        assertEquals("{\"from_app_id\":\"42\"}", ExtraLoader.getExtra(RuntimeEnvironment.getApplication()));

        // A fetcher naming an APK without a comment gives null rather than an empty string.
        ExtraLoader.registerFetcher(context -> apkWithoutComment());
        assertNull(ExtraLoader.getExtra(RuntimeEnvironment.getApplication()));
    }

    /**
     * Wraps the checked exception, because the fetcher lambda cannot throw one.
     */
    static String apkWithoutComment() {
        try {
            return apk(null, null).getAbsolutePath();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void channelIsReadFromTheMarkedTrailer() throws Exception {
        byte[] channel = "store_7".getBytes(StandardCharsets.UTF_8);
        byte[] marker = "ltlovezh".getBytes(StandardCharsets.US_ASCII);
        // Layout: channel bytes, a length byte, one byte left at zero, then the marker. For
        // "store_7" that is 7 + 2 + 8 = 17 bytes, with trailer[7] = 7 and the marker at offsets 9
        // to 16.
        byte[] trailer = new byte[channel.length + 2 + marker.length];
        System.arraycopy(channel, 0, trailer, 0, channel.length);
        trailer[channel.length] = (byte) channel.length;
        System.arraycopy(marker, 0, trailer, channel.length + 2, marker.length);
        assertEquals("store_7", ChannelReader.readChannel(apk(null, trailer)));
        // A file with no trailer gives the empty string, not null.
        assertEquals("", ChannelReader.readChannel(apk(null, null)));
    }
}
