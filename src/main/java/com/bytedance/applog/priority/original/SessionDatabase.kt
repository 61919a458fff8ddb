/*
 * Persists app session data in a per-app SQLite database with two tables: one row per session
 * launch, and one row per page visit with its duration. Insert methods write single rows.
 * getAllLaunch reads launches back in insertion order. getHistorySessions folds page rows into one
 * AppSessionTerminate per session id, summing durations and merging extra parameters. The remove
 * methods delete every row for a session id inside a transaction. The helper is created lazily
 * through sessionDb, so constructing this class opens no file; the insert and query methods catch
 * any Throwable, log it and return false or the rows collected so far.
 */
package com.bytedance.applog.priority.original

import android.content.ContentValues
import android.content.Context

import com.bytedance.applog.log.Logger2

import org.json.JSONArray
import org.json.JSONObject

import kotlin.math.max

class SessionDatabase(
    logger: Logger2,
    context: Context,
    val appId: String
) {

    val logger = logger as Logger2

    val context = context as Context

    private val schemaVersion = 1

    private val launchTable = "session_launch"

    private val pageTable = "session_page"

    private val sessionIdColumn = "session_id"

    private val durationColumn = "duration"

    private val pageNameColumn = "page_name"

    private val extraParamsColumn = "extra_params"

    private val timestampColumn = "timestamp"

    private val foregroundColumn = "foreground"

    /**
     * Launch rows keep foreground as 0 or 1 and the timestamp as an integer; extra_params is
     * nullable TEXT that the readers parse as JSON.
     */
    private val createLaunchTableSql = "CREATE TABLE IF NOT EXISTS $launchTable (\n" +
            "        id integer primary key autoincrement, \n" +
            "        $sessionIdColumn varchar(64) NOT NULL, \n" +
            "        $foregroundColumn tinyint default 0,\n" +
            "        $timestampColumn integer default 0,\n" +
            "        $extraParamsColumn TEXT\n" +
            "        )"

    /**
     * Page rows keep the raw duration; getHistorySessions divides it by 1000 for the per-page
     * value but sums the raw values for the session total.
     */
    private val createPageTableSql = "CREATE TABLE IF NOT EXISTS $pageTable (\n" +
            "        id integer primary key autoincrement, \n" +
            "        $sessionIdColumn varchar(64) NOT NULL, \n" +
            "        $durationColumn integer default 0, \n" +
            "        $pageNameColumn varchar(255) NOT NULL ,\n" +
            "        $extraParamsColumn TEXT\n" +
            "        )"

    /**
     * Deferred so the database file, whose name has appId appended, is opened only when sessionDb
     * is first read; both CREATE statements go to the helper, which runs them when the file is
     * first created.
     */
    private val databaseLazy = lazy {
        SessionDbHelper(
            logger, context, "applog_priority_db_session$appId",
            null, 2, listOf(createLaunchTableSql, createPageTableSql)
        )
    }

    val sessionDb: SessionDbHelper
        get() = databaseLazy.value

    /**
     * Returns true only when SQLite reports a non-negative row id; insert signals failure with -1
     * rather than throwing, so both that case and any exception give false with a log entry.
     */
    fun insertLaunch(
        sessionId: String,
        foreground: Boolean,
        extraParams: String?,
        timestamp: Long
    ): Boolean {
        return try {
            val values = ContentValues()
            values.put(sessionIdColumn, sessionId)
            values.put(foregroundColumn, if (foreground) 1 else 0)
            values.put(timestampColumn, timestamp)
            // A null extraParams leaves the column out, so the row stores NULL there.
            if (extraParams != null) {
                values.put(extraParamsColumn, extraParams)
            }
            val id = sessionDb.writableDatabase.insert(launchTable, null, values)
            if (id < 0) {
                logger.log("SessionDatabase:insertLaunch", null) {
                    "insert launch failed, id = $id, sessionId = $sessionId, isForeground = $foreground"
                }
            }
            return id >= 0L
        } catch (e: Throwable) {
            logger.log("SessionDatabase:insertLaunch", e) {
                "insert launch failed, sessionId = $sessionId, isForeground = $foreground"
            }
            false
        }
    }

    /**
     * Writes a page row the same way insertLaunch writes a launch row, but the outcome is only
     * logged, so callers cannot tell whether the row was stored.
     */
    fun insertPage(
        sessionId: String,
        pageName: String,
        duration: Long,
        extraParams: String?
    ) {
        try {
            val values = ContentValues()
            values.put(sessionIdColumn, sessionId)
            values.put(pageNameColumn, pageName)
            values.put(durationColumn, duration)
            if (extraParams != null) {
                values.put(extraParamsColumn, extraParams)
            }
            val id = sessionDb.writableDatabase.insert(pageTable, null, values)
            if (id < 0) {
                logger.log("SessionDatabase:insertPage", null) {
                    "insert page failed, id = $id, sessionId = $sessionId, pageName = $pageName, duration = $duration"
                }
            }
        } catch (e: Throwable) {
            logger.log("SessionDatabase:insertPage", e) {
                "insert page failed, sessionId = $sessionId, pageName = $pageName, duration = $duration"
            }
        }
    }

    /**
     * Reads every launch row oldest first by autoincrement id; if the query fails partway, the
     * rows read before the failure are still returned.
     */
    fun getAllLaunch(): List<AppSessionLaunch> {
        val launchList = ArrayList<AppSessionLaunch>()
        try {
            sessionDb.readableDatabase.rawQuery(
                "select $sessionIdColumn, " +
                        "$foregroundColumn, " +
                        "$timestampColumn, " +
                        "$extraParamsColumn " +
                        "from $launchTable " +
                        "order by id asc",
                emptyArray()
            ).use {
                while (it.moveToNext()) {
                    // Cursor indexes follow the column order of the select above.
                    val sessionId: String = it.getString(0)
                    // Only a stored 1 maps to true; any other value reads as background.
                    val foreground = it.getInt(1) == 1
                    val timestamp = it.getLong(2)
                    val extraParams = it.getString(3)
                    launchList.add(
                        AppSessionLaunch(
                            sessionId,
                            foreground,
                            EventUtils.parseJsonObject(extraParams),
                            timestamp
                        )
                    )
                }
            }
        } catch (e: Throwable) {
            logger.log("SessionDatabase:getAllLaunch", e) {
                "query history launch failed!"
            }
        }
        return launchList
    }

    /**
     * Deletes every launch row for sessionId in one transaction; setTransactionSuccessful is
     * reached only after the delete has executed, and EventUtils.endTransaction runs in finally on
     * both paths.
     */
    fun removeLaunch(sessionId: String) {
        val db = sessionDb.writableDatabase
        try {
            db.beginTransaction()
            val statement = db.compileStatement("delete from $launchTable where $sessionIdColumn = ?")
            try {
                statement.clearBindings()
                statement.bindString(1, sessionId)
                statement.executeUpdateDelete()
                db.setTransactionSuccessful()
            } finally {
                // Closed in its own finally so the compiled statement is released even when
                // binding or executing throws.
                statement.close()
            }
        } catch (e: Throwable) {
            logger.log("SessionDatabase:removeLaunch", e) {
                "remove launch failed, sessionId = $sessionId"
            }
        } finally {
            EventUtils.endTransaction(db)
        }
    }

    /**
     * Deletes page rows only; launch rows for the same session are removed separately through
     * removeLaunch.
     */
    fun removeSession(sessionId: String) {
        val db = sessionDb.writableDatabase
        try {
            db.beginTransaction()
            val statement = db.compileStatement("delete from $pageTable where $sessionIdColumn = ?")
            try {
                statement.clearBindings()
                statement.bindString(1, sessionId)
                statement.executeUpdateDelete()
                db.setTransactionSuccessful()
            } finally {
                statement.close()
            }
        } catch (e: Throwable) {
            logger.log("SessionDatabase:remove", e) {
                "remove session failed, sessionId = $sessionId"
            }
        } finally {
            EventUtils.endTransaction(db)
        }
    }

    /**
     * Builds one AppSessionTerminate per session id other than exSessionId, in the order each
     * session's first page row appears. Each page adds a [pageName, seconds] pair, where seconds
     * is duration / 1000 with a floor of 1. Each page also adds its raw duration to the session
     * total. Example: page rows of 2500 and 400 for one session give pairs with 2 and 1 and a
     * total duration of 2900.
     */
    fun getHistorySessions(exSessionId: String?): List<AppSessionTerminate> {
        val db = sessionDb
        val sessionDb = db.readableDatabase
        val terminateMap = LinkedHashMap<String, AppSessionTerminate>()
        try {
            sessionDb.rawQuery(
                "select $sessionIdColumn, " +
                        "$pageNameColumn, " +
                        "$durationColumn, " +
                        "$extraParamsColumn " +
                        "from $pageTable " +
                        "where $sessionIdColumn <> ? " +
                        "order by id asc",
                arrayOf(exSessionId ?: "")
            ).use {
                while (it.moveToNext()) {
                    val sessionId: String = it.getString(0)
                    val pageName = it.getString(1)
                    val duration = it.getLong(2)
                    val extraParams = it.getString(3)
                    var terminate = terminateMap[sessionId]
                    if (terminate == null) {
                        terminate = AppSessionTerminate(
                            sessionId,
                            0L,
                            JSONArray(),
                            JSONObject()
                        )
                        terminateMap[sessionId] = terminate
                    }
                    terminate.pageNames.put(JSONArray().also { array ->
                        array.put(pageName)
                        array.put(max(duration / 1000, 1L))
                    })
                    terminate.duration = terminate.duration + duration

                    // A row whose extra params fail to parse is logged and skipped, but its page
                    // pair and duration have already been added above.
                    if (!extraParams.isNullOrEmpty()) {
                        try {
                            val paramsJson = JSONObject(extraParams)
                            // Later pages' keys are merged into the session's accumulated object
                            // through EventUtils.mergeJson; empty objects are not merged.
                            if (paramsJson.length() > 0) {
                                EventUtils.mergeJson(terminate.extraParams, paramsJson)
                            }
                        } catch (e: Throwable) {
                            logger.log("SessionDatabase:queryTerminates", e) {
                                "parse extra params failed, sessionId = $sessionId, pageName = $pageName, duration = $duration"
                            }
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            logger.log("SessionDatabase:queryTerminates", e) {
                "query history terminates failed, excludeSessionId = $exSessionId"
            }
        }
        // LinkedHashMap keeps the first-seen session order in the returned list.
        return terminateMap.values.toList()
    }
}
