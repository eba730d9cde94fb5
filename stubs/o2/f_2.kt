// Stand-in for the peer-to-peer library's link helper: the peer a parsed link points at.
package o2

import d2.e_2
import identity.PeerId

object f_2 {
    fun o(link: e_2): PeerId = link.peer
}
