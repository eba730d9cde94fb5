// Stand-in for the peer-to-peer library's node: a small TCP protocol of its own. A peer answers
// 'I' with its peer id and 'F' <file id> <offset> with the length and bytes its Fetcher gives.
// It reaches peers on this machine's loopback addresses only; any other address counts as
// unreachable.
package idun

import identity.Keys
import identity.PeerId
import java.io.IOException
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import okio.Buffer
import okio.Sink
import okio.buffer
import okio.sink
import okio.source
import transfer.Content

interface Fetcher {
    suspend fun fetch(identifier: Long, start: Long): Content
}

/** Where a node keeps the addresses of the peers it has found. */
interface PeerStore {
    fun load(): Map<PeerId, InetSocketAddress>
    fun save(peer: PeerId, address: InetSocketAddress)
}

fun newIdun(keys: Keys, store: PeerStore) = Idun(keys, store)

class Idun(private val keys: Keys, private val store: PeerStore) {

    private val known = ConcurrentHashMap(store.load())
    private val active = ConcurrentHashMap.newKeySet<PeerId>()
    private var server: ServerSocket? = null
    private var stopped = false

    fun peerId() = keys.peerId

    fun peers() = known.values.toList()

    fun activeCount() = active.size

    fun totalCount() = known.size

    fun addAddress(peer: PeerId, address: InetSocketAddress) {
        known[peer] = address
    }

    /** A node that was shut down serves no more. */
    @Synchronized
    fun startServer(port: Int, fetcher: Fetcher) {
        if (stopped) return
        val socket = ServerSocket()
        socket.reuseAddress = true
        socket.bind(InetSocketAddress(port))
        server = socket
        daemon {
            while (!socket.isClosed) {
                val client = try { socket.accept() } catch (_: IOException) { break }
                // A peer that hangs up ends its transfer.
                daemon { try { client.use { serve(it, fetcher) } } catch (_: IOException) {} }
            }
        }
    }

    private fun serve(client: Socket, fetcher: Fetcher) {
        val input = client.source().buffer()
        val output = client.sink().buffer()
        when (input.readByte().toInt()) {
            'I'.code -> output.writeByte(keys.peerId.bytes.size).write(keys.peerId.bytes)
            'F'.code -> {
                val content = runBlocking { fetcher.fetch(input.readLong(), input.readLong()) }
                content.source.use { output.writeLong(content.length).write(it, content.length) }
            }
        }
        output.flush()
    }

    @Synchronized
    fun shutdown() {
        stopped = true
        server?.close()
    }

    /** Asks each address for its peer id, at most parallel at once, each within timeout seconds. */
    suspend fun probe(addresses: List<InetSocketAddress>, timeout: Int, parallel: Int) {
        val permits = Semaphore(parallel)
        active.clear()
        withContext(Dispatchers.IO) {
            addresses.map { address ->
                async {
                    permits.withPermit {
                        try {
                            connect(address, timeout * 1000).use { socket ->
                                socket.sink().buffer().writeByte('I'.code).flush()
                                val input = socket.source().buffer()
                                val peer = PeerId(input.readByteArray(input.readByte().toLong() and 0xff))
                                if (peer != keys.peerId) {
                                    known[peer] = address
                                    active.add(peer)
                                    store.save(peer, address)
                                }
                            }
                        } catch (_: IOException) {
                        }
                    }
                }
            }.awaitAll()
        }
    }

    /** Copies the link's content from offset into the sink, reporting progress from 0 to 1. */
    suspend fun download(sink: Sink, link: String, offset: Long, progress: (Float) -> Unit) {
        val target = Link.parse(link)
        val address = known[target.peer] ?: throw IOException("unknown peer ${target.peer}")
        connect(address, 10_000).use { socket ->
            socket.sink().buffer().writeByte('F'.code).writeLong(target.id).writeLong(offset).flush()
            val source = socket.source().buffer()
            val length = source.readLong()
            var done = 0L
            val chunk = Buffer()
            while (done < length) {
                coroutineContext.ensureActive()
                done += source.read(chunk, minOf(8192L, length - done)).also { if (it < 0) throw IOException("closed at $done") }
                sink.write(chunk, chunk.size)
                progress((offset + done).toFloat() / (offset + length))
            }
            sink.flush()
            if (length == 0L) progress(1f)
        }
    }

    private fun connect(address: InetSocketAddress, timeoutMillis: Int): Socket {
        if (address.address?.isLoopbackAddress != true) throw IOException("$address is not on this machine")
        return Socket().apply {
            soTimeout = timeoutMillis
            connect(address, timeoutMillis)
        }
    }

    private fun daemon(body: () -> Unit) = Thread(body).apply { isDaemon = true }.start()
}
