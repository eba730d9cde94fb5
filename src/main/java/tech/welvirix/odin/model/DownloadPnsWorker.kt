/*
 * Downloads the link of one stored task into a new entry in the shared Downloads collection, as a
 * WorkManager coroutine worker. enqueue builds a one-time request tagged "downloads" that carries
 * the task id under "tid". The work is unique by that id. doWork loads the task, marks it active,
 * and runs PnsDownloader on the IO dispatcher. It marks the task inactive again whether the
 * download succeeds or fails. PnsDownloader streams the bytes through an okio sink and writes
 * progress into the Tasks store as it arrives.
 */
package tech.welvirix.odin.model

import android.content.Context
import android.os.Environment
import android.text.format.Formatter
import android.provider.OpenableColumns
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.core.AppBootstrap
import idun.Link
import model.Task
import okio.sink
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import tech.welvirix.odin.data.Tasks

class DownloadPnsWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        // A missing "tid" falls back to 0.
        val tid = inputData.getLong("tid", 0)

        val tasks = AppBootstrap.getInstance().tasks
        val request = tasks.getTask(tid)
        tasks.setActive(tid)

        // Any throwable, including the checkNotNull failures inside the downloader, ends as a
        // failure that is not retried, after the active flag is cleared.
        try {
            withContext(Dispatchers.IO) {
                PnsDownloader(request, this@DownloadPnsWorker, tasks, tid).run(this)
            }
        } catch (_: Throwable) {
            tasks.setInactive(tid)
            return Result.failure()
        }

        tasks.setInactive(tid)
        // A stop that is seen after the download returned normally yields a retry, so WorkManager
        // runs the task again.
        return if (isStopped) {
            Result.retry()
        } else {
            Result.success()
        }
    }


    private class PnsDownloader(
        val request: Task,
        val worker: DownloadPnsWorker,
        val tasks: Tasks,
        val taskId: Long
    ) {
        suspend fun run(scope: CoroutineScope) {

            val link = request.url()
            val peer = Link.parse(link).peer

            // A download from this node's own peer is served over the loopback address
            val loopback = peer == AppBootstrap.getInstance().peerId
            val node = AppBootstrap.getInstance().idun
            if (loopback) {
                node.addAddress(peer, InetSocketAddress(InetAddress.getLoopbackAddress(), 5001))
            }

            val uri = AppBootstrap.getInstance().insertDownload(
                request.mimeType(),
                request.name(),
                Environment.DIRECTORY_DOWNLOADS
            )
            checkNotNull(uri)

            val resolver = worker.applicationContext.contentResolver
            checkNotNull(resolver)

            // size stays 0 unless the query returns a cursor; then it takes the SIZE column of the
            // new entry. That value is passed to node.download together with the link.
            var size = 0L
            val cursor = resolver.query(uri, null, null, null, null)
            if (cursor != null) {
                cursor.moveToFirst()
                val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                size = cursor.getLong(sizeIndex)
                cursor.close()
            }

            // Mode "wa" opens the stream for writing in append mode, so bytes already in the entry
            // are kept.
            val output = resolver.openOutputStream(uri, "wa")
            checkNotNull(output)

            // use closes the output stream whether download returns or throws.
            output.use {
                val sink = it.sink()
                node.download(
                    sink, link, size
                ) { progress: Float ->
                    launchProgress(
                        scope, tasks, taskId, progress
                    )
                }
            }

            // The URI is stored on the task only after download has finished without throwing.
            tasks.setUri(taskId, uri.toString())
        }

        private fun launchProgress(
            scope: CoroutineScope,
            tasks: Tasks,
            taskId: Long,
            progress: Float
        ) {
            // Each progress callback starts its own coroutine in the withContext scope, so the
            // store update does not run inside the callback. withContext waits for these children
            // before doWork continues.
            scope.launch {
                tasks.setProgress(taskId, progress)
            }
        }
    }

    companion object {

        fun formatSize(context: Context, size: Long): String = Formatter.formatFileSize(context, size)

        /**
         * Under KEEP, a pending or running work with the same task-id name is kept and this
         * request is dropped. The returned id is still that of the request built here.
         */
        fun enqueue(context: Context, taskId: Long): UUID {
            val request = buildRequest(taskId)
            WorkManager.getInstance(context)
                .enqueueUniqueWork(
                    taskId.toString(),
                    ExistingWorkPolicy.KEEP,
                    request
                )
            return request.id
        }

        private fun buildRequest(taskId: Long): OneTimeWorkRequest {
            // The input holds only the task id, under the "tid" key that doWork reads back.
            val input = Data
                .Builder()
                .putLong("tid", taskId)
            return OneTimeWorkRequest
                .Builder(DownloadPnsWorker::class.java)
                .addTag("downloads")
                .setInputData(input.build())
                .build()
        }

    }

}
