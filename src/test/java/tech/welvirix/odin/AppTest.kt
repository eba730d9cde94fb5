/*
 * Exercises the running App under Robolectric against a second node on the same machine. The
 * shared base class registers the media provider and terminates the App after each test. It also
 * provides helpers that wait for the app's server on port 5001, fetch a link from it, and share
 * bytes as a Downloads entry. The tests cover serving from offsets, keeping the identity across
 * starts, logging a failed server start, storing probed peers, file facts, names, the network
 * check, and warnings when no app handles an intent.
 */
package tech.welvirix.odin

import android.content.ContentValues
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import app.core.AppBootstrap
import identity.generateKeys
import idun.Fetcher
import idun.Idun
import idun.PeerStore
import idun.newIdun
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import media.MediaProvider
import model.FileEntry
import model.Task
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkCapabilities
import transfer.Content

/** A second node on this machine, keeping its peers in memory. */
fun peerNode(): Idun = newIdun(generateKeys(), object : PeerStore {
    // The node starts with no known peers, and save discards whatever its probes find.
    override fun load() = emptyMap<identity.PeerId, InetSocketAddress>()
    override fun save(peer: identity.PeerId, address: InetSocketAddress) {}
})

/**
 * An address on the loopback interface, so both nodes talk on this machine without a network.
 */
fun loopback(port: Int) = InetSocketAddress(InetAddress.getLoopbackAddress(), port)

/** Polls until block gives a value, for at most 20 seconds. */
fun <T> await(block: suspend () -> T?): T = runBlocking {
    // Sleeps 100 ms between tries; the time block itself takes adds to the 20 seconds.
    repeat(200) {
        // Returns the first non-null value at once; null means try again.
        block()?.let { return@runBlocking it }
        delay(100)
    }
    // Reached only after 200 null results.
    throw AssertionError("timed out")
}

@RunWith(RobolectricTestRunner::class)
open class AppTestBase {
    /**
     * A getter, so it reads the current test's application on each use.
     */
    val app get() = RuntimeEnvironment.getApplication() as App
    /**
     * A getter: after AppBootstrap.start runs again, as in identityIsKeptForTheNextStart, it
     * returns the newer instance.
     */
    val services get() = AppBootstrap.getInstance()
    /**
     * The test's own node, with a fresh key pair per test instance; it probes and downloads from
     * the app's node.
     */
    val client = peerNode()

    @Before
    fun registerMedia() {
        // Serves MediaStore uris under the "media" authority, which share and the download tests
        // write to.
        Robolectric.setupContentProvider(MediaProvider::class.java, "media")
    }

    @After
    fun stopApp() {
        app.onTerminate()
    }

    /** Waits until the app's node answers a probe on port 5001, and returns its peer id. */
    fun awaitServer() = await {
        // Probing records the app's node as an active peer of the client once its server answers.
        client.probe(listOf(loopback(5001)), 5, 1)
        // Gives the app's peer id only once the client counts exactly one active peer, so await
        // retries until the server is up.
        services.peerId.takeIf { client.activeCount() == 1 }
    }

    /**
     * Downloads the link from the given offset into a buffer, blocking, and returns the bytes as
     * UTF-8 text. The progress callback is ignored.
     */
    fun fetch(link: String, offset: Long) = Buffer().also { runBlocking { client.download(it, link, offset) {} } }.readUtf8()

    fun share(id: Long, bytes: ByteArray, mimeType: String = "text/plain"): Uri {
        // Creates a Downloads entry named shared.txt, writes the bytes to it, and only then stores
        // the FileEntry under the given id, pointing at that uri. The !! operators fail the test
        // if no uri or stream is given.
        val uri = services.insertDownload(mimeType, "shared.txt", "Download")!!
        app.contentResolver.openOutputStream(uri, "w")!!.use { it.write(bytes) }
        // The entry's size is the byte count written, for example 11 for "hello world".
        runBlocking { services.saveEntry(FileEntry(id, "shared.txt", mimeType, bytes.size.toLong(), uri.toString())) }
        return uri
    }
}

class AppTest : AppTestBase() {

    @Test
    fun startServesOn5001UnderTheOwnPeerId() {
        // File 1 was never shared, yet the fetch below succeeds with empty text.
        val peer = awaitServer()
        // The probe recorded the app's address under its peer id, so a link to it resolves.
        assertEquals("", fetch("pns://$peer/1", 0))
    }

    @Test
    fun identityIsKeptForTheNextStart() {
        // Keeps the first services so they can be stopped at the end, since the second start
        // replaces the instance.
        val first = services
        val files = File(app.filesDir.parentFile, "next").apply { mkdirs() }
        // Copies the app's preferences file into the new files dir, so the second start reads the
        // same stored state.
        File(app.filesDir, "settings.preferences_pb").copyTo(File(files, "settings.preferences_pb"))
        // Starts a second bootstrap whose files dir is the new folder; everything else comes from
        // the app.
        AppBootstrap.start(object : ContextWrapper(app) {
            override fun getFilesDir() = files
        })
        // Equal peer ids show that the second start reused the copied identity rather than making
        // new keys.
        assertEquals(first.peerId, services.peerId)
        first.stop()
    }

    @Test
    fun aServerThatCannotStartIsLoggedNotUncaught() {
        val first = services
        // The first start must hold port 5001 before the second one tries to use it.
        awaitServer()
        val uncaught = CopyOnWriteArrayList<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Collects any exception that escapes a thread instead of letting it end the run; the old
        // handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler { _, throwable -> uncaught.add(throwable) }
        val files = File(app.filesDir.parentFile, "second").apply { mkdirs() }
        val second = App()
        // Attaches a context to the second App by reflection, as the framework does. Its files dir
        // is new and its application context is itself.
        ContextWrapper::class.java.getDeclaredMethod("attachBaseContext", Context::class.java)
            .apply { isAccessible = true }
            .invoke(second, object : ContextWrapper(app) {
                override fun getFilesDir() = files
                override fun getApplicationContext() = this
            })
        try {
            // Port 5001 is still held by the first start.
            second.onCreate()
            // Waits for either an uncaught exception or an error logged under the App tag,
            // whichever comes first. The next assert then requires that it was the log.
            await { uncaught.firstOrNull() ?: ShadowLog.getLogsForTag("App").firstOrNull { it.type == Log.ERROR } }
            assertEquals(emptyList<Throwable>(), uncaught)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
            // Stops the first start's services even when an assert fails.
            first.stop()
        }
    }

    @Test
    fun sharedEntryIsListedAndServedFromAnOffset() {
        // Shares "hello world", 11 bytes, as file 7.
        share(7, "hello world".toByteArray())
        // listFiles and the entries flow both see exactly the one stored entry.
        assertEquals(listOf(7L), runBlocking { services.listFiles().map { it!!.id } })
        assertEquals(1, runBlocking { (services.entries.first() as List<*>).size })
        val peer = awaitServer()
        // Offset 6 skips "hello " and gives "world".
        assertEquals("world", fetch("pns://$peer/7", 6))
        // An offset past the 11 bytes gives empty text, a negative offset gives the whole file,
        // and an unshared id gives empty text.
        assertEquals("", fetch("pns://$peer/7", 50))
        assertEquals("hello world", fetch("pns://$peer/7", -3))
        assertEquals("", fetch("pns://$peer/8", 0))
    }

    @Test
    fun probedPeersAreCountedAndStored() {
        val other = peerNode()
        // A second node serving empty content on 5002, while 5003 gets no answer.
        other.startServer(5002, object : Fetcher {
            override suspend fun fetch(identifier: Long, start: Long) = Content(Buffer(), 0)
        })
        try {
            runBlocking { services.probeAddresses(listOf(loopback(5002), loopback(5003)), 2, 2) }
            // Only the address that answered is listed, and it is counted both as active and in
            // the total.
            assertEquals(listOf(loopback(5002)), services.listAll())
            assertEquals(1, services.activeCount)
            assertEquals(1, services.totalCount)
            // Opens the address store by its file name to check that the probe saved the other
            // node under its own peer id.
            val stored = tech.welvirix.odin.data.Addresses(app, "store.db").load()
            assertEquals(mapOf(other.peerId() to loopback(5002)), stored)
        } finally {
            // Shuts the second node down even when an assert fails.
            other.shutdown()
        }
    }

    @Test
    fun fileFacts() {
        // Shares 2048 zero bytes as image/png under the name shared.txt.
        val uri = share(1, ByteArray(2048), "image/png")
        assertEquals("shared.txt", services.getDisplayName(uri))
        assertEquals(2048L, services.getFileSize(uri))
        assertEquals("image/png", services.getMimeType(uri))
        // 2048 bytes show as 2.05 kB, so the size is divided by 1000, not 1024, and rounded to two
        // decimals.
        assertEquals("2.05 kB", services.formatSize(2048))
        // A Downloads row with no values has no display name or type, so the name falls back to
        // the uri's last segment and the type to application/octet-stream.
        val nameless = app.contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, ContentValues())!!
        assertEquals(nameless.lastPathSegment, services.getDisplayName(nameless))
        assertEquals("application/octet-stream", services.getMimeType(nameless))
        // No provider gives no cursor, an unknown row an empty one: both fall back to the path.
        assertEquals("b.txt", services.getDisplayName(Uri.parse("content://none/a/b.txt")))
        // Row 999 does not exist, so the name is the last path segment.
        assertEquals("999", services.getDisplayName(Uri.parse("content://media/external/downloads/999")))
    }

    @Test
    fun names() {
        // Only the text after the last dot is the extension, and a name with no dot has an empty
        // one.
        assertEquals("gz", services.getExtension("archive.tar.gz"))
        assertEquals("", services.getExtension("notes"))
        // The base name drops the directories and only the last extension.
        assertEquals("archive.tar", services.getBaseName("/sdcard/archive.tar.gz"))
        assertEquals("notes", services.getBaseName("notes"))
        // A name not yet taken is kept. A taken one gets the lowest free number in parentheses
        // before the extension, here (2) because (1) is also taken.
        assertEquals("a.txt", services.uniqueName(listOf("b.txt"), "a.txt"))
        assertEquals("a (2).txt", services.uniqueName(listOf("a.txt", "a (1).txt"), "a.txt"))
        // With nothing taken, uniqueNameAt returns a name that already carries (1) unchanged.
        assertEquals("a (1).txt", services.uniqueNameAt(emptyList(), "a (1).txt", 1))
        // A name without an extension gets the number at its end.
        assertEquals("notes (1)", services.uniqueName(listOf("notes"), "notes"))
    }

    @Test
    fun networkNeedsAnActiveWifiCellularOrEthernetTransport() {
        val manager = app.getSystemService(ConnectivityManager::class.java)!!
        val cm = shadowOf(manager)
        val network = manager.activeNetwork
        // Replaces the active network's capabilities with a new set holding only the given
        // transport, or no transport for null.
        fun transport(type: Int?) = cm.setNetworkCapabilities(network, ShadowNetworkCapabilities.newInstance().also { caps ->
            type?.let { shadowOf(caps).addTransportType(it) }
        })
        transport(NetworkCapabilities.TRANSPORT_ETHERNET)
        // Ethernet counts as online for both the services and the App's own check.
        assertTrue(services.isOnline && app.isNetworkAvailable())
        transport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
        // Bluetooth alone does not count as online.
        assertTrue(!services.isOnline && !app.isNetworkAvailable())
        transport(NetworkCapabilities.TRANSPORT_WIFI)
        // Wi-Fi is accepted, but with the default network inactive and no network info, both
        // checks report offline.
        cm.setDefaultNetworkActive(false)
        cm.setActiveNetworkInfo(null)
        assertTrue(!services.isOnline && !app.isNetworkAvailable())
    }

    @Test
    fun openAndShareWarnWhenNoAppTakesThem() {
        // A finished task with a content uri; its url and uri are only passed on to the intents.
        val task = Task(1, "a.txt", "text/plain", "pns://00/1", "content://media/external/downloads/1", null, false, 1f)
        val warnings = ArrayList<String>()
        // With a handler present, no warning is given and the view intent carries the task's uri
        // as its data.
        services.openLink(task) { warnings.add(it) }
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to task.uri, opened.action to opened.dataString)
        services.shareText("pns://00/1") { warnings.add(it) }
        // shareText starts a chooser whose EXTRA_INTENT holds the send intent, with the link as
        // its text.
        val shared = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("pns://00/1", shared.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals(emptyList<String>(), warnings)
        // From here on, starting an activity fails when nothing resolves it, and each of the two
        // calls below turns that into one noAppFound warning.
        shadowOf(app).checkActivities(true)
        services.openLink(task) { warnings.add(it) }
        services.shareText("pns://00/1") { warnings.add(it) }
        assertEquals(listOf("No app found to open this", "No app found to open this"), warnings)
    }
}
