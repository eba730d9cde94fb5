// Stand-in for the peer-to-peer library's identity part: Ed25519 keys from the JDK.
package identity

import java.security.KeyPairGenerator

/** A peer's id: its public key bytes, equal by content, written as hex. */
class PeerId(val bytes: ByteArray) {
    override fun equals(other: Any?) = other is PeerId && bytes.contentEquals(other.bytes)
    override fun hashCode() = bytes.contentHashCode()
    override fun toString() = bytes.joinToString("") { "%02x".format(it) }

    companion object {
        fun parse(hex: String) = PeerId(hex.chunked(2).map { it.toInt(16).toByte() }.toByteArray())
    }
}

class Keys(val peerId: PeerId, val privateKey: ByteArray)

fun generateKeys(): Keys {
    val pair = KeyPairGenerator.getInstance("Ed25519").generateKeyPair()
    return Keys(PeerId(pair.public.encoded), pair.private.encoded)
}
