/*
 * Tests DownloadPnsWorker against the app's own node and a second node. A shared file enqueued
 * twice is downloaded whole into exactly one new Downloads entry. A worker for a peer with no
 * known address fails and leaves its task inactive. Cancelling stops one running download, or all
 * of them. Tasks go through the app's tasks table and are read back to watch progress.
 */
package tech.welvirix.odin

import android.net.Uri
import android.provider.MediaStore
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import idun.Fetcher
import java.util.UUID
import kotlinx.coroutines.runBlocking
import model.Task
import okio.Buffer
import okio.Source
import okio.Timeout
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import tech.welvirix.odin.model.DownloadPnsWorker
import transfer.Content

class DownloadTest : AppTestBase() {

    /**
     * Inserts a new task with id 0 so the table assigns an id, then reads the task back under that
     * id.
     */
    private fun task(link: String) = runBlocking {
        val id = services.tasks.insert(Task(0, "copy.bin", "application/octet-stream", link, null, null, false, 0f))
        services.tasks.getTask(id)
    }

    /** The task as cancelTask takes it: with the work id that enqueue gives. */
    private fun enqueue(task: Task): Task {
        val work = DownloadPnsWorker.enqueue(app, task.id)
        return Task(task.id, task.name, task.mimeType, task.url, null, work.toString(), false, 0f)
    }

    /**
     * Counts every row in Downloads, including the shared source file.
     */
    private fun downloads() = app.contentResolver.query(MediaStore.Downloads.EXTERNAL_CONTENT_URI, null, null, null, null)!!.use { it.count }

    @Test
    fun downloadFetchesTheLinkIntoANewDownloadsEntryOnce() {
        // 5000 bytes counting up and wrapping past 127, so any reordered or missing byte fails the
        // comparison.
        val bytes = ByteArray(5000) { it.toByte() }
        share(3, bytes)
        val task = task("pns://${awaitServer()}/3")
        // The same task is enqueued twice; the entry count below shows that only one download ran.
        DownloadPnsWorker.enqueue(app, task.id)
        DownloadPnsWorker.enqueue(app, task.id)
        // The task is done once the worker has set its uri.
        val done = await { services.tasks.getTask(task.id).takeIf { it.uri != null } }
        assertEquals(1f, done.progress)
        assertEquals(false, done.active)
        assertArrayEquals(bytes, app.contentResolver.openInputStream(Uri.parse(done.uri))!!.readBytes())
        // Two Downloads rows: the shared source and the single download.
        assertEquals(2, downloads())
    }

    @Test
    fun unreachablePeerFails() {
        // The app has never probed the client node, so this peer id has no known address.
        val task = task("pns://${client.peerId()}/3")
        // Runs the worker directly, with the task id under "tid", instead of through WorkManager.
        val worker = DownloadPnsWorker(app, WorkerParameters(UUID.randomUUID(), Data.Builder().putLong("tid", task.id).build()))
        // doWork reports failure and leaves the task inactive.
        assertEquals(ListenableWorker.Result.failure(), runBlocking { worker.doWork() })
        assertEquals(false, runBlocking { services.tasks.getTask(task.id) }.active)
    }

    @Test
    fun cancelStopsRunningDownloads() {
        // The second node serves an endless, slow stream.
        val slow = object : Source {
            // Each read sleeps 20 ms and yields 100 zero bytes, about 5000 bytes a second, so a
            // download never ends by itself.
            override fun read(sink: Buffer, byteCount: Long) = Thread.sleep(20).let { sink.write(ByteArray(100)); 100L }
            override fun timeout() = Timeout.NONE
            override fun close() {}
        }
        client.startServer(5002, object : Fetcher {
            override suspend fun fetch(identifier: Long, start: Long) = Content(slow, Long.MAX_VALUE)
        })
        try {
            // Records the client's address, so links with its peer id resolve to port 5002.
            runBlocking { services.probeAddresses(listOf(loopback(5002)), 2, 1) }
            val first = enqueue(task("pns://${client.peerId()}/1"))
            val second = enqueue(task("pns://${client.peerId()}/2"))
            for (running in listOf(first, second)) {
                // Waits until each task is marked active and has received some data.
                await { services.tasks.getTask(running.id).takeIf { it.progress > 0 && it.active } }
            }
            // A task that was never enqueued has no work id; cancelling it must throw nothing and
            // leave the running tasks alone.
            services.cancelTask(task("pns://${client.peerId()}/9"))
            services.cancelTask(first)
            // Cancelling the first task stops only that one, so the second is still active.
            await { services.tasks.getTask(first.id).takeIf { !it.active } }
            assertEquals(true, runBlocking { services.tasks.getTask(second.id) }.active)
            services.cancelAll()
            val stopped = await { services.tasks.getTask(second.id).takeIf { !it.active } }
            // A cancelled download never gets a uri.
            assertNull(stopped.uri)
        } finally {
            // Shuts the client's server down even when an assert fails.
            client.shutdown()
        }
    }
}
