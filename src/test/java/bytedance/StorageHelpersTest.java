/*
 * Runs on Robolectric, so the app's folders are real local paths. The first test checks how
 * SafeFile rewrites or refuses paths once a ResolverInterceptor is added. The second writes a
 * file, zips it and unzips it again.
 */
package bytedance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Environment;

import bytedance.access.EventDispatcher;
import bytedance.media.SafeFile;
import bytedance.media.SafeFileOutputStream;
import bytedance.media.ZipUtils;
import bytedance.storage.error.PathException;
import bytedance.storage.resolver.ResolverInterceptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

/** The storage helpers: path-checked files under scoped storage, and zip. */
@RunWith(RobolectricTestRunner.class)
public class StorageHelpersTest {

    @Test
    public void externalPathsMoveIntoTheCacheAndPublicMediaFoldersAreRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The interceptor is added before any SafeFile is built, because the path is checked or
        // rewritten inside the constructor.
        EventDispatcher.getInstance().addResolver(new ResolverInterceptor(app));
        SafeFile moved = new SafeFile("/sdcard/game/save.dat");
        // A path under /sdcard keeps its subpath and moves next to the external cache, so
        // /sdcard/game/save.dat becomes <external cache parent>/externalTemp/game/save.dat.
        assertEquals(new File(app.getExternalCacheDir().getParent(), "externalTemp/game/save.dat").getPath(), moved.getPath());

        String internal = app.getFilesDir().getPath() + "/a.txt";
        // A path inside the app's own files folder is kept unchanged.
        assertEquals(internal, new SafeFile(internal).getPath());

        try {
            // A Pictures path under /sdcard is refused in the constructor with a PathException
            // whose message names MediaStore.
            new SafeFile("/sdcard/" + Environment.DIRECTORY_PICTURES + "/shot.png");
            fail("a public media folder must go through MediaStore");
        } catch (PathException expected) {
            assertTrue(expected.getMessage().contains("MediaStore"));
        }
    }

    @Test
    public void filesZipAndUnzipBackToTheSameBytes() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        SafeFile source = new SafeFile(dir.getPath() + "/note.txt");
        // The source is written through SafeFileOutputStream and closed before zipping, so its
        // bytes are on disk first.
        try (SafeFileOutputStream out = new SafeFileOutputStream(source)) {
            out.write("hello zip".getBytes(StandardCharsets.UTF_8));
        }

        // compress takes an output folder, a zip name and a list of paths; unzip returns the
        // folder it extracted into.
        SafeFile zip = ZipUtils.compress(dir.getPath() + "/zips", "note.zip", Collections.singletonList(source.getPath()));
        SafeFile unzipped = ZipUtils.unzip(zip, new SafeFile(dir.getPath() + "/out"));

        // The entry comes back under the file's own name, note.txt, not its full path.
        assertEquals("hello zip", new String(Files.readAllBytes(new File(unzipped, "note.txt").toPath()), StandardCharsets.UTF_8));
    }
}
