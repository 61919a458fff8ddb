/*
 * Checks ResumableDownloader against the local CDN endpoint. A breakpoint file that records 5000
 * bytes makes the downloader ask only for the rest with a Range header and delete the file when
 * done, and the next download starts from byte 0. A package the server lacks fails with a
 * RuntimeException. MemoryBuffer receives the writes, so the result can be compared with the
 * server's bytes directly.
 */
package com.bytedance.geckox.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import com.bytedance.geckox.buffer.impl.PositionedBuffer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.List;

import localserver.LocalServer;
import localserver.NetworkEndpoints;

@RunWith(RobolectricTestRunner.class)
public class ResumableDownloaderTest {
    static final String URL = "https://resource-cdn.example/gecko/download/test_package";

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    /** Collects what is written, at its position. */
    static final class MemoryBuffer implements PositionedBuffer {
        /**
         * Sized to the whole package. A write past the end makes arraycopy throw, so an overlong
         * write fails the test.
         */
        final byte[] bytes;

        MemoryBuffer(int size) {
            bytes = new byte[size];
        }

        @Override
        public void write(long position, byte[] buffer, int offset, int length) {
            // The position is cast to int, which is enough for the 10000-byte packages used here.
            System.arraycopy(buffer, offset, bytes, (int) position, length);
        }

        @Override
        public void flush() {
        }
    }

    @Test
    public void aStoppedDownloadResumesFromItsBreakPointAndTheNextStartsAfresh() throws Exception {
        com.bytedance.minigame.transfer.example.StartJobs.start();
        Application app = RuntimeEnvironment.getApplication();
        // The two halves hold different byte values, so bytes written at the wrong offset show up
        // as a mismatch.
        byte[] content = new byte[10000];
        Arrays.fill(content, 0, 5000, (byte) 1);
        Arrays.fill(content, 5000, 10000, (byte) 2);
        NetworkEndpoints.PACKAGES.put("test_package", content);
        ResumableDownloader downloader = new ResumableDownloader(app);
        // The breakpoint file the downloader is expected to read for this URL. The test writes to
        // it directly.
        File breakpoint = new File(new File(app.getFilesDir(), "gecko-resume-net-work"), "-gecko-download-test_package");
        try (RandomAccessFile file = new RandomAccessFile(breakpoint, "rw")) {
            // Writes 5000 as an 8-byte long, the offset the download should resume from.
            file.writeLong(5000);
        }
        MemoryBuffer resumed = new MemoryBuffer(content.length);
        // Fills the first half as an earlier interrupted run would have. The downloader must write
        // only from byte 5000 on for the arrays to match.
        System.arraycopy(content, 0, resumed.bytes, 0, 5000);

        downloader.downloadTo(URL, content.length, resumed);

        List<LocalServer.Request> sent = LocalServer.requests("/gecko/download/test_package");
        // The last request for the package must ask for bytes from 5000 onward.
        assertEquals("bytes=5000-", sent.get(sent.size() - 1).header("range"));
        assertArrayEquals(content, resumed.bytes);
        // The breakpoint is removed once the download completes, so the next download does not
        // resume.
        assertFalse(breakpoint.exists());

        MemoryBuffer fresh = new MemoryBuffer(content.length);
        downloader.downloadTo(URL, content.length, fresh);
        sent = LocalServer.requests("/gecko/download/test_package");
        // With no breakpoint left, the whole package is requested from byte 0.
        assertEquals("bytes=0-", sent.get(sent.size() - 1).header("range"));
        assertArrayEquals(content, fresh.bytes);
    }

    @Test
    public void aPackageTheServerDoesNotHoldFailsTheDownload() throws Exception {
        com.bytedance.minigame.transfer.example.StartJobs.start();
        ResumableDownloader downloader = new ResumableDownloader(RuntimeEnvironment.getApplication());
        // The server holds no "absent_package", and the failure must surface as a
        // RuntimeException.
        assertThrows(RuntimeException.class, () -> downloader.downloadTo(
                "https://resource-cdn.example/gecko/download/absent_package", 0, new MemoryBuffer(0)));
    }
}
