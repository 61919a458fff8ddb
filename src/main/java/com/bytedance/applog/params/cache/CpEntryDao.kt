/*
 * Stores and reads JSON entries keyed by cp_id in the cp_entries table that ParamsDbHelper
 * creates, and each row also carries a session_id and a creation time in milliseconds. Writes go
 * through two SQL statements that are compiled once and cached on the instance, while each read
 * opens its own cursor. Session cleanup works by exclusion: rows whose session_id differs from the
 * given one are listed or deleted, so the current session's rows stay. Failures are logged and
 * turned into false, null, zero or partial results instead of exceptions.
 */
package com.bytedance.applog.params.cache

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteStatement
import com.bytedance.applog.log.DefaultLogger
import com.volcengine.zeus.transform.ZeusTransformUtils
import org.json.JSONObject

/**
 * Entry data access object backed by SQLite.
 * Use cp_id as key; session_id is used for cleanup of old entries.
 */
class CpEntryDao(context: Context, private val dbHelper: ParamsDbHelper) {
    private val context: Context =
        ZeusTransformUtils.wrapperContext(
            ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context,
            "com.bytedance.minigame.transfer.plugin"
        ) as Context

    /**
     * Compiled lazily by prepareStatements on the first write and reused afterwards; bindings are
     * cleared after each use so no argument carries into the next call.
     */
    private var insertStatement: SQLiteStatement? = null
    private var deleteStatement: SQLiteStatement? = null

    /**
     * Compiles each missing statement against the given database; later calls leave
     * already-compiled statements untouched, even if a different database object is passed.
     */
    private fun prepareStatements(db: SQLiteDatabase) {
        if (insertStatement == null) {
            insertStatement = db.compileStatement(
                "INSERT OR ABORT INTO cp_entries(cp_id, session_id, json, created_at) VALUES(?, ?, ?, ?)"
            )
        }
        if (deleteStatement == null) {
            deleteStatement = db.compileStatement(
                "DELETE FROM cp_entries WHERE session_id!=?"
            )
        }
    }

    /**
     * Returns true only when the row was written; because cp_id is the primary key and the
     * statement uses OR ABORT, inserting an existing cp_id fails with a constraint exception,
     * which is logged and yields false rather than replacing the old row.
     */
    fun insert(cpId: String, sessionId: String, json: String): Boolean {
        val now = System.currentTimeMillis()
        val db = dbHelper.writableDatabase
        prepareStatements(db)
        val stmt = insertStatement!!
        return try {
            stmt.bindString(1, cpId)
            stmt.bindString(2, sessionId)
            stmt.bindString(3, json)
            stmt.bindLong(4, now)
            val id = stmt.executeInsert()
            id != -1L
        } catch (e: Exception) {
            DefaultLogger.newLogger().logWithTags(ParamsLogTag.getTag(), "DB insert failed for cp_id=$cpId", e)
            false
        } finally {
            try { stmt.clearBindings() } catch (_: Exception) {}
        }
    }

    /**
     * Query entry by cp_id from cp_entries table.
     * @return json
     */
    fun getJson(cpId: String): JSONObject? = getRecord(cpId)?.json

    /**
     * Query and return full record fields (json, session_id, created_at).
     */
    fun getRecord(cpId: String): ParamsExtractRecord? {
        val db = dbHelper.readableDatabase
        var cursor: Cursor? = null
        // Since cp_id is the primary key, at most one row matches; null is returned when there is
        // no row, when the stored text does not parse as JSON, and on any query error.
        return try {
            cursor = db.query(
                "cp_entries",
                arrayOf("cp_id", "session_id", "json", "created_at"),
                "cp_id=?",
                arrayOf(cpId),
                null,
                null,
                null
            )
            if (cursor.moveToFirst()) {
                val jsonStr = cursor.getString(cursor.getColumnIndexOrThrow("json"))
                val sessionId = cursor.getString(cursor.getColumnIndexOrThrow("session_id"))
                val createdAt = cursor.getLong(cursor.getColumnIndexOrThrow("created_at"))
                val obj = try {
                    JSONObject(jsonStr)
                } catch (e: Exception) {
                    DefaultLogger.newLogger().logWithTags(ParamsLogTag.getTag(), "Invalid JSON for cp_id=$cpId, ignoring", e)
                    null
                }
                obj?.let { ParamsExtractRecord(cpId, sessionId, it, createdAt) }
            } else {
                null
            }
        } catch (e: Exception) {
            DefaultLogger.newLogger().logWithTags(ParamsLogTag.getTag(), "DB query failed for cp_id=$cpId", e)
            null
        } finally {
            try { cursor?.close() } catch (_: Exception) {}
        }
    }

    /**
     * Selects the cp_ids of rows whose session_id differs from the argument, the same rows
     * deleteBySession removes; on a query error the ids read before the failure are returned.
     */
    fun listCpIdsBySession(sessionId: String): List<String> {
        val db = dbHelper.readableDatabase
        val cells = ArrayList<String>()
        var cursor: Cursor? = null
        return try {
            cursor = db.query(
                "cp_entries",
                arrayOf("cp_id"),
                "session_id!=?",
                arrayOf(sessionId),
                null,
                null,
                null
            )
            while (cursor.moveToNext()) {
                cells.add(cursor.getString(cursor.getColumnIndexOrThrow("cp_id")))
            }
            cells
        } catch (e: Exception) {
            DefaultLogger.newLogger().logWithTags(ParamsLogTag.getTag(), "DB listIdsBySession failed for session=$sessionId", e)
            cells
        } finally {
            try { cursor?.close() } catch (_: Exception) {}
        }
    }

    /**
     * Removes every row from other sessions inside a transaction and returns how many went; if the
     * statement throws, setTransactionSuccessful is skipped, so endTransaction rolls back and 0 is
     * returned.
     */
    fun deleteBySession(sessionId: String): Int {
        val db = dbHelper.writableDatabase
        prepareStatements(db)
        var cnt = 0
        db.beginTransaction()
        try {
            val stmt = deleteStatement!!
            stmt.bindString(1, sessionId)
            cnt = stmt.executeUpdateDelete()
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            DefaultLogger.newLogger().logWithTags(ParamsLogTag.getTag(), "DB deleteHistoryByCurrentSession failed for session=$sessionId", e)
        } finally {
            try { db.endTransaction() } catch (_: Exception) {}
            try { deleteStatement?.clearBindings() } catch (_: Exception) {}
        }
        return cnt
    }

    /**
     * Batch query entries by cp_id list from cp_entries table.
     * Uses single SQL query with IN clause.
     *
     * @param cpIds List of cp_id keys to query
     * @return Map of cp_id to JSONObject, containing only found entries
     */
    fun getByIds(cpIds: List<String>): Map<String, JSONObject> {
        val ids = cpIds as List<String>
        if (ids.isEmpty()) return emptyMap()

        val db = dbHelper.readableDatabase
        val result = HashMap<String, JSONObject>(ids.size)
        var cursor: Cursor? = null
        try {
            // Builds one placeholder per id and binds the ids in order, so three ids give IN
            // (?,?,?); an id listed twice still matches its single row once, so the map holds one
            // entry per found cp_id.
            val sql =
                "SELECT cp_id, json FROM cp_entries WHERE cp_id IN (${ids.joinToString(",") { "?" }})"
            val args = ids.toTypedArray()
            cursor = db.rawQuery(sql, args)
            while (cursor.moveToNext()) {
                val cpId = cursor.getString(cursor.getColumnIndexOrThrow("cp_id"))
                val jsonStr = cursor.getString(cursor.getColumnIndexOrThrow("json"))
                // A row with unparsable JSON is left out and the loop continues, while a query
                // error ends the loop and returns whatever was collected before it.
                try {
                    val json = JSONObject(jsonStr)
                    (result as MutableMap<String, JSONObject>)[cpId] = json
                } catch (e: Exception) {
                    DefaultLogger.newLogger().logWithTags(ParamsLogTag.getTag(), "Invalid JSON for cp_id=$cpId in batch getByIds, skipping", e)
                }
            }
        } catch (e: Exception) {
            DefaultLogger.newLogger().logWithTags(ParamsLogTag.getTag(), "DB batch query failed in getByIds", e)
        } finally {
            try { cursor?.close() } catch (_: Exception) {}
        }
        return result
    }

    /**
     * Data class representing a full cp_entries record from the database.
     */
    data class ParamsExtractRecord(
        val cpId: String,
        val sessionId: String,
        val json: JSONObject,
        val createdAt: Long
    ) 
}
