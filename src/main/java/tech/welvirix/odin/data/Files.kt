/*
 * Stores the shared file entries in an SQLite table and reads them back ordered by id, either all
 * at once or by one id. The inner FileDao writes entries and exposes a flow of the full list. Each
 * insert bumps a counter held in a state flow, and the flow maps every counter value to a fresh
 * query, so collectors see the list again after each write. An upgrade drops the table.
 */
package tech.welvirix.odin.data

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import model.FileEntry

/**
 * The files this node shares, kept in an SQLite table; a null name keeps it in memory.
 */
class Files(context: Context, name: String?) : SQLiteOpenHelper(context, name, null, 1) {

    /**
     * Only changes to this counter matter. StateFlow hands a new collector its current value
     * first, so entries() yields the list at once, before any insert.
     */
    private val changes = MutableStateFlow(0)
    private val dao = FileDao()

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE files (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, " +
                    "mimeType TEXT NOT NULL, size INTEGER NOT NULL, uri TEXT NOT NULL)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS files")
        onCreate(db)
    }

    fun fileDao() = dao

    suspend fun fileEntries() = query(null, null)

    /**
     * Null when no row has that id.
     */
    suspend fun fileEntry(id: Long) = query("id = ?", arrayOf(id.toString())).firstOrNull()

    private fun query(selection: String?, args: Array<String>?): List<FileEntry> =
        readableDatabase.query("files", null, selection, args, null, null, "id").use {
            val entries = ArrayList<FileEntry>()
            while (it.moveToNext()) {
                // Reads by column position, which follows the CREATE TABLE order: id, name,
                // mimeType, size, uri.
                entries.add(FileEntry(it.getLong(0), it.getString(1), it.getString(2), it.getLong(3), it.getString(4)))
            }
            entries
        }

    inner class FileDao {
        /** Adds the entry, or replaces the one with the same id; an id of 0 gets a new id. */
        suspend fun insert(entry: FileEntry) {
            val values = ContentValues().apply {
                // Leaving id out lets AUTOINCREMENT pick a new id larger than any used before. For
                // example, an entry with id 7 replaces row 7.
                if (entry.id != 0L) put("id", entry.id)
                put("name", entry.name)
                put("mimeType", entry.mimeType)
                put("size", entry.size)
                put("uri", entry.uri)
            }
            writableDatabase.insertWithOnConflict("files", null, values, SQLiteDatabase.CONFLICT_REPLACE)
            // Bumped after the write, so the query that entries() runs for this value already sees
            // the new row.
            changes.value++
        }

        /** The entries, read again after each insert. */
        fun entries(): Flow<List<FileEntry>> = changes.map { query(null, null) }
    }
}
