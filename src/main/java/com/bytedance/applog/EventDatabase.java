/*
 * Keeps recorded events in one SQLite table, each row holding the event name, its JSON body as
 * text and the insert time. query hands out the oldest rows and delete removes a row by id; count
 * and clear act on the whole table. Every method is synchronized on the helper, so calls do not
 * interleave.
 */
package com.bytedance.applog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The app log's local store: each recorded event waits here, as its JSON, until an upload takes it.
 */
class EventDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "event_v3";

    EventDatabase(Context context, String name) {
        // Schema version 1 with an empty onUpgrade, so the table is created only when the database
        // file is new.
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, event TEXT, body TEXT, created INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    synchronized void insert(String event, JSONObject body) {
        ContentValues values = new ContentValues();
        values.put("event", event);
        values.put("body", body.toString());
        values.put("created", System.currentTimeMillis());
        getWritableDatabase().insert(TABLE, null, values);
    }

    /** The oldest events, up to limit, as rows of id and JSON. */
    synchronized List<Object[]> query(int limit) {
        List<Object[]> rows = new ArrayList<>();
        // Ordering by the autoincrement _id returns the oldest events first.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"_id", "body"}, null, null,
                null, null, "_id", String.valueOf(limit))) {
            while (cursor.moveToNext()) {
                try {
                    // A body that fails to parse as JSON has its row deleted rather than returned,
                    // so the list can be shorter than limit.
                    rows.add(new Object[]{cursor.getLong(0), new JSONObject(cursor.getString(1))});
                } catch (Exception ignored) {
                    delete(cursor.getLong(0));
                }
            }
        }
        return rows;
    }

    synchronized void delete(long id) {
        getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
    }

    synchronized int count() {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE, null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    synchronized void clear() {
        getWritableDatabase().delete(TABLE, null, null);
    }
}
