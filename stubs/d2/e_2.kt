// Stand-in for the peer-to-peer library's link: pns://<peer id hex>/<file id>.
package d2

import identity.PeerId

class e_2(val peer: PeerId, val id: Long) {
    override fun toString() = "pns://$peer/$id"

    companion object k {
        fun a(link: String): e_2 {
            val parts = link.removePrefix("pns://").split('/')
            require(link.startsWith("pns://") && parts.size == 2) { "not a link: $link" }
            return e_2(PeerId.parse(parts[0]), parts[1].toLong())
        }
    }
}
