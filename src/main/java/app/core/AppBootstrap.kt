/*
 * Builds the app's services at startup and hands them out afterwards. start opens the tasks and
 * addresses databases on disk, an in-memory files database and a preferences store. It then loads
 * or creates the node's key pair from that store, builds the node from the keys and the addresses
 * database, and keeps the resulting AppServices in one shared field. getInstance reads that field,
 * so it may only be called after start has run. The other public helpers map a task to its work
 * UUID and list this device's site-local addresses.
 */
package app.core

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.room.Room
import core.Logs
import identity.Keys
import identity.PeerId
import identity.generateKeys
import idun.newIdun
import java.net.InetSocketAddress
import java.net.NetworkInterface
import java.util.UUID
import kotlin.time.TimeSource
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import model.Task
import model.privateKey
import model.publicKey
import model.setPrivateKey
import model.setPublicKey
import okio.Path
import okio.Path.Companion.toPath
import tech.welvirix.odin.data.Addresses
import tech.welvirix.odin.data.Files
import tech.welvirix.odin.data.Tasks

object AppBootstrap {

    /**
     * Set only by start, so it stays null until then.
     */
    private var instance: AppServices? = null


    private fun parseUuid(task: Task): UUID? {
        val id = task.workId
        if (id != null) {
            // UUID.fromString throws IllegalArgumentException when workId is not in UUID form,
            // while a null workId gives null instead.
            return UUID.fromString(id)
        }
        return null
    }

    fun getUuid(task: Task): UUID? {
        return parseUuid(task)
    }

    fun getLocalAddresses(): List<InetSocketAddress> {
        val addresses = mutableListOf<InetSocketAddress>()
        try {
            val networkInterfaces = NetworkInterface.getNetworkInterfaces()
            for (networkInterface in networkInterfaces.iterator()) {
                if (networkInterface.isUp) {
                    val interfaceAddresses = networkInterface.inetAddresses
                    for (interfaceAddress in interfaceAddresses.iterator()) {
                        if (interfaceAddress.isSiteLocalAddress) {
                            // Port 5001 is the same port AppServices.startServer listens on.
                            addresses.add(InetSocketAddress(interfaceAddress, 5001))
                        }
                    }
                }
            }
        } catch (throwable: Throwable) {
            // Any failure is only logged, and addresses found before it stay in the returned list,
            // so the result may be partial or empty.
            Logs.error("Platform", throwable)
        }
        return addresses
    }

    private fun createSettingsStore(context: Context): DataStore<Preferences> {
        return createDataStore {
            getSettingsPath(context)
        }
    }

    private fun createDataStore(producePath: () -> String): DataStore<Preferences> {
        return PreferenceDataStoreFactory.createWithPath {
            createPreferences(producePath)
        }
    }

    private fun createPreferences(producePath: () -> String): Path {
        val path = producePath()
        return path.toPath()
    }

    private fun getSettingsPath(context: Context): String =
        context.filesDir.resolve("settings.preferences_pb").absolutePath

    private fun createFiles(context: Context): Files {
        // Held only in memory, so every saved file entry is lost when the process ends.
        val builder = Room.inMemoryDatabaseBuilder(context, Files::class.java)
        return builder.build()
    }

    private fun createAddresses(context: Context): Addresses {
        val builder = Room.databaseBuilder(context, Addresses::class.java, "store.db")
        // On a schema change without a migration, the database is rebuilt and its rows are
        // dropped.
        builder.fallbackToDestructiveMigration(true)
        return builder.build()
    }

    private fun createTasks(context: Context): Tasks {
        val builder = Room.databaseBuilder(context, Tasks::class.java, "tasks.db")
        builder.fallbackToDestructiveMigration(true)
        return builder.build()
    }

    private fun loadIdentity(settings: DataStore<Preferences>): Keys {
        // Blocks the calling thread until the keys are read and, when needed, written.
        return runBlocking {
            val storedPrivateKey = privateKey(settings).first()
            val storedPublicKey = publicKey(settings).first()
            // Stored keys are reused only if both are non-empty; if either is empty, a new pair is
            // generated and replaces both.
            if (storedPrivateKey.isNotEmpty() && storedPublicKey.isNotEmpty()) {
                Keys(PeerId(storedPublicKey), storedPrivateKey)
            } else {
                // Generate a new random node ID.
                val keys = generateKeys()
                setPrivateKey(settings, keys.privateKey)
                setPublicKey(settings, keys.peerId.bytes)
                keys
            }
        }
    }

    fun start(context: Context) {

        val startMark =
            TimeSource.Monotonic.markNow()

        val tasks = createTasks(context)

        val settings = createSettingsStore(context)
        val files = createFiles(context)
        val addresses = createAddresses(context)

        // The identity needs the settings store, and the node needs the identity and the addresses
        // database, so this order is fixed.
        val identity = loadIdentity(settings)
        val node = newIdun(identity, addresses)

        // Stored last, so getInstance fails until every part above has been built.
        instance = AppServices(context, tasks, files, node)

        Logs.info("App", "App started " + startMark.elapsedNow())
    }

    fun getInstance(): AppServices {
        // Throws NullPointerException when start has not run.
        return instance!!
    }
}
