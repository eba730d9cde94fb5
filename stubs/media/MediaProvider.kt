// Stand-in for Android's media provider (authority "media"), which Robolectric lacks: rows kept in
// memory, each row's bytes in a file of the app's files folder. Tests and runs register it with
// Robolectric.setupContentProvider(MediaProvider::class.java, "media").
package media

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore.MediaColumns
import java.io.File
import java.io.FileNotFoundException

/**
 * Unlike Android's media provider, update and delete change nothing and return 0. Query ignores
 * the projection, selection, arguments and sort order and gives only the _ID, DISPLAY_NAME and
 * SIZE columns. Ids are the row count plus one.
 */
class MediaProvider : ContentProvider() {

    private class Row(val name: String?, val mimeType: String?, val file: File)

    private val rows = LinkedHashMap<Long, Row>()

    override fun onCreate() = true

    @Synchronized
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val id = rows.size + 1L
        val folder = File(context!!.filesDir, "media").apply { mkdirs() }
        val file = File(folder, id.toString()).apply { createNewFile() }
        rows[id] = Row(values?.getAsString(MediaColumns.DISPLAY_NAME), values?.getAsString(MediaColumns.MIME_TYPE), file)
        return ContentUris.withAppendedId(uri, id)
    }

    /** A uri without an id lists every row. */
    @Synchronized
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor {
        val cursor = MatrixCursor(arrayOf(MediaColumns._ID, MediaColumns.DISPLAY_NAME, MediaColumns.SIZE))
        val id = uri.lastPathSegment?.toLongOrNull()
        rows.filterKeys { id == null || it == id }
            .forEach { (key, row) -> cursor.addRow(arrayOf(key, row.name, row.file.length())) }
        return cursor
    }

    override fun getType(uri: Uri) = row(uri)?.mimeType

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(row(uri)?.file ?: throw FileNotFoundException(uri.toString()), ParcelFileDescriptor.parseMode(mode))

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0

    @Synchronized
    private fun row(uri: Uri) = uri.lastPathSegment?.toLongOrNull()?.let { rows[it] }
}
