/*
 * Opens the params-extract database through a plugin-wrapped context and defines its single
 * cp_entries table, keyed by cp_id with required session_id, json and created_at columns. Each
 * connection is set to write-ahead logging with synchronous=NORMAL before use.
 */
package com.bytedance.applog.params.cache

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.volcengine.zeus.transform.ZeusTransformUtils

class ParamsDbHelper(context: Context) : SQLiteOpenHelper(
    ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context,
    ParamsDbConstants.DB_NAME,
    null,
    ParamsDbConstants.DB_VERSION
) {
    override fun onConfigure(db: SQLiteDatabase) {
        super.onConfigure(db)
        // If enabling either setting throws, any setting not yet applied is skipped and the
        // database still opens.
        try {
            // Enable WAL mode and relax the sync level
            db.enableWriteAheadLogging()
            db.execSQL("PRAGMA synchronous=NORMAL")
        } catch (_: Exception) {
            // ignore if not supported
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        val sql = """
            CREATE TABLE IF NOT EXISTS cp_entries (
                cp_id TEXT PRIMARY KEY,
                session_id TEXT NOT NULL,
                json TEXT NOT NULL,
                created_at INTEGER NOT NULL
            )
        """.trimIndent()
        db.execSQL(sql)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Drop the session index and make sure the table exists.
        db.execSQL("DROP INDEX IF EXISTS idx_cp_entries_session_id")
        // CREATE TABLE IF NOT EXISTS keeps an existing table and its rows, so an upgrade drops
        // only the index and clears no data.
        onCreate(db)
    }
}
