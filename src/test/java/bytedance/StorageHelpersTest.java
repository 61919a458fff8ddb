package bytedance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import bytedance.access.EventDispatcher;
import bytedance.media.SafeFile;
import bytedance.media.SafeFileOutputStream;
import bytedance.media.ZipUtils;
import bytedance.storage.error.PathException;
import bytedance.storage.resolver.ResolverInterceptor;
import bytedance.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        EventDispatcher.getInstance().addResolver(new ResolverInterceptor(app));
        SafeFile moved = new SafeFile("/sdcard/game/save.dat");
        assertEquals(new File(app.getExternalCacheDir().getParent(), "externalTemp/game/save.dat").getPath(), moved.getPath());

        String internal = app.getFilesDir().getPath() + "/a.txt";
        assertEquals(internal, new SafeFile(internal).getPath());

        try {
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
        try (SafeFileOutputStream out = new SafeFileOutputStream(source)) {
            out.write("hello zip".getBytes(StandardCharsets.UTF_8));
        }

        SafeFile zip = ZipUtils.compress(dir.getPath() + "/zips", "note.zip", Collections.singletonList(source.getPath()));
        SafeFile unzipped = ZipUtils.unzip(zip, new SafeFile(dir.getPath() + "/out"));

        assertEquals("hello zip", new String(Files.readAllBytes(new File(unzipped, "note.txt").toPath()), StandardCharsets.UTF_8));
    }

    /** The media store's files, answering the SQL its callers send; a uri ending in an id reads that row. */
    public static class MediaFiles extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT)");
            db.execSQL("INSERT INTO files VALUES (1, '/sdcard/Music/first.mp3'), (42, '/sdcard/DCIM/picked.jpg')");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("files");
            if (uri.getLastPathSegment().matches("\\d+")) {
                builder.appendWhere("_id=");
                builder.appendWhereEscapeString(uri.getLastPathSegment());
            }
            return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void pickedMediaDocumentGivesThePathOfItsOwnFileNotTheFirstOfTheMediaStore() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaFiles.class, "media");
        ProviderInfo documents = new ProviderInfo();
        documents.packageName = "com.android.providers.media.module";
        documents.name = "com.android.providers.media.MediaDocumentsProvider";
        documents.authority = "com.android.providers.media.documents";
        shadowOf(app.getPackageManager()).addOrUpdateProvider(documents);
        shadowOf(app.getPackageManager()).addIntentFilterForProvider(new ComponentName(documents.packageName, documents.name),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));

        Uri picked = DocumentsContract.buildDocumentUri(documents.authority, "image:42");
        assertEquals("/sdcard/DCIM/picked.jpg", FileUtils.getFilePathFromUri(app, picked));
    }

    @Test
    public void mediaContentUriGivesThePathInItsDataColumn() {
        Robolectric.setupContentProvider(MediaFiles.class, "media");
        assertEquals("/sdcard/DCIM/picked.jpg", FileUtils.getFilePathFromUri(RuntimeEnvironment.getApplication(),
                Uri.parse("content://media/external/images/media/42")));
    }

    @Test
    public void contentUriOfAnotherAppNamingAnImageIdGivesThatImagesPath() {
        Robolectric.setupContentProvider(MediaFiles.class, "media");
        assertEquals("/sdcard/DCIM/picked.jpg", FileUtils.getFilePathFromUri(RuntimeEnvironment.getApplication(),
                Uri.parse("content://com.example.gallery/picked/image:42")));
    }
}
