/*
 * Opens a database without letting the open change its stored version: requesting
 * Integer.MAX_VALUE makes SQLiteOpenHelper call onUpgrade, which records the old version, and
 * onOpen then writes that version back.
 */
package com.bytedance.applog.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.volcengine.zeus.transform.ZeusTransformUtils;

class VersionedDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Keeps Integer.MAX_VALUE when the database is freshly created, so onOpen stores the maximum.
     */
    private volatile int version = Integer.MAX_VALUE;

    VersionedDatabaseHelper(Context context, String dbName) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), dbName, null, Integer.MAX_VALUE);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // mark database version here
        this.version = oldVersion;
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // mark database version here
        this.version = oldVersion;
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // By now SQLiteOpenHelper has already stored the requested version, which the next line
        // overwrites.
        super.onOpen(db);
        // Force database version when open database
        db.setVersion(version);
    }
}
