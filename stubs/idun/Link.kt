// Stand-in for the peer-to-peer library's link: pns://<peer id hex>/<file id>.
package idun

import identity.PeerId

class Link(val peer: PeerId, val id: Long) {
    override fun toString() = "pns://$peer/$id"

    companion object {
        fun parse(link: String): Link {
            val parts = link.removePrefix("pns://").split('/')
            require(link.startsWith("pns://") && parts.size == 2) { "not a link: $link" }
            return Link(PeerId.parse(parts[0]), parts[1].toLong())
        }
    }
}
