/*
 * Keeps download tasks in an SQLite table. insert adds or replaces a whole task and returns its
 * row id, and getTask reads one back and fails when it is absent. The setters each change a single
 * column of an existing row through one shared update helper. uri and workId may stay null until
 * they are set, and an upgrade drops the table.
 */
package tech.welvirix.odin.data

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import model.Task

/**
 * The download tasks, kept in an SQLite table.
 */
class Tasks(context: Context, name: String?) : SQLiteOpenHelper(context, name, null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE tasks (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, " +
                    "mimeType TEXT NOT NULL, url TEXT NOT NULL, uri TEXT, workId TEXT, " +
                    "active INTEGER NOT NULL, progress REAL NOT NULL)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS tasks")
        onCreate(db)
    }

    /**
     * Adds the task, or replaces the one with the same id; an id of 0 gets a new id, which is
     * returned.
     */
    suspend fun insert(task: Task): Long {
        val values = ContentValues().apply {
            // An id of 0 is left out so AUTOINCREMENT assigns one, and insertWithOnConflict
            // returns that rowid, or -1 on an error.
            if (task.id != 0L) put("id", task.id)
            put("name", task.name)
            put("mimeType", task.mimeType)
            put("url", task.url)
            put("uri", task.uri)
            put("workId", task.workId)
            // SQLite keeps the Boolean as integer 1 or 0, which getTask turns back into a Boolean
            // with != 0.
            put("active", task.active)
            put("progress", task.progress)
        }
        return writableDatabase.insertWithOnConflict("tasks", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    suspend fun getTask(id: Long): Task {
        readableDatabase.query("tasks", null, "id = ?", arrayOf(id.toString()), null, null, null).use {
            // An unknown id throws IllegalStateException with the id in its message.
            check(it.moveToFirst()) { "no task $id" }
            // Columns by position in CREATE TABLE order: id, name, mimeType, url, uri, workId,
            // active, progress.
            return Task(
                it.getLong(0), it.getString(1), it.getString(2), it.getString(3), it.getString(4),
                it.getString(5), it.getInt(6) != 0, it.getFloat(7)
            )
        }
    }

    suspend fun setActive(id: Long) = update(id) { put("active", true) }

    suspend fun setInactive(id: Long) = update(id) { put("active", false) }

    suspend fun setUri(id: Long, uri: String) = update(id) { put("uri", uri) }

    suspend fun setProgress(id: Long, progress: Float) = update(id) { put("progress", progress) }

    /**
     * Builds the values from the lambda and updates only the row with that id. An unknown id
     * changes no row and raises nothing.
     */
    private fun update(id: Long, values: ContentValues.() -> Unit) {
        writableDatabase.update("tasks", ContentValues().apply(values), "id = ?", arrayOf(id.toString()))
    }
}
