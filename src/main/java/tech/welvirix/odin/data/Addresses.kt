/*
 * Keeps each found peer's last known host and port in an SQLite table keyed by the peer id's
 * string form, and serves as the node's PeerStore. load rebuilds the whole map from the table, and
 * save writes one row. An upgrade drops the table and loses every stored address.
 */
package tech.welvirix.odin.data

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import identity.PeerId
import idun.PeerStore
import java.net.InetSocketAddress

/**
 * The addresses of the peers the node has found, kept in an SQLite table, one per peer.
 */
class Addresses(context: Context, name: String?) : SQLiteOpenHelper(context, name, null, 1), PeerStore {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE addresses (peer TEXT PRIMARY KEY, host TEXT NOT NULL, port INTEGER NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS addresses")
        onCreate(db)
    }

    override fun load(): Map<PeerId, InetSocketAddress> =
        readableDatabase.query("addresses", null, null, null, null, null, null).use {
            val peers = HashMap<PeerId, InetSocketAddress>()
            while (it.moveToNext()) {
                // Columns are read by position in creation order: peer, host, port. PeerId.parse
                // has to accept the text that toString writes in save.
                peers[PeerId.parse(it.getString(0))] = InetSocketAddress(it.getString(1), it.getInt(2))
            }
            peers
        }

    override fun save(peer: PeerId, address: InetSocketAddress) {
        val values = ContentValues().apply {
            put("peer", peer.toString())
            // Stores the numeric IP text, not a host name, so the address must be resolved: an
            // unresolved InetSocketAddress has a null address here.
            put("host", address.address.hostAddress)
            put("port", address.port)
        }
        // CONFLICT_REPLACE on the peer primary key turns a second save for the same peer into an
        // overwrite, so the table keeps one row per peer.
        writableDatabase.insertWithOnConflict("addresses", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }
}
