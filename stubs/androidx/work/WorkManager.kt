// Stand-in for WorkManager: runs each request's worker class on a background coroutine of this
// process. Nothing survives the process; there are no constraints and no backoff delay.
package androidx.work

import android.content.Context
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Only KEEP exists here, while WorkManager's policy also offers REPLACE and APPEND kinds. Work
 * runs as in-process coroutines, and a worker that returns retry is rebuilt and rerun at once,
 * with no backoff delay.
 */
enum class ExistingWorkPolicy { KEEP }

class Data private constructor(private val values: Map<String, Any>) {
    fun getLong(key: String, defaultValue: Long) = values[key] as? Long ?: defaultValue

    class Builder {
        private val values = HashMap<String, Any>()

        fun putLong(key: String, value: Long) = apply { values[key] = value }

        fun build() = Data(HashMap(values))
    }
}

class WorkerParameters(val id: UUID, val inputData: Data)

abstract class ListenableWorker(context: Context, params: WorkerParameters) {
    val applicationContext: Context = context.applicationContext
    val inputData = params.inputData

    @Volatile
    var isStopped = false
        internal set

    sealed class Result {
        object Success : Result()
        object Failure : Result()
        object Retry : Result()

        companion object {
            fun success(): Result = Success
            fun failure(): Result = Failure
            fun retry(): Result = Retry
        }
    }
}

abstract class CoroutineWorker(context: Context, params: WorkerParameters) : ListenableWorker(context, params) {
    abstract suspend fun doWork(): Result
}

class OneTimeWorkRequest private constructor(
    val id: UUID,
    val workerClass: Class<out CoroutineWorker>,
    val inputData: Data,
    val tags: Set<String>,
) {
    class Builder(private val workerClass: Class<out CoroutineWorker>) {
        private var inputData = Data.Builder().build()
        private val tags = HashSet<String>()

        fun addTag(tag: String) = apply { tags.add(tag) }

        fun setInputData(data: Data) = apply { inputData = data }

        fun build() = OneTimeWorkRequest(UUID.randomUUID(), workerClass, inputData, tags)
    }
}

class WorkManager private constructor(private val context: Context) {

    private class Running(val job: Job, var worker: ListenableWorker? = null)

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val byName = HashMap<String, UUID>()
    private val byId = HashMap<UUID, Running>()

    /** KEEP: while work under this name is pending or running, a new request is dropped. */
    @Synchronized
    fun enqueueUniqueWork(name: String, policy: ExistingWorkPolicy, request: OneTimeWorkRequest) {
        if (byName[name]?.let { byId[it] } != null) return
        val job = scope.launch(start = CoroutineStart.LAZY) {
            try {
                do {
                    val worker = request.workerClass
                        .getConstructor(Context::class.java, WorkerParameters::class.java)
                        .newInstance(context, WorkerParameters(request.id, request.inputData))
                    synchronized(this@WorkManager) { byId[request.id]?.worker = worker }
                    // A worker that throws fails, as in WorkManager.
                    val result = runCatching { worker.doWork() }.getOrDefault(ListenableWorker.Result.failure())
                } while (result == ListenableWorker.Result.Retry && isActive)
            } finally {
                synchronized(this@WorkManager) { byId.remove(request.id) }
            }
        }
        byName[name] = request.id
        byId[request.id] = Running(job)
        job.start()
    }

    @Synchronized
    fun cancelWorkById(id: UUID) {
        byId[id]?.let {
            it.worker?.isStopped = true
            it.job.cancel()
        }
    }

    @Synchronized
    fun cancelAllWork() {
        byId.keys.toList().forEach(::cancelWorkById)
    }

    companion object {
        private var instance: WorkManager? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): WorkManager {
            val app = context.applicationContext
            // WorkManager keeps a single instance for the process. Here, a call with a different
            // application context builds and stores a new instance, and work enqueued on the old
            // one keeps running.
            return instance?.takeIf { it.context === app } ?: WorkManager(app).also { instance = it }
        }
    }
}
