/*
 * SQLiteOpenHelper that creates its tables from a supplied list of CREATE statements when the
 * database file is first created, and does nothing on version changes. SessionDatabase builds it
 * lazily with its two table definitions.
 */
package com.bytedance.applog.priority.original

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.bytedance.applog.log.Logger2

class SessionDbHelper(
    logger: Logger2,
    context: Context,
    val name: String,
    cursorFactory: SQLiteDatabase.CursorFactory?,
    val version: Int,
    createTableSql: List<String>
) : SQLiteOpenHelper(
    context as android.content.Context,
    name,
    cursorFactory as android.database.sqlite.SQLiteDatabase.CursorFactory?,
    version
) {

    val logger = logger as Logger2

    val context = context as Context

    val cursorFactory = cursorFactory as SQLiteDatabase.CursorFactory?

    val createTableSql = createTableSql as List<String>

    /**
     * Runs the statements in list order; if one throws, the remaining ones are skipped and the
     * failure is only logged, so opening the database still goes ahead.
     */
    override fun onCreate(db: SQLiteDatabase?) {
        try {
            for (sql in createTableSql) {
                db?.execSQL(sql)
            }
        } catch (e: Throwable) {
            logger.log("SqliteDbHelper:onCreate", e) {
                "onCreate failed, name = $name"
            }
        }
    }

    /**
     * Left empty, so a higher version number leaves existing tables and rows as they are.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // do nothing
    }
}
