// Stand-in for the peer-to-peer library's transfer part: what a Fetcher answers.
package transfer

import okio.Source

class Content(val source: Source, val length: Long)
