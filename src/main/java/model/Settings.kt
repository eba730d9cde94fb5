/*
 * Reads and writes the node's key pair in a preferences DataStore under two byte-array keys. Reads
 * are flows that yield an empty array while a key is unset, and each setter replaces its key in
 * one edit transaction.
 */
package model

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.byteArrayPreferencesKey
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

private val PRIVATE_KEY = byteArrayPreferencesKey("privateKey")
private val PUBLIC_KEY = byteArrayPreferencesKey("publicKey")

/** The stored private key, empty when none is stored. */
fun privateKey(settings: DataStore<Preferences>): Flow<ByteArray> =
    settings.data.map { it[PRIVATE_KEY] ?: ByteArray(0) }

/** The stored public key, empty when none is stored. */
fun publicKey(settings: DataStore<Preferences>): Flow<ByteArray> =
    settings.data.map { it[PUBLIC_KEY] ?: ByteArray(0) }

/**
 * Suspends until the edit is written, after which collectors of privateKey see the new bytes.
 */
suspend fun setPrivateKey(settings: DataStore<Preferences>, key: ByteArray) {
    settings.edit { it[PRIVATE_KEY] = key }
}

suspend fun setPublicKey(settings: DataStore<Preferences>, key: ByteArray) {
    settings.edit { it[PUBLIC_KEY] = key }
}
