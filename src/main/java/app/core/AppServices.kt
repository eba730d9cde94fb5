/*
 * Wraps the Android context, the tasks and files databases and the Idun node behind one object
 * that AppBootstrap builds at startup. Some methods forward straight to the node or to
 * WorkManager, while others go through the content resolver to add downloads, read a URI's name,
 * size and type, and serve stored files. startServer ties the parts together: the node calls back
 * with a file id and an offset, the id is looked up in the files database, and the matching URI is
 * opened at that offset. The name helpers find a free name by adding a counted suffix before the
 * extension.
 */
package app.core

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import androidx.work.WorkManager
import identity.PeerId
import idun.Fetcher
import idun.Idun
import java.io.File
import java.net.InetSocketAddress
import kotlinx.coroutines.flow.Flow
import model.FileEntry
import model.Task
import okio.Buffer
import okio.buffer
import okio.source
import tech.welvirix.odin.data.Files
import tech.welvirix.odin.data.Tasks
import tech.welvirix.odin.model.DownloadPnsWorker
import transfer.Content

class AppServices(
    private val context: Context,
    val tasks: Tasks,
    val files: Files,
    val idun: Idun,
) {

    /**
     * Shuts down the node only; the databases are not closed here.
     */
    fun stop() {
        idun.shutdown()
    }

    suspend fun saveEntry(entry: FileEntry) {
        files.fileDao().insert(entry)
    }

    suspend fun listFiles(): List<FileEntry?> {
        return files.fileEntries()
    }

    fun cancelAll() {
        WorkManager.getInstance(context).cancelAllWork()
    }

    fun cancelTask(task: Task) {

        // Uses the task's workId as the WorkManager request id, and a task with no workId is left
        // alone.
        val uuid = AppBootstrap.getUuid(task)
        if (uuid != null) {
            WorkManager.getInstance(context).cancelWorkById(uuid)
        }
    }

    fun insertDownload(
        mimeType: String,
        name: String,
        path: String,
    ): Uri? {
        val downloadContentUri = MediaStore.Downloads.EXTERNAL_CONTENT_URI

        // Create a new entry in the MediaStore for the download
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            put(MediaStore.MediaColumns.RELATIVE_PATH, path)
        }
        // Returns the new row's URI, or null when the resolver refuses the insert.
        return context.contentResolver
            .insert(downloadContentUri, values)
    }

    fun getExtension(fullName: String): String {
        // Takes the text after the last dot, so archive.tar.gz gives gz and a name with no dot
        // gives an empty string.
        return fullName.substringAfterLast('.', "")
    }

    fun getDisplayName(uri: Uri): String {
        val cursor = context.contentResolver.query(uri, null, null, null, null)
        // Reads DISPLAY_NAME from the first row; no cursor or no row gives null. The cursor is
        // closed by use even if the read throws.
        var name: String? = cursor?.use {
            if (!it.moveToFirst()) return@use null
            val nameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            it.getString(nameIndex)
        }
        if (name == null) {
            name = uri.lastPathSegment
        }
        return name ?: "file_name_not_detected"
    }

    fun getFileSize(uri: Uri): Long {
        context.contentResolver.openFileDescriptor(uri, "r")
            .use { pfd -> return pfd!!.statSize }
    }

    fun getMimeType(uri: Uri): String {
        return context.contentResolver.getType(uri) ?: "application/octet-stream"
    }

    fun formatSize(size: Long): String {
        return DownloadPnsWorker.formatSize(context, size).toString()
    }

    fun getBaseName(file: String): String {
        // Directories are dropped first, so dir/a.b.txt gives a.b, and readme, with no dot, stays
        // readme.
        val fileName = File(file).name
        return fileName.substringBeforeLast('.', fileName)
    }

    fun uniqueNameAt(
        names: List<String>,
        name: String,
        count: Int = 0,
    ): String {

        // The suffix is always built from the original name, never from a previous attempt, so
        // each call tries exactly one count.
        val suffixedName: String = if (count > 0) {
            try {
                val baseName = getBaseName(name)
                val extension = getExtension(name)
                if (extension.isEmpty()) {
                    "$name ($count)"
                } else {
                    // A base that already ends with the same counted suffix is not suffixed twice,
                    // so photo (2).jpg at count 2 gives photo (2).jpg again.
                    if (baseName.endsWith(" ($count)")) {
                        val truncatedBaseName =
                            baseName.substring(0, baseName.length - " ($count)".length)
                        "$truncatedBaseName ($count).$extension"
                    } else {
                        "$baseName ($count).$extension"
                    }
                }
            } catch (throwable: Throwable) {
                "$name ($count)"
            }
        } else {
            name
        }

        // Each taken name costs one more recursive call. With photo.jpg and photo (1).jpg taken,
        // photo.jpg tries count 0, then 1, then returns photo (2).jpg, and a taken name with no
        // extension such as notes becomes notes (1).
        if (names.contains(suffixedName)) {
            return uniqueNameAt(names, name, count + 1)
        } else {
            return suffixedName
        }
    }

    fun uniqueName(
        names: List<String>,
        name: String,
    ): String {
        return uniqueNameAt(names, name, 0)
    }

    val isOnline: Boolean
        get() {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // No active network or no capabilities counts as offline; otherwise only the transport
            // type decides.
            val network = connectivityManager.activeNetwork ?: return false
            val capabilities =
                connectivityManager.getNetworkCapabilities(network) ?: return false
            return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)

        }

    // answers requests for stored files by id, reading from the requested offset
    suspend fun startServer() {
        idun.startServer(5001, object : Fetcher {
            override suspend fun fetch(identifier: Long, start: Long): Content {
                // Looks up the entry by the id the node asked for, and an unknown id gets an empty
                // buffer of length 0.
                val fileEntry = files.fileEntry(identifier)
                if (fileEntry != null) {
                    val uri = Uri.parse(fileEntry.uri)

                    val resolver = checkNotNull(context.contentResolver)

                    // Size stays 0 when the query gives no cursor, so the content is then reported
                    // as empty.
                    var size: Long = 0
                    val cursor = resolver.query(uri, null, null, null, null)
                    if (cursor != null) {
                        cursor.use {
                            cursor.moveToFirst()
                            val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                            size = cursor.getLong(sizeIndex)
                        }
                    }
                    // Clamps the offset into [0, size]. With size 1000, start 1200 gives offset
                    // 1000 and length 0, and start -5 gives offset 0 and length 1000.
                    val offset = start.coerceIn(0L, size.coerceAtLeast(0L))
                    val sourceLength = size - offset
                    // Throws NullPointerException when the stream cannot be opened. The source is
                    // not closed here; it is skipped to the offset and handed on inside Content.
                    val source = resolver.openInputStream(uri)!!.source().buffer()
                    source.skip(offset)
                    return Content(source, sourceLength)
                }
                return Content(Buffer(), 0)
            }
        })
    }

    val activeCount: Int
        get() = idun.activeCount()

    val totalCount: Int
        get() = idun.totalCount()

    fun listAll(): List<InetSocketAddress> {
        return idun.peers()
    }

    val peerId: PeerId
        get() = idun.peerId()
    val entries: Flow<*>
        get() = files.fileDao().entries()

    /**
     * The defaults of 60 are passed to the node unchanged.
     */
    suspend fun probeAddresses(addresses: List<InetSocketAddress>, probeTimeout: Int = 60, parallel: Int = 60) {
        idun.probe(addresses, probeTimeout, parallel)
    }

    fun openLink(task: Task, onWarningRequest: (String) -> Unit) {
        try {
            val browserIntent =
                Intent(Intent.ACTION_VIEW, Uri.parse(task.uri))
            browserIntent.addCategory(Intent.CATEGORY_BROWSABLE)
            browserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // NEW_TASK is needed because the context passed in need not be an Activity.
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(browserIntent)
        } catch (throwable: Throwable) {
            // Any failure, including no app able to open the URI, is reported through the callback
            // instead of being thrown.
            val msg = context.getString(StringIds.noAppFound)
            onWarningRequest(msg)
        }
    }

    fun shareText(uri: String, onWarningRequest: (String) -> Unit) {
        try {
            val intent = Intent(Intent.ACTION_SEND)
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(StringIds.shareSubject))
            intent.putExtra(Intent.EXTRA_TEXT, uri)
            intent.setType("text/plain")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            // The chooser wraps the send intent and is itself the activity started, so it needs
            // its own NEW_TASK flag.
            val shareIntent = Intent.createChooser(intent, context.getString(StringIds.shareChooserTitle))
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(shareIntent)
        } catch (throwable: Throwable) {
            val msg = context.getString(StringIds.noAppFound)
            onWarningRequest(msg)
        }
    }
}
